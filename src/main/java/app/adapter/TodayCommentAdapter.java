/*
 * Drives a comment list whose first three rows are blank placeholders and whose other rows show
 * text, avatar and an optional crown. Callers animate single rows by storing a target position
 * through setAnimation, setFirstHighlightPosition or setSecondHighlightPosition. Each setter asks
 * the RecyclerView to rebind that row, and onBindViewHolder compares the row with the stored
 * positions to start a pop-in, a dimming step or a fade-out. The dimming steps chain in alpha,
 * from 1 to 0.8 and then from 0.8 to 0.6, and the fade-out starts at 0.6. Positions 0 to 2 never
 * reach the animation checks, so a stored position of 0 acts as none.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.commonui.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.TodayCommentItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ImageRequest;

import java.util.List;

public class TodayCommentAdapter extends RecyclerView.Adapter<TodayCommentAdapter.CommentViewHolder>{

    public static final int ANIM_SHOW = 1;
    public static final int ANIM_HIDE = 2;

    /**
     * Held by reference, not copied, so the adapter reads the caller's own list.
     */
    private List<TodayCommentItem> comments;
    private int avatarWidth;
    private Context context;
    private int animType;
    /**
     * These three positions default to 0, and the early return for the first three rows makes that
     * value have no effect.
     */
    private int animPosition;
    private int firstHighlightPosition;
    private int secondHighlightPosition;

    public TodayCommentAdapter(List<TodayCommentItem> comments, Context context) {
        this.comments = comments;
        this.context = context;
        avatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.comic_comment_recycler_item_head_width);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.item_today_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // The placeholder rows return before any content is bound, so they never animate or get
        // highlighted.
        if (position >= 0 && position < 3){
            holder.animationView.setVisibility(View.GONE);
            return;
        }

        TodayCommentItem item =  comments.get(position);
        // Visibility, alpha and scale are reset first, because a recycled holder may still be
        // faded or shrunk from an earlier animation.
        holder.animationView.setVisibility(View.VISIBLE);
        holder.animationView.setAlpha(1f);
        holder.animationView.setScaleX(1f);
        holder.animationView.setScaleY(1f);
        holder.content.setText(item.content_filter);

        if (item.isOneself) {
            // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing is
            // turned back on just below.
            holder.content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.content.getPaint().setFlags(0);
        }
        holder.content.getPaint().setAntiAlias(true);

        if (item.group_user == 1) {
            holder.crownIcon.setVisibility(View.VISIBLE);
        } else {
            holder.crownIcon.setVisibility(View.GONE);
        }

        // The avatar request is sized by the width dimension read in the constructor.
        ImageRequest request = new ImageRequest(item.face, avatarWidth, AppConfig.IMAGE_TYPE_AVATAR);

        AbstractDraweeController controller = holder.avatar.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.avatar.setController(controller);

        // Both dimming checks can match the same row, and then both animators start on its alpha.
        if (firstHighlightPosition == position) {
            dimFirst(holder.animationView);
        }
        if (secondHighlightPosition == position) {
            dimSecond(holder.animationView);
        }

        // The stored type and position stay set after the animation runs, so a later rebind of
        // that row, for example after scrolling, starts it again until they change.
        if (position == animPosition) {
            if (animType == ANIM_SHOW) {
                showAnimation(holder.animationView);
            } else if (animType == ANIM_HIDE) {
                hideAnimation(holder.animationView);
            }

        }
    }



    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public void setData(List<TodayCommentItem> data) {
        comments = data;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are not stored: the position falls back to 0 and nothing is redrawn.
     * For example, with 5 comments, position 5 is rejected.
     */
    public void setAnimation(int type, int position) {
        if (!isInvalidPosition(position)) {
            animType = type;
            animPosition = position;
            notifyItemChanged(position);
        } else {
            animPosition = 0;
        }
    }

    public void setFirstHighlightPosition(int position) {
        if (!isInvalidPosition(position)) {
            firstHighlightPosition = position;
            notifyItemChanged(position);
        } else {
            firstHighlightPosition = 0;
        }
    }

    public void setSecondHighlightPosition(int position) {
        if (!isInvalidPosition(position)) {
            secondHighlightPosition = position;
            notifyItemChanged(position);
        } else {
            secondHighlightPosition = 0;
        }
    }

    /**
     * A null list makes every position invalid; otherwise only positions 0 through size minus one
     * pass.
     */
    private boolean isInvalidPosition(int position) {

        if (comments == null) {
            return true;
        }
        return position < 0 || position > comments.size() - 1;
    }

    /**
     * Clears both highlights without notifying, so rows already dimmed keep their alpha until they
     * are rebound.
     */
    public void resetHighlights() {
        firstHighlightPosition = 0;
        secondHighlightPosition = 0;
    }
    class CommentViewHolder extends RecyclerView.ViewHolder{
        TextView content;
        U17DraweeView avatar;
        View animationView;
        ImageView crownIcon;

        public CommentViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.tv_comment_content);
            avatar = (U17DraweeView) itemView.findViewById(com.u17.comic.phone.R.id.iv_user_icon);
            animationView = itemView.findViewById(com.u17.comic.phone.R.id.rl_animation_view);
            crownIcon = (ImageView) itemView.findViewById(com.u17.comic.phone.R.id.comment_reply_author_vip_crown);
        }
    }

    /**
     * Only the pop-in uses this listener. At the start it pins the pivot to the left edge, 50dp
     * down, so scaling grows from that point.
     */
    private Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            View target = (View) ((ObjectAnimator)animation).getTarget();
            target.setPivotX(0);
            target.setPivotY(DensityUtils.dp2px(context, 50));
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Fades and scales the row from nothing to full size over 800 ms.
     */
    private void showAnimation(View view) {

        PropertyValuesHolder animAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, animAlpha, animScaleX, animScaleY).setDuration(800);
        objectAnimator.addListener(animListener);
        objectAnimator.start();

    }

    /**
     * Each dim takes 1300 ms and starts from a fixed alpha rather than from the view's current
     * one.
     */
    public void dimFirst(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.8f);
        animator.setDuration(1300);
        animator.start();
    }

    public void dimSecond(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0.8f, 0.6f);
        animator.setDuration(1300);
        animator.start();
    }

    /**
     * Scale stays at 1 throughout, so the row only fades out, starting from the 0.6 where the
     * second dim ends.
     */
    public void hideAnimation(View view) {

        PropertyValuesHolder animAlpha = PropertyValuesHolder.ofFloat("alpha", 0.6f, 0f);
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1f);
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1f);

        ObjectAnimator.ofPropertyValuesHolder(view, animAlpha, animScaleX, animScaleY)
                .setDuration(800).start();

    }

}
