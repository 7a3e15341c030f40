/*
 * Carries the outcome of a book list operation as three int codes (tag, action, type) plus
 * optional error details. The constants fall in separate ranges: 1–2 for tag, 3–7 for action and
 * 11–12 for type.
 */
package com.u17.utils.event;

public class BookListEvent {
    private int tag;
    private int action;
    private int type;
    private int errorCode;
    private String errorMsg;

    public static final int SUCCESS_TAG = 1;
    public static final int FAIL_TAG = 2;

    public static final int ACTION_LOAD_LIST = 3;
    public static final int ACTION_LOAD_DETAILS = 4;
    public static final int ACTION_ADD = 5;
    public static final int ACTION_REMOVE = 6;
    public static final int ACTION_UPDATE = 7;

    public static final int TYPE_NET = 11;
    public static final int TYPE_DATABASE = 12;


    /**
     * Leaves errorCode at 0 and errorMsg null, so this form carries no error details.
     */
    public BookListEvent(int tag,int action,int type){
        this.tag = tag;
        this.action = action;
        this.type = type;
    }


    public BookListEvent(int tag,int action,int type,int errorCode,String errorMsg){
        this.tag = tag;
        this.action = action;
        this.type = type;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;

    }
    public int getErrorCode() {
        return errorCode;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public int getTag() {
        return tag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * errorMsg is the only field that can change after construction.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
