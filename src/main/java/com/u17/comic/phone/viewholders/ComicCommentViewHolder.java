/*
 * Caches every view of one comic comment row: the main comment with its avatar, like and gift
 * views, two inline reply blocks and a block for more replies. An adapter can then fill them
 * without repeated lookups. Each inline reply block has the same four fields as the standalone
 * reply row holder.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.StaticLayoutView;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicCommentViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    /**
     * The whole row view, the same object as itemView in the base class.
     */
    public View view;

    //主评论RelativeLayout
    public RelativeLayout commentLayout;

    //头像
    public U17DraweeView head;

    //作者名字
    public TextView author;

    //是否是VIP
    public TextView vipFlag;

    public TextView state;

    //点赞RelativeLayout
    public RelativeLayout likeLayout;

    //点赞图片
    public ImageView likeState;

    //点赞数
    public TextView likeCount;

    //评论时间
    public TextView time;

    //礼物数
    public TextView ticketCount;

    //礼物图片
    public U17DraweeView gift;

    //评论内容
    public StaticLayoutView content;

    //第一个评论
    public RelativeLayout reply1Layout;

    /**
     * The author, VIP flag, time and content of the first inline reply, with the same shape as the
     * second reply's fields below.
     */
    public TextView reply1Author;

    public TextView reply1VipFlag;

    public TextView reply1Time;

    public StaticLayoutView reply1Content;

    //第二个评论
    public RelativeLayout reply2Layout;

    public TextView reply2Author;

    public TextView reply2VipFlag;

    public TextView reply2Time;

    public StaticLayoutView reply2Content;

    //多个评论
    public RelativeLayout moreLayout;

    /**
     * The text inside the more block, looked up on its own apart from moreLayout.
     */
    public TextView moreText;

    /**
     * The parameter order is (View, Context), the reverse of ComicCommentReplyViewHolder's
     * (Context, View), so callers must pass the arguments to match.
     */
    public ComicCommentViewHolder(View itemView, Context context) {
        super(itemView);
        view = itemView;
        this.context = context;
        //comment
        commentLayout = (RelativeLayout) itemView.findViewById(R.id.comment);

        head = (U17DraweeView) itemView.findViewById(R.id.comment_head);

        author = (TextView) itemView.findViewById(R.id.comment_author);

        vipFlag = (TextView) itemView.findViewById(R.id.comment_vip_flag);

        state = (TextView) itemView.findViewById(R.id.comment_state);

        likeLayout = (RelativeLayout) itemView.findViewById(R.id.comment_like_layout);

        likeState = (ImageView) itemView.findViewById(R.id.comment_like_state);

        likeCount = (TextView) itemView.findViewById(R.id.comment_like_count);

        time = (TextView) itemView.findViewById(R.id.comment_time);

        ticketCount = (TextView) itemView.findViewById(R.id.comment_ticket_count);

        // Like head, gift is a drawee view rather than a plain ImageView.
        gift = (U17DraweeView) itemView.findViewById(R.id.comment_gift);

        // The same custom StaticLayoutView type that the reply blocks use for their content.
        content = (StaticLayoutView) itemView.findViewById(R.id.comment_content);

        reply1Layout = (RelativeLayout) itemView.findViewById(R.id.comment_reply_1);

        reply1Author = (TextView) itemView.findViewById(R.id.comment_reply_1_author);

        reply1VipFlag = (TextView) itemView.findViewById(R.id.comment_reply_1_vip_flag);

        reply1Time = (TextView) itemView.findViewById(R.id.comment_reply_1_time);

        reply1Content = (StaticLayoutView) itemView.findViewById(R.id.comment_reply_1_content);
        //comment 2
        reply2Layout = (RelativeLayout) itemView.findViewById(R.id.comment_reply_2);

        reply2Author = (TextView) itemView.findViewById(R.id.comment_reply_2_author);


        reply2VipFlag = (TextView) itemView.findViewById(R.id.comment_reply_2_vip_flag);

        reply2Time = (TextView) itemView.findViewById(R.id.comment_reply_2_time);

        reply2Content = (StaticLayoutView) itemView.findViewById(R.id.comment_reply_2_content);

        //查看所有评论
        moreLayout = (RelativeLayout) itemView.findViewById(R.id.comment_more);

        moreText = (TextView) itemView.findViewById(R.id.comment_more_text);

    }


}
