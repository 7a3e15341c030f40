/*
 * Builds one comment row from eight sub-binders that all find their views in the same item view.
 * The constructor gives each one the view type and, where it needs them, the click callback and
 * the image tracker. bindItem passes the same entity and position to each sub-binder in a fixed
 * order, so one call refreshes the whole row.
 */
package app.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.callback.ValueCallback2;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.imageloader.ImageLoadTracker;

public class CommentItemBinder extends CommentBaseViewHolder {

    private UserInfoBinder userInfoBinder;

    private CommentReplyLikeHolder contentBinder;

    private CommentRepliesHolder footerBinder;

    private CommentContentHolder imageGridBinder;

    private ReplyAtBinder replyAtBinder;

    private CommentImagesHolder headerBinder;

    private CommentFloorBinder floorBinder;

    private VoteBinder voteBinder;

    /**
     * Sub-binders such as the floor, reply and vote binders fix visibility or behaviour from this
     * view type once. Rebinding with an entity of another type does not redo that setup.
     */
    public CommentItemBinder(Context context, @NonNull View itemView, int viewType, ImageLoadTracker mTracker, ValueCallback2 callback) {
        super(itemView);

        userInfoBinder = new UserInfoBinder(context, itemView, viewType, callback);
        contentBinder = new CommentReplyLikeHolder(itemView, viewType, callback);
        footerBinder = new CommentRepliesHolder(itemView);
        imageGridBinder = new CommentContentHolder(itemView, viewType, mTracker, callback);
        replyAtBinder = new ReplyAtBinder(itemView, viewType, callback);
        headerBinder = new CommentImagesHolder(itemView, viewType);
        floorBinder = new CommentFloorBinder(itemView, viewType);
        voteBinder = new VoteBinder(itemView, viewType, callback);
    }

    @Override
    public void bindItem(ICommentItemEntity itemEntity, int position) {
        // Position is passed through unchanged; the floor, reply, user-info and vote binders do
        // not use it.
        userInfoBinder.bindItem(itemEntity, position);
        contentBinder.bindItem(itemEntity, position);
        footerBinder.bindItem(itemEntity, position);
        imageGridBinder.bindItem(itemEntity, position);
        replyAtBinder.bindItem(itemEntity, position);
        headerBinder.bindItem(itemEntity, position);
        floorBinder.bindItem(itemEntity, position);
        voteBinder.bindItem(itemEntity, position);

    }

}
