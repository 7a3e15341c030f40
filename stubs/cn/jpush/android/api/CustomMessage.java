// Stand-in for JPush's custom (pass-through) message (cn.jpush.android.api.CustomMessage).
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public String messageId;
    public String title;
    public String message;
    public String extra;
}
