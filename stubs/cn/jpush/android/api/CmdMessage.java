// Stand-in for JPush's command result (cn.jpush.android.api.CmdMessage).
package cn.jpush.android.api;

public class CmdMessage {

    public int cmd;
    public int errorCode;
    public String msg;
}
