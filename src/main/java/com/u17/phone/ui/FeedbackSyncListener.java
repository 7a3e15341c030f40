/*
 * Sync listener for the feedback conversation. Developer replies are ignored. A toast confirms
 * sending only when the sent-reply list is not empty and the activity is still open.
 */
package com.u17.phone.ui;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 反馈发送后的同步结果：发送成功时提示
 */
class FeedbackSyncListener implements Conversation.SyncListener {

    private final FeedBackActivity activity;

    FeedbackSyncListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveDevReply(List<DevReply> replies) {
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        if (replies != null && !replies.isEmpty() && !activity.isFinishing()) {
            activity.showToast("反馈已发送");
        }
    }
}
