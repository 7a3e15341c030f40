// Stand-in for the Shengpay SMK payment helper (com.shengpay.smk.SMKHelper): the payment app is never present.
package com.shengpay.smk;

import android.content.Context;

public class SMKHelper {

    private static final SMKHelper INSTANCE = new SMKHelper();

    private SMKHelper() {
    }

    public static SMKHelper getInstance(Context context) {
        return INSTANCE;
    }

    public boolean detectSmkExist() {
        return false;
    }
}
