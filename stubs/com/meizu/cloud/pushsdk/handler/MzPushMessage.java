// Stand-in for Meizu push's notification message (com.meizu.cloud.pushsdk.handler.MzPushMessage).
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {

    private String title;
    private String content;
    private String selfDefineContentString;

    /** The sender's own payload, as a string. */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title='" + title + "', content='" + content + "', selfDefineContentString='"
                + selfDefineContentString + "'}";
    }
}
