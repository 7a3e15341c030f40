/*
 * Binds one comment row by passing the same item and position to five helper binders, each built
 * over the same row view. It then makes a tap anywhere on the row report to the shared callback.
 * The helpers are created once in the constructor from the row view, the image loader and the
 * callback, so a holder keeps them across rebinds.
 */
package community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.callback.ValueCallback2;
import app.viewholder.CommentContentHolder;
import app.viewholder.CommentImagesHolder;
import app.viewholder.CommentRepliesHolder;
import app.viewholder.CommentReplyLikeHolder;
import app.viewholder.UserInfoBinder;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.community.CommunityDetailCommentItem;
import com.u17.loader.imageloader.ImageLoadTracker;

public class CommentHolder extends RecyclerView.ViewHolder {

    private UserInfoBinder headerPart;
    private CommentReplyLikeHolder contentPart;
    private CommentRepliesHolder tagPart;
    private CommentContentHolder imagePart;
    private CommentImagesHolder footerPart;
    private ValueCallback2 listener;
    /**
     * The same view that is passed to the superclass, kept in its own field; the click setup in
     * bind uses it.
     */
    private View itemView;

    public CommentHolder(Context context, @NonNull View itemView, ImageLoadTracker imageLoader, ValueCallback2 listener) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;
        itemView.setTag(false);
        headerPart = new UserInfoBinder(context, itemView, 0, listener);
        contentPart = new CommentReplyLikeHolder(itemView, 1, listener);
        tagPart = new CommentRepliesHolder(itemView);
        imagePart = new CommentContentHolder(itemView, 0, imageLoader, listener);
        footerPart = new CommentImagesHolder(itemView, 0);
    }

    public void bind(final CommunityDetailCommentItem item, int position) {
        item.getCommentContentEntity().getContent_filter();
        String comment_id = item.comment_id;
        final CommentReplyLikeCountEntity replyLikeCountEntity = item.getReplyLikeCountEntity();
        replyLikeCountEntity.getNickname();
        replyLikeCountEntity.getPraise_total();
        replyLikeCountEntity.getTotal_reply();

        // Every part is bound from the same item and position, in this fixed order, on each
        // rebind.
        headerPart.bindItem(item, position);
        contentPart.bindItem(item, position);
        tagPart.bindItem(item, position);
        imagePart.bindItem(item, position);
        footerPart.bindItem(item, position);
        // The listener is replaced on every bind so it captures the item currently shown. The
        // callback receives the row view's id and that item, and a null callback makes the tap do
        // nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(v.getId(), item);
                }
            }
        });
    }

}
