// Stand-in for JPush's notification message (cn.jpush.android.api.NotificationMessage).
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The sender's extras, as a JSON object string. */
    public String notificationExtras;
}
