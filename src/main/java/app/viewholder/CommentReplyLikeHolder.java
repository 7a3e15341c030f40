/*
 * Binds a comment's reply and like counters and handles taps on them. bindItem stores the item as
 * a tag on the reply area and on the like icon, then fills in the selected state and counts; the
 * click listeners read the item back from those tags. A like tap needs a signed-in user. It flips
 * the like state locally, moves the count by one, updates the views and then reports the item to a
 * ValueCallback2.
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

import app.callback.ValueCallback2;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.utils.DensityUtils;

public class CommentReplyLikeHolder implements IndexedCallback<ICommentItemEntity> {

    public LinearLayout parentLayout;
    public TextView likeCountView;
    public TextView commentCountView;
    public ImageView commentIcon;
    public ImageView likeIcon;
    private int bottomHeight;
    private View bottomView;

    private RelativeLayout replyLayout;
    private RelativeLayout likeLayout;

    public CommentReplyLikeHolder(final View rootView, final int viewType, final ValueCallback2 callback) {

        // 2dp height for the bottom spacer when counters are bound.
        this.bottomHeight = DensityUtils.dpToPx(rootView.getContext(), 2.0F);
        this.bottomView = rootView.findViewById(R.id.v_bottom);

        this.parentLayout = (LinearLayout) rootView.findViewById(R.id.ll_parent);
        this.commentCountView = (TextView) rootView.findViewById(R.id.tv_comment_count);
        this.likeCountView = (TextView) rootView.findViewById(R.id.tv_like_count);

        this.commentIcon = (ImageView) rootView.findViewById(R.id.iv_comment);
        this.likeIcon = (ImageView) rootView.findViewById(R.id.iv_like);

        this.likeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_like);
        this.replyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reply);

        //类型0不响应回复点击
        if (viewType != 0) {
            this.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (callback != null) {
                        // Passes the view id and the item stored as the reply area's tag.
                        callback.onValueChanged(v.getId(), CommentReplyLikeHolder.this.replyLayout.getTag());
                    }
                }
            });
        }

        //点赞
        this.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Without a user, the tap only opens login; nothing changes locally and the
                // callback is not called.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(v.getContext());
                    return;
                }

                // The item comes from the like icon's tag, set in bindItem.
                CommentReplyLikeCountEntity replyLikeCountEntity = ((ICommentItemEntity) CommentReplyLikeHolder.this.likeIcon.getTag()).getReplyLikeCountEntity();
                if (replyLikeCountEntity == null) {
                    return;
                }

                boolean isLike = replyLikeCountEntity.isLike();

                //如果当前没点赞
                if (!isLike) {
                    //显示点赞动画
                    playLikeAnimation(CommentReplyLikeHolder.this.likeIcon);

                    // The count changes only locally: 10 becomes 11 on like and returns to 10 on
                    // unlike. The animation plays only when liking.
                    replyLikeCountEntity.setPraise_total(replyLikeCountEntity.getPraise_total() + 1);

                } else {

                    replyLikeCountEntity.setPraise_total(replyLikeCountEntity.getPraise_total() - 1);
                }

                replyLikeCountEntity.setLike(!isLike);
                CommentReplyLikeHolder.this.likeIcon.setSelected(!isLike);
                // Shown with String.valueOf here, while bindItem formats the count through
                // CommonUtil.formatCount.
                CommentReplyLikeHolder.this.likeCountView.setText(String.valueOf(replyLikeCountEntity.getPraise_total()));

                // Called after the local update, so the callback sees the new like state and count
                // in the item.
                if (callback != null) {
                    callback.onValueChanged(v.getId(), CommentReplyLikeHolder.this.likeIcon.getTag());
                }
            }
        });
    }

    private void playLikeAnimation(ImageView likeIcon) {
        if (likeIcon == null) {
            return;
        }
        // Linear interpolation replaces whatever interpolator the animation resource sets.
        Animation anim = AnimationUtils.loadAnimation(likeIcon.getContext(), R.anim.scale_animation_like);
        anim.setInterpolator(new LinearInterpolator());
        likeIcon.startAnimation(anim);
    }

    @Override
    public void bindItem(ICommentItemEntity data, int position) {

        // Tags are set before the null check, so both listeners always find the current item.
        this.replyLayout.setTag(data);
        CommentReplyLikeCountEntity replyLikeCountEntity = data.getReplyLikeCountEntity();
        this.likeIcon.setTag(data);

        if (replyLikeCountEntity != null) {
            this.bottomView.getLayoutParams().height = this.bottomHeight;
            this.likeIcon.setSelected(replyLikeCountEntity.isLike());

            // View type 2 shows the word 回复 in place of a reply count.
            if (data.getViewType() == 2) {
                this.commentCountView.setText("回复");
            } else {
                this.commentCountView.setText(CommonUtil.formatCount(replyLikeCountEntity.getTotal_reply()));
            }

            this.likeCountView.setText(CommonUtil.formatCount(replyLikeCountEntity.getPraise_total()));
        }
    }
}
