/*
 * Carries a login error code and a login type, one of the three LOGIN_TYPE constants.
 */
package com.u17.utils.event;

public class LoginErrorEvent {
    private int errorCode;
    private int loginType = LOGIN_TYPE_OTHER;

    public final static int LOGIN_TYPE_OTHER = 0;
    public final static int LOGIN_TYPE_MOBILE =1;
    public final static int LOGIN_TYPE_UNICOM = 2;

    /**
     * loginType keeps its initializer, LOGIN_TYPE_OTHER (0), when this constructor is used.
     */
    public LoginErrorEvent(int errorCode){
        this.errorCode = errorCode;
    }

    public LoginErrorEvent(int errorCode,int loginType){
        this.errorCode = errorCode;
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
