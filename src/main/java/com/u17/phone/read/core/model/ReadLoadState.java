/*
 * Pairs a numeric load result code with its message; WrappedChapterDetail keeps one for normal
 * images and an optional one for locked images.
 */
package com.u17.phone.read.core.model;

public class ReadLoadState {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ReadLoadState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
