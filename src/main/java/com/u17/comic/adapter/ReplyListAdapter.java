/*
 * Shows the replies under one comment, with the poster's avatar, nickname, level badge, time and
 * filtered content. Data comes in through setData, which swaps in a new list, or addData, which
 * first adopts and then extends the same list object. clear empties it in place. getView marks a
 * reply as by the book's author when its user id equals the id given to setUserId, and loads each
 * avatar through the ImageFetcher.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.CommentEntity;
import com.u17.phone.model.ReplyEntity;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.util.AppUtil;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * May be null until addData or setData runs. getCount treats null as zero rows.
     */
    private List<ReplyEntity> replies;
    /**
     * The id of the book's author, compared against each reply's user id. While it is null, no
     * reply is marked.
     */
    private String userId;
    private Context context;
    
    private CommentEntity mCommentEntity;
    private ImageFetcher imageFetcher;
    /**
     * 点开的话题ID
     */
    private String thread_id;
    /**
     * 点开的用户评论ID
     */
    private String comeent_id;
    /**
     * 设置点开的主题ID
     * @param thread_id
     */
    public void setThread_id(String thread_id){
        this.thread_id = thread_id;
    }
    /**
     * 设置点开用户的comment_id ID
     * @param comeent_id
     */
    public void setComeent_id(String comeent_id){
        this.comeent_id = comeent_id;
    }
    /**
     * 设置用户点开的评论实体
     * @param comme
     */
    public void setCommentEntity(CommentEntity comme){
        this.mCommentEntity = comme;
    }
    
    public ReplyListAdapter(Context context,ImageFetcher imageFetcher) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageFetcher = imageFetcher;
    }

    /**
     * 加入列表
     * @param replies
     * @param size 已加上 该参数没用
     */
    public void addData(List<ReplyEntity> replies, int size) {
        // The first call adopts the caller's list object itself and notifies. Later calls
        // append into that same object, so the first caller's list grows too. size is ignored.
        if (this.replies == null)
            this.replies = replies;
        else {
            this.replies.addAll(replies);
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * The previous list object is emptied in place before results becomes the live list, so a list
     * the caller passed in earlier ends up empty.
     */
    public void setData(List<ReplyEntity> results){
        if(replies!=null && replies.size()>0){
            replies.clear();
        }
        this.replies = results;
        this.notifyDataSetChanged();
    }
    /**
     * 清空数据
     * replies 可以再次使用  不置为null
     */
    public void clear(){
        // The list object is kept, so a later addData appends to it instead of adopting a new
        // list. This notifies.
        if(replies!=null) {
            replies.clear();
            this.notifyDataSetChanged();
        }
    }

    public int getCommentSzie() {
        return replies == null ? 0 : replies.size();
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public class Holder {
        public ImageView default_portrait; // 默认头像
        public TextView is_writer; // 是否是作者
        public TextView writer_name; // 作者名字
        public ImageView my_level; // vip等级
        public TextView time; // 评论时间
        public TextView comment_content; // 评论内容
        public TextView reply_count; // 内容的回复数量

    }

    @Override
    public int getCount() {
        return getCommentSzie();
    }

    @Override
    public Object getItem(int position) {
        // When no list is set, the boxed position is returned instead of an entity.
        return replies != null ? replies.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Returns null when no list is set. getCount is zero then, so the view is not normally
      // requested.
      if(replies!=null){
          Holder holder=null;
          if (null == convertView) {
              holder = new Holder();
              convertView = inflater.inflate(R.layout.layout_comment_item, null);
              holder.default_portrait = (ImageView) convertView.findViewById(R.id.default_portrait);// 默认头像
              holder.is_writer = (TextView) convertView.findViewById(R.id.is_writer);// 是否是作者
              holder.writer_name = (TextView) convertView.findViewById(R.id.writer_name);// 作者名字
              holder.my_level = (ImageView) convertView.findViewById(R.id.my_level);// vip等级
              holder.time = (TextView) convertView.findViewById(R.id.comment_time);// 评论时间
              holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);// 评论内容
              holder.reply_count = (TextView) convertView.findViewById(R.id.reply_count);// 内容的回复数量
              convertView.setTag(holder);
          } else {
              holder = (Holder) convertView.getTag();
          }
          ReplyEntity item = replies.get(position);
          if(item!=null){
              // The author label is cleared explicitly for other users because recycled rows keep
              // the old text.
              if (isWriter(item.getUser_id())) {
                  holder.is_writer.setText("本书作者");
              } else {
                  holder.is_writer.setText("");
              }
              holder.writer_name.setText(item.getNickname());
              AppUtil.setUserState(item.getGroup_user(), item.getLevel(),holder.my_level);
              holder.time.setText(item.getCreate_time_str());
              // The filtered content is trimmed, and an empty string is shown when it is null.
              holder.comment_content.setText(item.getContent_filter()!=null?item.getContent_filter().trim():"");

          }
          // A non-null ReplyEntity supplies its own face name. A null item fails both instanceof
          // checks, so the name becomes null.
          String faceImageName=((item instanceof ReplyEntity)?item.getFace():(((Object)item instanceof CommentEntity)?((CommentEntity)(Object)item).getFace():null));
          // The avatar load runs even for a null item, with a null image name.
          imageFetcher.loadBitmap(faceImageName,holder.default_portrait, new CancelSyncListener(this));
          return convertView;
      }
        return null;
    }

    public boolean isWriter(String uid) {
        // A null author id means no reply is treated as the author's.
        if (userId != null) {
            return userId.equals(uid);
        } else {
            return false;
        }
    }
}
