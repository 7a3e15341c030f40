/*
 * Drives the reply and like buttons under one comment. It is not a RecyclerView.ViewHolder: it
 * looks up its views from a given item view and, as an IndexedCallback, receives each comment
 * through bindItem, which copies the like state and counts into fields and views. A reply tap
 * passes the bound item to the ValueCallback2 with the reply view's id. A like tap toggles the
 * local state, writes it back into the item and passes the item with the like view's id, so the
 * callback tells the two apart by id.
 */
package app.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import app.callback.ValueCallback2;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.ComicDetailCommentItem;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;

public class CommentLikeViewHolder implements IndexedCallback<ComicDetailCommentItem> {

    public LinearLayout parentLayout;
    public TextView commentCountText;
    public TextView likeCountText;
    public ImageView commentIcon;
    public ImageView likeIcon;

    private RelativeLayout replyLayout;
    private RelativeLayout likeLayout;


    /**
     * liked and likeCount mirror the bound item's like entity between binds, and they are the
     * values a like tap toggles.
     */
    private boolean liked;
    private int likeCount;
    private int position;

    private ComicDetailCommentItem item;

    public CommentLikeViewHolder(View itemView, final int from,
                                 final ValueCallback2 listener) {
        parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        commentCountText = (TextView) itemView.findViewById(R.id.tv_comment_count);
        likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
        commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
        likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        likeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_like);
        replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) listener.onValueChanged(v.getId(), replyLayout.getTag());
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap with no logged-in user opens login and changes nothing else, so the icon
                // and count stay as they were bound.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(v.getContext());
                    return;
                }
                // Example: a comment bound as not liked with 10 likes. One tap plays the scale
                // animation, selects the icon and shows 11. A second tap deselects the icon and
                // shows 10, with no animation.
                if (!liked) {
                    playLikeAnimation(likeIcon);
                    likeCount++;
                } else {
                    likeCount--;
                }
                likeIcon.setSelected(!liked);
                liked = !liked;
                // The tap writes the plain integer, while bindItem formats the count through
                // CommonUtil.formatCount.
                likeCountText.setText(String.valueOf(likeCount));

                item.isLike = liked;
                item.praise_total = likeCount;

                if (listener != null) listener.onValueChanged(v.getId(), item);
            }
        });

    }

    private void playLikeAnimation(ImageView icon) {
        if (icon == null) return;
        Animation animation = AnimationUtils.loadAnimation(
                icon.getContext(), R.anim.scale_animation_like);
        animation.setInterpolator(new LinearInterpolator());
        icon.startAnimation(animation);
    }

    @Override
    public void bindItem(ComicDetailCommentItem item, int position) {
        this.item = item;
        CommentReplyLikeCountEntity likeCountEntity = item.getReplyLikeCountEntity();
        likeIcon.setTag(item);
        liked = likeCountEntity.isLike();
        likeCount = likeCountEntity.getPraise_total();
        replyLayout.setTag(item);
        this.position = position;
        if (this.item == null) {
            return;
        }
        likeIcon.setSelected(likeCountEntity.isLike());
        // Items of view type 2 show a fixed label in place of the reply count.
        if (item.getViewType() == 2) {
            commentCountText.setText("回复");
        } else {
            commentCountText.setText(CommonUtil.formatCount(likeCountEntity.getTotal_reply()));
        }
        likeCountText.setText(CommonUtil.formatCount(likeCountEntity.getPraise_total()));
    }

}
