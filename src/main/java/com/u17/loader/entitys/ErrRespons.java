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
        // In debug builds this reads data.stateCode and data.message, printing null for them when
        // data is absent. Otherwise it falls back to Object.toString.
        if (DEBUG) {
            return "ErrRespons{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", data.stateCode=" + (data == null ? "null" : String.valueOf(data.stateCode)) +
                    ", data.message='" + (data == null ? null : data.message) + '\'' +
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
