/*
 * Holds the views of one user-message row, resolved once by id in the constructor: an unread
 * marker, the sender name, the send time, the message text and an image. The red dot is kept as a
 * plain View, so callers change only general properties such as visibility without casting.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class UserMessageViewHolder extends RecyclerView.ViewHolder {
    public View redDot;
    /** 发件人名称 */
    public TextView senderView;
    /** 发送时间 */
    public TextView timeView;
    /** 消息文本 */
    public TextView textView;
    /** 图片 */
    public U17DraweeView imageView;

    public UserMessageViewHolder(View itemView) {
        super(itemView);
        redDot = itemView.findViewById(R.id.item_message_red);
        senderView = (TextView) itemView.findViewById(R.id.item_message_sender);
        timeView = (TextView) itemView.findViewById(R.id.item_message_time);
        textView = (TextView) itemView.findViewById(R.id.item_message_text);
        imageView = (U17DraweeView) itemView.findViewById(R.id.item_message_image);
    }
}
