/*
 * Binds one comment row by splitting the work across eight part holders, each of which looks up
 * its own child views in the same item view. The constructor passes the row's view type and the
 * shared callback to the parts that branch on type or forward clicks. bindItem hands the same
 * entity and position to every part in a fixed order.
 */
package app.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.callback.ValueCallback2;

import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.loader.imageloader.ImageLoadTracker;

public class BookCommentViewHolder extends CommentViewHolder {

    private CommentUserHolder header;
    private CommentFooterHolder footer;
    private CommentRepliesHolder replies;
    private CommentContentHolder content;
    private CommentReplyAtHolder replyAt;
    private CommentImagesHolder images;
    private CommentBadgeHolder badges;
    private CommentVoteHolder extra;

    public BookCommentViewHolder(Context context, @NonNull View itemView, int viewType,
                                 ImageLoadTracker imageLoadTracker, final ValueCallback2 callback) {
        super(itemView);

        header = new CommentUserHolder(context, itemView, viewType, callback);
        footer = new CommentFooterHolder(itemView, viewType, callback); // 评论的底部
        replies = new CommentRepliesHolder(itemView); // 回复列表
        content = new CommentContentHolder(itemView, viewType, imageLoadTracker, callback); // 内容
        replyAt = new CommentReplyAtHolder(itemView, viewType, callback); // @回复
        images = new CommentImagesHolder(itemView, viewType); // 图片布局holder
        badges = new CommentBadgeHolder(itemView, viewType); // 楼层，精选，置顶
        extra = new CommentVoteHolder(itemView, viewType, callback);
    }

    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        // Order matters here. The footer sets the shared v_bottom spacer to 2dp, and the replies
        // part, bound after it, raises that spacer to 12dp when it shows a reply preview.
        header.bindItem(data, position);
        footer.bindItem(data, position);
        replies.bindItem(data, position);
        content.bindItem(data, position);
        replyAt.bindItem(data, position);
        images.bindItem(data, position);
        badges.bindItem(data, position);
        extra.bindItem(data, position);
    }
}
