/*
 * Feeds a comic's comment list from a CommentTotalEntity. setData replaces the held comments,
 * addData appends a later page to them, and getView binds each comment into a recycled row. A row
 * shows the poster, a writer label when the poster's id matches the user id on the CommentNetNode
 * given through setCommentNetNode, the text, the reply count and at most two replies, then asks
 * the ImageFetcher for the avatar. Until data arrives the count is zero. A row's child views are
 * found once per inflated row and kept in a Holder on the view's tag.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.activity.CommentNetNode;
import com.u17.comic.entity.CommentEntity;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.phone.model.ReplyEntity;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.util.AppUtil;

import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Null until the first setData or addData; while null the count is zero and the list accessors
     * return null.
     */
    private CommentTotalEntity commentTotal = null;

    private LayoutInflater inflater;
    /**
     * Source of the user id that isWriter compares against; while it is null, no row gets the
     * writer label.
     */
    CommentNetNode commentNetNode;
    Context context;
    private ImageFetcher imageFetcher;
    private HashMap<String, String> userStates = new HashMap<String, String>();

    public CommentListAdapter(Context context,ImageFetcher imageFetcher) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageFetcher = imageFetcher;
    }

    /**
     * clear is called on the previous entity before the reference is swapped, so that object is
     * affected for anyone else still holding it.
     */
    public void setData(CommentTotalEntity t) {
        if (commentTotal != null) {
            commentTotal.clear();
        }
        commentTotal = t;
        notifyDataSetChanged();
    }

    /**
     * Appends a later page's comments to the list already held. pageNo is not read. The first call
     * stores t and then calls notifyDataSetChanged.
     */
    public void addData(CommentTotalEntity t, int pageNo) {
        if (commentTotal == null) {
            commentTotal = t;
        } else {
            // Earlier rows keep their positions. For example, two pages of 20 comments give
            // getCount 40, with the second page at positions 20 to 39.
            commentTotal.getCommentEntityList().addAll(t.getCommentEntityList());
        }
        notifyDataSetChanged();
    }

    /**
     * Only clears the held entity; no notifyDataSetChanged follows here.
     */
    public void clear() {
        if (commentTotal!=null){
            commentTotal.clear();
        }
    }

    public void setCommentNetNode(CommentNetNode commentNetNode) {
        this.commentNetNode = commentNetNode;
    }

    public List<CommentEntity> getCommentEntityList() {
        if (commentTotal == null) {
            return null;
        } else {
            return commentTotal.getCommentEntityList();
        }
    }

    /**
     * With data held, a position outside the comment list throws IndexOutOfBoundsException from
     * List.get.
     */
    public List<ReplyEntity> getReplyEntityList(int position) {
        if (commentTotal == null) {
            return null;
        } else {
            return commentTotal.getCommentEntityList().get(position).getReplyEntityList();
        }
    }

    public int getCommentSzie() {
        if (commentTotal == null) {
            return 0;
        } else {
            return commentTotal.getCommentEntityList().size();
        }
    }

    @Override
    public int getCount() {
        return getCommentSzie();
    }

    /**
     * With no data it returns the position itself, boxed as an Integer, not a comment, so a caller
     * casting to CommentEntity must check first.
     */
    @Override
    public Object getItem(int position) {
        if (commentTotal != null) {
            return commentTotal.getCommentEntityList().get(position);
        } else {
            return position;
        }
    }

    /**
     * Ids are the row positions and carry nothing about the comment itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated and its child views are cached in a Holder on its tag; a recycled row
     * takes its Holder back from the tag. For a non-null comment every text field is set again,
     * empty text included, so nothing from the row's previous comment shows through.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (commentTotal == null) {
            return null;
        }
        CommentListAdapter.Holder holder;
        if (convertView == null) {
            holder = new CommentListAdapter.Holder(this);
            convertView = inflater.inflate(R.layout.comment_list_item, null);
            holder.default_portrait = (ImageView) convertView.findViewById(R.id.default_portrait);
            holder.is_writer = (TextView) convertView.findViewById(R.id.is_writer);
            holder.writer_name = (TextView) convertView.findViewById(R.id.writer_name);
            holder.my_level = (ImageView) convertView.findViewById(R.id.my_level);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.reply_button = (Button) convertView.findViewById(R.id.reply_button);
            holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);

            holder.reply_count = (TextView) convertView.findViewById(R.id.reply_count);
            holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.reply1_layout = (RelativeLayout) convertView.findViewById(R.id.reply1_layout);

            holder.reply_name1 = (TextView) convertView.findViewById(R.id.reply_name1);
            holder.reply_time1 = (TextView) convertView.findViewById(R.id.reply_time1);
            holder.reply_content1 = (TextView) convertView.findViewById(R.id.reply_content1);
            holder.reply_name_level1 = (ImageView) convertView.findViewById(R.id.reply_name_level1);
            holder.reply_line = (ImageView) convertView.findViewById(R.id.reply_line);

            holder.reply2_layout = (RelativeLayout) convertView.findViewById(R.id.reply2_layout);
            holder.reply_name2 = (TextView) convertView.findViewById(R.id.reply_name2);
            holder.reply_time2 = (TextView) convertView.findViewById(R.id.reply_time2);
            holder.reply_content2 = (TextView) convertView.findViewById(R.id.reply_content2);
            holder.reply_name_level2 = (ImageView) convertView.findViewById(R.id.reply_name_level2);
            convertView.setTag(holder);
        } else {
            holder = (CommentListAdapter.Holder) convertView.getTag();
        }

        CommentEntity commentEntity = commentTotal.getCommentEntityList().get(position);

        if (commentEntity != null) {

            // The label is set to empty text rather than left alone, because a recycled row may
            // still show it from an earlier comment.
            if (isWriter(commentEntity.getUser_id())) {
                holder.is_writer.setText("本书作者");
            } else {
                holder.is_writer.setText("");
            }
            holder.writer_name.setText(commentEntity.getNickname());


            // Sets the level icon from the poster's group and level; the same helper fills the
            // reply slots.
            AppUtil.setUserState(commentEntity.getGroup_user(),commentEntity.getLevel(),holder.my_level);

            holder.time.setText(commentEntity.getCreate_time_str());
            // Null content shows as empty text; otherwise surrounding whitespace is trimmed.
            holder.comment_content.setText(commentEntity.getContent_filter() != null ? commentEntity.getContent_filter().trim() : "");
            // Shown in brackets, e.g. a total of 12 becomes "(12)".
            holder.reply_count.setText("(" + commentEntity.getItem_total_reply() + ")");
            // A new listener is made on each bind so the button acts on the comment now in the
            // row, not on the one the view was first made for.
            holder.reply_button.setOnClickListener(new CommentReplyClickListener(this, commentEntity));
            // The reply block is bound for every non-null comment, so a reused row showing a
            // comment never keeps another comment's replies.
            bindReplies(holder, commentEntity.getReplyEntityList(), commentEntity);
        }
        //显示图片

        String url = null;
        // When the row's entity is null neither branch matches and url stays null, which is still
        // passed to loadBitmap for the portrait view.
        if (((Object) commentEntity) instanceof ReplyEntity ){
            url = ((ReplyEntity) (Object) commentEntity).getFace();
        }else if (commentEntity instanceof  CommentEntity){
            url = commentEntity.getFace();
        }
        // Runs on every bind, outside the null check, so a recycled row's portrait is requested
        // again for its new comment.
        imageFetcher.loadBitmap(url,holder.default_portrait,new CommentAvatarLoadCallback(this));

        return convertView;
    }

    /**
     * The reply list must be non-null, since its size is read first. With no replies the block is
     * hidden. With one, the divider and second slot are hidden, so a recycled row that showed two
     * drops the second. With two or more, both slots are shown and only the first two are used;
     * five replies fill them from indices 0 and 1.
     */
    private void bindReplies(CommentListAdapter.Holder holder, List<ReplyEntity> replyEntities, CommentEntity commentEntity) {
        int num = replyEntities.size();
        if (num <= 0) {
            holder.reply_layout.setVisibility(View.GONE);
        } else if (num == 1) {
            holder.reply_layout.setVisibility(View.VISIBLE);
            holder.reply_line.setVisibility(View.GONE);
            holder.reply2_layout.setVisibility(View.GONE);
            holder.reply_layout.setBackgroundResource(R.drawable.comment_two_shape);
            ReplyEntity replyEntity = replyEntities.get(0);
            holder.reply_name1.setText(replyEntity.getNickname());
            holder.reply_content1.setText(replyEntity.getContent_filter() != null ? replyEntity.getContent_filter().trim() : "");
            holder.reply_time1.setText(replyEntity.getCreate_time_str());
            AppUtil.setUserState(replyEntity.getGroup_user(), replyEntity.getLevel(), holder.reply_name_level1);
        } else {
            holder.reply_layout.setVisibility(View.VISIBLE);
            holder.reply_line.setVisibility(View.VISIBLE);
            holder.reply2_layout.setVisibility(View.VISIBLE);
            holder.reply_layout.setBackgroundResource(R.drawable.comment_two_shape);
            holder.reply_line.setBackgroundResource(2131361803);
            for (int i = 0; i < 2; i++) {
                ReplyEntity replyEntity = replyEntities.get(i);
                if (i == 0) {
                    holder.reply_name1.setText(replyEntity.getNickname());
                    holder.reply_content1.setText(replyEntity.getContent_filter() != null ? replyEntity.getContent_filter().trim() : "");
                    holder.reply_time1.setText(replyEntity.getCreate_time_str());
                    AppUtil.setUserState(replyEntity.getGroup_user(), replyEntity.getLevel(), holder.reply_name_level1);
                } else {
                    holder.reply_name2.setText(replyEntity.getNickname());
                    holder.reply_content2.setText(replyEntity.getContent_filter() != null ? replyEntity.getContent_filter().trim() : "");
                    holder.reply_time2.setText(replyEntity.getCreate_time_str());
                    AppUtil.setUserState(replyEntity.getGroup_user(), replyEntity.getLevel(), holder.reply_name_level2);
                }
            }
        }
        // Replaced on every call, even when the block is hidden, so a click always refers to this
        // row's comment.
        holder.reply_layout.setOnClickListener(new CommentLayoutClickListener(this, commentEntity));

    }

    /**
     * True only when a CommentNetNode is set and its user_id is non-null and equal to userId; a
     * null userId yields false.
     */
    public boolean isWriter(String userId) {
        return commentNetNode != null && commentNetNode.user_id != null && commentNetNode.user_id.equals(userId);
    }

    /**
     * Holds the child views of one inflated comment row so rebinding skips findViewById.
     */
    public static class Holder {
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

        final CommentListAdapter adapter;

        public Holder(CommentListAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
