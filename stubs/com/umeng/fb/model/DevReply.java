// Stand-in for Umeng feedback's developer reply (com.umeng.fb.model.DevReply).
package com.umeng.fb.model;

public class DevReply extends Reply {

    DevReply(String content) {
        super(content, TYPE.DEV_REPLY);
    }
}
