/*
 * Binds one paragraph comment: avatar at a fixed 40dp pixel size, nickname, a VIP badge looked up
 * by name from the level, an author tag, the date, text with emoticons parsed, and the praise
 * count. Clicks on the more icon and on the like area pass the item to the ValueCallback2, keyed
 * by the clicked view's id, so the receiver tells the two actions apart by id. A like toggle first
 * needs a logged-in user, otherwise it opens login. It changes isLike and praiseTotal on the item
 * itself and refreshes the views before notifying. Clicks and visibility changes are also reported
 * to VdsAgent.
 */
package reader.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ValueCallback2;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentItem;
import com.u17.utils.DensityUtils;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.loader.imageloader.SizedImageRequest;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    private U17DraweeView avatarView;
    private U17DraweeView vipIconView;
    private TextView nicknameView;
    private TextView authorTagView;
    private TextView dateView;
    private TextView contentView;
    private TextView praiseCountView;
    private ImageView likeIcon;

    /**
     * Pixel size worked out once in the constructor from 40dp and reused for every avatar request.
     */
    private int avatarSize;

    private ImageView moreIcon;
    private View likeLayout;
    private ValueCallback2 listener;

    public CommentViewHolder(@NonNull View itemView, ValueCallback2 listener) {
        super(itemView);
        this.listener = listener;
        avatarView = itemView.findViewById(R.id.iv_portrait);
        vipIconView= itemView.findViewById(R.id.iv_vip_icon);
        nicknameView = itemView.findViewById(R.id.tv_name);
        dateView = itemView.findViewById(R.id.tv_date);
        praiseCountView = itemView.findViewById(R.id.tv_comment_count);
        contentView = itemView.findViewById(R.id.tv_comment);
        likeIcon = itemView.findViewById(R.id.iv_like);
        moreIcon = itemView.findViewById(R.id.iv_more);
        authorTagView = itemView.findViewById(R.id.tv_author_tag);
        likeLayout = itemView.findViewById(R.id.rl_like);

        avatarSize = DensityUtils.dpToPx(itemView.getContext(), 40.0F);
    }

    public void bind(final BookParagraphCommentItem item, int position) {
        // A null item or user returns before any view is set, so the holder keeps its earlier
        // content.
        if (item == null || item.user == null) {
            return;
        }

        // Only a non-empty face URL builds an image request; otherwise the avatar view is left as
        // it is.
        if (!TextUtils.isEmpty(item.user.getFace())) {
            SizedImageRequest request = new SizedImageRequest(item.user.getFace(), avatarSize, AppConfig.IMAGE_REQUEST_KEY);
            // The builder is cast so the sized request can be set; tap-to-retry is turned off and
            // animated images play on their own.
            AbstractDraweeController avatarController =
                    (
                    (ImageLoaderDraweeControllerBuilder)avatarView.getControllerBuilder().setImageRequest(request)
                    ).setTapToRetryEnabled(false).setAutoPlayAnimations(true)
            .build();
            avatarView.setController(avatarController);
        }
        nicknameView.setText(item.user.getNickname());
        vipIconView.setVisibility(View.VISIBLE);
        // The badge is resolved by name at runtime, so level 3 looks up the mipmap "icon_v3";
        // getIdentifier returns 0 when no such resource exists.
        int vipResid = itemView.getContext().getResources().getIdentifier("icon_v" + item.user.getVip_level(), "mipmap", itemView.getContext().getPackageName());
        AnimationHelper.showAnimatedImage(vipIconView, vipResid);
        if (item.user.getIs_author() == 1) {
            authorTagView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) authorTagView, View.VISIBLE);
        } else {
            authorTagView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) authorTagView, View.GONE);
        }
        dateView.setText(item.createTime);
        contentView.setText(EmoticonBitmapCache.parseEmoticons(item.content));
        praiseCountView.setText(String.valueOf(item.praiseTotal));

        // A new listener is set on every bind and captures the final item, so a recycled holder
        // always reports the comment it currently shows.
        moreIcon.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        // The more icon's view id is the key that marks this as the "more" action.
                        listener.onValueChanged(moreIcon.getId(), item);
                    }
                }
            });

        // The icon is set from the model first, so a rebind shows the saved like state before any
        // click.
        updateLikeIcon(item.isLike);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no logged-in user, login is opened and the item, the icon and the count
                // stay unchanged.
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(itemView.getContext());
                    return;
                }
                // The new state is written into the model, so rows rebound after scrolling show it
                // too.
                item.isLike = !item.isLike;
                updateLikeIcon(item.isLike);
                // The animation plays only when the comment becomes liked, not when it is unliked.
                if (item.isLike) {
                    playLikeAnimation(likeIcon);
                }

                if (item.isLike) {
                    // With praiseTotal 5, liking shows 6 and unliking again shows 5; the count
                    // updates on screen before the listener hears of it.
                    item.praiseTotal++;
                } else {
                    item.praiseTotal--;
                }
                praiseCountView.setText(String.valueOf(item.praiseTotal));

                if (listener != null) {
                    // The like icon's id tells the receiver this is a like toggle; it gets the
                    // item with isLike and praiseTotal already changed.
                    listener.onValueChanged(likeIcon.getId(), item);
                }
            }
        });

    }

    private void updateLikeIcon(boolean isLike) {
        if (isLike) {
            likeIcon.setImageResource(R.mipmap.icon_comment_like);
        } else {
            likeIcon.setImageResource(R.mipmap.icon_comment_unlike);
        }
    }

    /**
     * The parameter shadows the field of the same name; the animation is loaded fresh on each call
     * and runs with a linear interpolator.
     */
    private void playLikeAnimation(ImageView likeIcon) {
        if (likeIcon != null) {
            Animation like = AnimationUtils.loadAnimation(likeIcon.getContext(), R.anim.scale_animation_like);
            like.setInterpolator(new LinearInterpolator());
            likeIcon.startAnimation(like);
        }
    }

}
