package com.bridetix.infoddfarms.HelperClass;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wraps request data for the server, which reads it Base64-encoded under the "request" key.
 */
public class Base64Encode {

    String data;

    public Base64Encode(String data) {
        this.data = data;
    }

    public String encode() {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
