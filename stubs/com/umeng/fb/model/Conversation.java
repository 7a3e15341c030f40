// Stand-in for Umeng feedback's conversation (com.umeng.fb.model.Conversation). The user's replies are kept on the
// device; with no feedback server, a sync sends nothing and receives no developer reply.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private final String id;
    private final List<Reply> replies = new ArrayList<>();

    public Conversation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE.USER_REPLY));
    }

    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onSendUserReply(Collections.<Reply>emptyList());
            listener.onReceiveDevReply(Collections.<DevReply>emptyList());
        }
    }
}
