package com.u17.comic.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one comment row and is stored as that row's tag. The fields ending in 1 and 2
 * show the first two replies. reply_line separates them.
 */
public class CommentListAdapter$Holder {
    public ImageView default_portrait;
    public TextView is_writer;
    public TextView writer_name;
    public ImageView my_level;
    public TextView time;
    public Button reply_button;
    public TextView comment_content;

    public TextView reply_count;
    public LinearLayout reply_layout;
    public RelativeLayout reply1_layout;

    public TextView reply_name1;
    public TextView reply_time1;
    public TextView reply_content1;
    public ImageView reply_name_level1;
    public ImageView reply_line;

    public RelativeLayout reply2_layout;
    public TextView reply_name2;
    public TextView reply_time2;
    public TextView reply_content2;
    public ImageView reply_name_level2;

    /**
     * The adapter that created this holder.
     */
    final CommentListAdapter adapter;

    public CommentListAdapter$Holder(CommentListAdapter adapter) {
        this.adapter = adapter;
    }
}
