/*
 * Presents one comment followed by its replies as a single list: row 0 is the comment and row n is
 * reply n-1. addData appends replies one page at a time. clear drops the replies but keeps the
 * comment row, so getCount is never below 1. Each row shows the poster's name with an author mark
 * when the user id equals authorId, the creation time, and the content passed through
 * EmotionParser.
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
 * 一条评论的回复页：第一行是评论本身，其后是回复；作者（userId）发的标出"作者"
 */
public class ReplyAdapter extends BaseAdapter {

    private final CommentEntity comment;
    private final String authorId;
    private final Context context;
    private final List<ReplyEntity> replies = new ArrayList<ReplyEntity>();

    public ReplyAdapter(CommentEntity comment, String authorId, Context context) {
        this.comment = comment;
        this.authorId = authorId;
        this.context = context;
    }

    /** 追加一页回复 */
    public void addData(List<ReplyEntity> data) {
        if (data != null) {
            replies.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        replies.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies.size() + 1;
    }

    /** 第0行为评论（CommentEntity），其余为回复（ReplyEntity） */
    @Override
    public Object getItem(int position) {
        return position == 0 ? comment : replies.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        String userId;
        String name;
        String time;
        String content;
        if (position == 0) {
            userId = comment.getUser_id();
            name = comment.getNickname();
            time = comment.getCreate_time_str();
            content = comment.getContent_filter();
        } else {
            // Row 3 maps to replies index 2 because row 0 is taken by the comment.
            ReplyEntity reply = replies.get(position - 1);
            userId = reply.getUser_id();
            name = reply.getNickname();
            time = reply.getCreate_time_str();
            content = reply.getContent_filter();
        }
        // An empty or null authorId marks nobody. A match appends the marker to the name, for
        // example "Reader（作者）".
        if (!TextUtils.isEmpty(authorId) && authorId.equals(userId)) {
            name = name + "（作者）";
        }
        TextView nameView = (TextView) convertView.findViewById(android.R.id.text1);
        TextView contentView = (TextView) convertView.findViewById(android.R.id.text2);
        // A missing time leaves just the name; otherwise the name and time are joined by two
        // spaces.
        nameView.setText(TextUtils.isEmpty(time) ? name : name + "  " + time);
        // Null content shows as empty text, and surrounding whitespace is trimmed before parsing.
        contentView.setText(EmotionParser.getInstance().parse(context, content != null ? content.trim() : ""));
        return convertView;
    }
}
