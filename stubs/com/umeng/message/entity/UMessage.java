// Stand-in for Umeng push's message (com.umeng.message.entity.UMessage).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    /** A custom message's own content. */
    public String custom;
    /** The page a "go_url" message opens. */
    public String url;
    /** The activity class a "go_activity" message opens. */
    public String activity;
    public Map<String, String> extra;
}
