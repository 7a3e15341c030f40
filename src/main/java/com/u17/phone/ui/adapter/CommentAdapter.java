/*
 * Lists comments in two-line rows: the nickname with its creation time, then the content with a
 * reply count, rendered through EmotionParser. addData appends a page and clear empties the list.
 * updateReplies writes a newly loaded reply list back into one comment. Each of them then
 * refreshes the list.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.phone.model.CommentEntity;
import com.u17.phone.model.ReplyEntity;
import com.u17.phone.ui.fragment.comment.emotion.EmotionParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫评列表：每行是评论者、时间，和显示表情图片的评论内容及回复数
 */
public class CommentAdapter extends BaseAdapter {

    private final Context context;
    private final List<CommentEntity> comments = new ArrayList<CommentEntity>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /** 追加一页评论 */
    public void addData(List<CommentEntity> data) {
        // A null page adds nothing but still triggers a refresh.
        if (data != null) {
            comments.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * 回复页加载了某条评论的回复：换上新的回复，回复数不少于已知的回复条数
     */
    public void updateReplies(int position, ArrayList<ReplyEntity> replies) {
        // Out-of-range positions and a null list are ignored, so a stale position cannot throw
        // here.
        if (position < 0 || position >= comments.size() || replies == null) {
            return;
        }
        CommentEntity comment = comments.get(position);
        comment.setReplyEntityList(replies);
        // The count only rises here: a total of 3 with 5 loaded replies becomes 5, while 8 with 5
        // loaded stays 8.
        if (comment.getTotal_reply() < replies.size()) {
            comment.setTotal_reply(replies.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CommentEntity comment = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(android.R.id.text1);
        TextView contentView = (TextView) convertView.findViewById(android.R.id.text2);
        String time = comment.getCreate_time_str();
        // The time follows two spaces only when present; otherwise just the nickname is shown.
        nameView.setText(TextUtils.isEmpty(time) ? comment.getNickname() : comment.getNickname() + "  " + time);
        // Null content becomes an empty string. The content is trimmed before the reply suffix is
        // added, so " hi " with 2 replies gives "hi  回复(2)".
        String content = comment.getContent_filter() != null ? comment.getContent_filter().trim() : "";
        if (comment.getTotal_reply() > 0) {
            content = content + "  回复(" + comment.getTotal_reply() + ")";
        }
        // The reply suffix goes through EmotionParser too, since it is joined to the content
        // first.
        contentView.setText(EmotionParser.getInstance().parse(context, content));
        return convertView;
    }
}
