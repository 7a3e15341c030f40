/*
 * Reports a favorites reload stage through tag, one of START, SUCCESS, FAIL or NULL, with an
 * optional error code.
 */
package com.u17.utils.event;

public class FavoriteReloadEvent {
    private int tag;
    private int errorCode;

    public static final int START_TAG = 0;
    public static final int SUCCESS_TAG = 1;
    public static final int FAIL_TAG = 2;
    public static final int NULL_TAG = 3;

    /**
     * errorCode stays 0 here; setErrorCode can supply it later.
     */
    public FavoriteReloadEvent(int tag){
        this.tag = tag;
    }

    public FavoriteReloadEvent(int tag,int errorCode){
        this.tag = tag;
        this.errorCode = errorCode;
    }

    public int getTag() {
        return tag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
