/*
 * Lists the replies to a single comment in a header/footer RecyclerView adapter, with every row
 * the same type. onCreateItemViewHolder and onBindItemViewHolder hand off to the public
 * createReplyViewHolder and bindReplyHolder, which inflate the reply row and fill its author,
 * time, level badge and text from the item at the given position.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.ComicCommentReplyViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.ComicCommentReply;
import com.u17.utils.StringUtil;

/**
 * 漫画评论回复列表
 */
public class ComicCommentReplyAdapter extends HFRecyclerViewAdapter {

    public ComicCommentReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType(int position) {
        // A single view type, since every row is a reply.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItemViewHolder only ever creates
        // ComicCommentReplyViewHolder.
        bindReplyHolder((ComicCommentReplyViewHolder) holder, position);
    }

    public ComicCommentReplyViewHolder createReplyViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.comment_reply_recycler_item_old, parent, false);
        return new ComicCommentReplyViewHolder(context, view);
    }

    public void bindReplyHolder(ComicCommentReplyViewHolder holder, int itemPos){
        // The base adapter is used raw, so the item is cast; a null item leaves the holder
        // untouched.
        ComicCommentReply reply = (ComicCommentReply) getItem(itemPos);
        if(reply != null){
            holder.author.setText(reply.getNickName());
            String createTime = reply.getCreateTime();
            holder.time.setText(StringUtil.formatTimestamp(createTime));
            // The badge shows V plus the level only when groupUser is "1".
            if (reply.getGroupUser().equals("1")) {//回复用户等级
                holder.vipFlag.setVisibility(View.VISIBLE);
                int level = reply.getComicCommentLevel().getLevel();
                holder.vipFlag.setText("V" + level);
            } else {
                holder.vipFlag.setVisibility(View.GONE);
            }
            Layout staticLayout = reply.getLayout();
            // A null layout hides the content view so a recycled holder shows no earlier reply's text.
            if (staticLayout != null) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setLayout(staticLayout);
                holder.content.invalidate();
            } else {
                holder.content.setVisibility(View.GONE);
            }
        }
    }
}
