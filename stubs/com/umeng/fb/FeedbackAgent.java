// Stand-in for Umeng's old feedback agent (com.umeng.fb.FeedbackAgent): conversations and user information kept in
// memory for the app's run; there is no feedback server or Umeng feedback screen.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAgent {

    private static final String DEFAULT_CONVERSATION_ID = "default";
    private static final Map<String, Conversation> CONVERSATIONS = new HashMap<>();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return getConversationById(DEFAULT_CONVERSATION_ID);
    }

    public Conversation getConversationById(String id) {
        synchronized (CONVERSATIONS) {
            String key = id == null ? DEFAULT_CONVERSATION_ID : id;
            Conversation conversation = CONVERSATIONS.get(key);
            if (conversation == null) {
                conversation = new Conversation(key);
                CONVERSATIONS.put(key, conversation);
            }
            return conversation;
        }
    }

    /** Would fetch new developer replies; there is no server. */
    public void sync() {
    }

    /** The user information set last, or null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Would open Umeng's feedback screen; the stand-in has none. */
    public void startFeedbackActivity() {
    }
}
