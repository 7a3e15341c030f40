// Stand-in for vivo push's notification message (com.vivo.push.model.UPSNotificationMessage).
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String title;
    private String content;
    private String skipContent;

    /** The sender's own payload, as a string. */
    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title='" + title + "', content='" + content + "', skipContent='" + skipContent
                + "'}";
    }
}
