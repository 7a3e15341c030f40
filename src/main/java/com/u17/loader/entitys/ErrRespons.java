package com.u17.loader.entitys;

import com.u17.utils.LogUtils;

public class ErrRespons {


    public int code;
    public String message;
    public ErrResponsData data;

    public static class ErrResponsData {
        public int stateCode;
        public String message;
    }

    @Override
    public String toString() {
        // In debug builds this reads data.stateCode and data.message, so data must be non-null or
        // this throws NullPointerException. Otherwise it falls back to Object.toString.
        if (DEBUG) {
            return "ErrRespons{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", data.stateCode=" + data.stateCode +
                    ", data.message='" + data.message + '\'' +
                    '}';
        }
        return super.toString();
    }

    /**
     * Copied from LogUtils.isDebug once, when the class initializes, so later changes to that flag
     * don't reach it.
     */
    private static final boolean DEBUG = LogUtils.isDebug;
}
