package com.bridetix.infoddfarms.Payment.Model;

/**
 * What the payment check (PhonePeApiInterface) answers for a transaction id.
 */
public class DataModel {
    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
