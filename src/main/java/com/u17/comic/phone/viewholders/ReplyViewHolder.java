/*
 * Holder shared by two feedback reply layouts. It looks up the content, time and avatar views once
 * at construction.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 意见反馈会话中的一条回复：内容、时间，用户回复另有头像.
 * 开发者回复(custom_fb_dev_reply)与用户回复(custom_fb_user_reply)两种布局共用.
 */
public class ReplyViewHolder extends RecyclerView.ViewHolder {
    public TextView contentText;
    public TextView timeText;
    /**
     * 只有用户回复的布局有头像.
     */
    public ImageView avatarImage;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        contentText = (TextView) itemView.findViewById(R.id.fb_reply_content);
        timeText = (TextView) itemView.findViewById(R.id.fb_reply_time);
        // Null when the holder wraps the developer reply layout, so any code using avatarImage
        // must check it first.
        avatarImage = (ImageView) itemView.findViewById(R.id.fb_reply_avatar);
    }
}
