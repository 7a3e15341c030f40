/*
 * Caches the author, VIP flag, time and content views of one comment reply row for an adapter to
 * fill in.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.StaticLayoutView;

public class ComicCommentReplyViewHolder extends RecyclerView.ViewHolder {
    public TextView author;

    public TextView vipFlag;

    public TextView time;

    public StaticLayoutView content;

    public ComicCommentReplyViewHolder(Context context, View itemView) {
        super(itemView);
        this.author = (TextView) itemView.findViewById(R.id.comment_reply_author);
        vipFlag = (TextView) itemView.findViewById(R.id.comment_reply_vip_flag);
        time = (TextView) itemView.findViewById(R.id.comment_reply_time);
        // The content is a StaticLayoutView, so the reply text is drawn by that custom view rather
        // than by a TextView.
        content = (StaticLayoutView) itemView.findViewById(R.id.comment_reply_content);
    }

}
