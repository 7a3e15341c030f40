// Stand-in for Xiaomi push's message (com.xiaomi.mipush.sdk.MiPushMessage).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    /**
     * No getters here, unlike Xiaomi's class, which has getContent, getTitle and getMessageId.
     */
    private String messageId;
    private String content;
    private String title;
    private String description;

    @Override
    public String toString() {
        return "MiPushMessage{messageId='" + messageId + "', title='" + title + "', description='" + description
                + "', content='" + content + "'}";
    }
}
