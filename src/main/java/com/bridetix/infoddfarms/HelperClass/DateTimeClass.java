/*
 * Converts between epoch milliseconds carried as decimal Strings and date text in a caller-given
 * SimpleDateFormat pattern, always with English month and day names.
 */
package com.bridetix.infoddfarms.HelperClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers; milliseconds travel as Strings, dates as text in the given pattern.
 */
public class DateTimeClass {

    public String getCurrectMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String millisToDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(Long.parseLong(millis)));
    }

    public String getMillis(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime());
        } catch (ParseException e) {
            // Text that does not match the pattern comes out as an unchecked
            // IllegalArgumentException wrapping the ParseException.
            throw new IllegalArgumentException(e);
        }
    }
}
