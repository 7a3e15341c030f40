/*
 * Drives a comment's reply and like bar. bindItem copies the item's like flag and praise count
 * into the liked and likeCount fields and fills the counters; a like tap toggles those fields,
 * writes them back into the item and passes the item to the ValueCallback2. A reply tap only
 * forwards the item stored as the reply layout's tag. bindItem must run before the like area is
 * tapped, because the tap writes into the bound item.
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
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import app.callback.ValueCallback2;

public class CommentLikeBinder implements IndexedCallback<BookDetailCommentListItem> {

    public TextView commentCountView;
    public TextView likeCountView;
    public ImageView commentIcon;
    public ImageView likeIcon;
    public LinearLayout container;
    private RelativeLayout replyLayout;
    private RelativeLayout likeLayout;
    private int likeCount;
    private boolean liked;
    private BookDetailCommentListItem item;
    private int position;

    public CommentLikeBinder(View view, int viewType, final ValueCallback2 clickListener) {
        container = view.findViewById(R.id.ll_parent);
        commentCountView = view.findViewById(R.id.tv_comment_count);
        likeCountView = view.findViewById(R.id.tv_like_count);
        commentIcon = view.findViewById(R.id.iv_comment);
        likeIcon = view.findViewById(R.id.iv_like);
        likeLayout = view.findViewById(R.id.rl_like);
        replyLayout = view.findViewById(R.id.rl_reply);

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onValueChanged(v.getId(), replyLayout.getTag());
                }
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a logged-in user the tap opens login and leaves the like state, count
                // and item unchanged.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(v.getContext());
                    return;
                }


                // Example: not liked with 9 praises becomes liked with 10 and plays the scale
                // animation; tapping again returns to 9 with no animation. The new count is shown
                // as a plain integer, while bindItem formats it with CommonUtil.formatCount.
                if (!liked) {
                    startLikeAnimation(likeIcon);
                    likeCount++;
                } else {
                    likeCount--;
                }
                likeIcon.setSelected(!liked);
                liked = !liked;
                likeCountView.setText(String.valueOf(likeCount));
                // Written back before the callback so the listener and any later rebind of this
                // item see the toggled state.
                item.isLike = liked;
                item.total_praise = likeCount;
                if (clickListener != null) {
                    clickListener.onValueChanged(v.getId(), item);
                }
            }
        });
    }

    /**
     * Plays the like scale animation from resources with a linear interpolator set in code; a null
     * view is ignored.
     */
    private void startLikeAnimation(ImageView likeImageView) {
        if (likeImageView != null) {
            Animation animationLoader = AnimationUtils.loadAnimation(likeImageView.getContext(), R.anim.scale_animation_like);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animationLoader.setInterpolator(linearInterpolator);
            likeImageView.startAnimation(animationLoader);
        }
    }

    @Override
    public void bindItem(BookDetailCommentListItem item, int position) {
        this.item = item;
        likeIcon.setTag(item);
        liked = item.isLike;
        likeCount = item.total_praise;
        replyLayout.setTag(item);
        this.position = position;
        if (this.item != null) {
            likeIcon.setSelected(item.isLike);
            // Type 2 shows a fixed reply label in place of the reply count.
            if (this.item.viewType == 2) {
                commentCountView.setText("回复");
            } else {
                commentCountView.setText(CommonUtil.formatCount(item.total_reply));
            }
            likeCountView.setText(CommonUtil.formatCount(item.total_praise));
        }

    }
}
