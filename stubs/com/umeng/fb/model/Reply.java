// Stand-in for Umeng feedback's reply (com.umeng.fb.model.Reply): the text, its time and who wrote it.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

    /** Who wrote a reply; toJson() holds it under "type". */
    public enum TYPE {
        USER_REPLY("user_reply"),
        DEV_REPLY("dev_reply");

        private final String value;

        TYPE(String value) {
            this.value = value;
        }

        /** The type named {@code value}, or null. */
        public static TYPE get(String value) {
            for (TYPE type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final String content;
    private final long datetime;
    private final TYPE type;

    Reply(String content, TYPE type) {
        this.content = content;
        this.type = type;
        this.datetime = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    /** When the reply was written, in ms since the epoch. */
    public long getDatetime() {
        return datetime;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("datetime", datetime);
            json.put("type", type);
        } catch (JSONException e) {
            // the keys are fixed
        }
        return json;
    }
}
