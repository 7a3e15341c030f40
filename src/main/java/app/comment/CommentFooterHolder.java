/*
 * Drives the row footer: the reply and like counts, the like toggle and, for non-list types, the
 * reply button. bindItem stores the entity as the tag of the reply button and the like icon, and
 * the listeners read it back from there. A like tap first sends a logged-out user to login.
 * Otherwise it updates the entity and the view locally before telling the callback.
 */
package app.comment;

import android.content.Context;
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
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.utils.DensityUtils;

public class CommentFooterHolder implements IndexedCallback<BookCommentListEntity> {
    private int spacing;
    private View bottomView;
    public LinearLayout parentLayout;
    public TextView commentCountView, likeCountView;
    public ImageView commentIcon, likeIcon;

    private RelativeLayout likeLayout;
    private RelativeLayout replyLayout;


    public CommentFooterHolder(View view, final int viewType, final ValueCallback2 callback) {
        final Context context = view.getContext();
        // Bottom spacer height of 2dp, applied on every bind. The replies part may raise it
        // afterwards.
        spacing = DensityUtils.dp2px(context, 2.0f);
        bottomView = view.findViewById(R.id.v_bottom);
        parentLayout = view.findViewById(R.id.ll_parent);
        commentCountView = view.findViewById(R.id.tv_comment_count);
        likeCountView = view.findViewById(R.id.tv_like_count);
        commentIcon = view.findViewById(R.id.iv_comment);
        likeIcon = view.findViewById(R.id.iv_like);
        likeLayout = view.findViewById(R.id.rl_like);
        replyLayout = view.findViewById(R.id.rl_reply);

        // 点击回复按钮，回复某人
        if (viewType != 0)
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (callback != null) {
                        callback.onValueChanged(view.getId(), replyLayout.getTag());
                    }
                }
            });
        // 点击点赞按钮，给某人点赞
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Without a current user nothing changes; the tap only opens the login screen.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(view.getContext());
                    return;
                }
                BookCommentListEntity data = (BookCommentListEntity) likeIcon.getTag();
                boolean isLike = data.isLike;
                // From not liked, the animation plays and total_praise goes up by one, for example
                // 9 to 10. From liked, it drops by one. The click writes the count as a raw
                // number, not through formatCount.
                if (!isLike) {
                    startLikeAnimation(likeIcon);
                    data.total_praise++;
                } else {
                    data.total_praise--;
                }
                data.isLike = !isLike;
                likeIcon.setSelected(!isLike);
                likeCountView.setText(String.valueOf(data.total_praise));
                // The callback receives the entity after its like state and count have already
                // changed.
                if (callback != null) {
                    callback.onValueChanged(view.getId(), likeIcon.getTag());
                }
            }
        });
    }


    /**
     * Plays the like scale animation with a linear interpolator. A null icon is ignored.
     */
    private void startLikeAnimation(ImageView likeIcon) {
        if (likeIcon != null) {
            Animation animation = AnimationUtils.loadAnimation(likeIcon.getContext(), R.anim.scale_animation_like);
            animation.setInterpolator(new LinearInterpolator());
            likeIcon.startAnimation(animation);
        }
    }

    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        // The tags are set before the null check, so a null entity also clears them.
        replyLayout.setTag(data);
        likeIcon.setTag(data);
        if (data != null) {
            bottomView.getLayoutParams().height = spacing;
            likeIcon.setSelected(data.isLike);
            // Type 2 rows show the word "回复" in place of the reply count.
            if (data.viewType == 2) {
                commentCountView.setText("回复");
            } else {
                commentCountView.setText(CommonUtil.formatCount(data.total_reply));
            }

            likeCountView.setText(CommonUtil.formatCount(data.total_praise));
        }
    }

}
