/*
 * Fills the author header of a comment row: avatar, nickname, author badge, date, VIP and level
 * icons, user title and a more button. The constructor finds the views and sizes the title slot
 * from the level icon's intrinsic width. It also sets click listeners that report the view id and
 * the tagged entity to the callback. bindItem stores the entity in those tags and in currentEntity
 * before any user data is read. setupUserInfoClick installs a header listener that reads
 * currentEntity instead of the tag.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;
import com.u17.loader.imageloader.ImageRequest;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.utils.DensityUtils;

public class UserInfoBinder implements IndexedCallback<ICommentItemEntity> {

    public U17DraweeView portrait;

    public U17DraweeView vipIcon;

    public ImageView levelIcon;

    public TextView authorTag;

    public RelativeLayout userInfoLayout;

    public TextView nameText;

    public TextView userTitleText;

    public TextView dateText;

    public ImageView moreButton;

    /**
     * Avatar request size in pixels, converted from 40dp at construction.
     */
    private int avatarSize;

    /**
     * Widest the user title may be drawn, in pixels; the shrink loop in bindItem stops once the
     * text fits.
     */
    private int titleMaxWidth;

    private Context context;

    private ValueCallback2 actionListener;

    /**
     * Last bound entity, read by the listener that setupUserInfoClick installs.
     */
    private ICommentItemEntity currentEntity;

    public UserInfoBinder(Context context, View itemView, int viewType, final ValueCallback2 callback) {
        this.context = context;
        this.actionListener = callback;

        userInfoLayout = itemView.findViewById(R.id.rl_userInfo);
        portrait = (U17DraweeView) itemView.findViewById(R.id.iv_portrait);
        authorTag = (TextView) itemView.findViewById(R.id.tv_author_tag);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        userTitleText = (TextView) itemView.findViewById(R.id.tv_comment_user_title);
        vipIcon = (U17DraweeView) itemView.findViewById(R.id.iv_vip_icon);
        levelIcon = (ImageView) itemView.findViewById(R.id.iv_comment_lvl);
        moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
        dateText = (TextView) itemView.findViewById(R.id.tv_date);

        avatarSize = DensityUtils.dpToPx(itemView.getContext(), 40.0F);

        // The title slot is set in 162nds of this icon's intrinsic width. For a 162px-wide icon
        // the title starts 53px in and is 95px wide; a 324px icon gives 106 and 190.
        Drawable defaultIcon = itemView.getContext().getResources().getDrawable(R.mipmap.icon_comment_lv3);
        int rawWidth = defaultIcon.getIntrinsicWidth();
        // Integer math truncates, so a 100px icon gives 9500/162 = 58px.
        titleMaxWidth = rawWidth * 95 / 162;
        ((RelativeLayout.LayoutParams) userTitleText.getLayoutParams()).leftMargin = rawWidth * 53 / 162;
        ((RelativeLayout.LayoutParams) userTitleText.getLayoutParams()).width = rawWidth * 95 / 162;

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onValueChanged(v.getId(), v.getTag());
                }
            }
        });


        // The layout may lack this container, so it is null-checked here and in bindItem.
        if (userInfoLayout != null) {
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onValueChanged(v.getId(), v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public void bindItem(ICommentItemEntity itemEntity, int adapterIndex) {
        this.currentEntity = itemEntity;
        int viewType = itemEntity.getViewType();
        // Tags are set before the early return on a missing user, so the more button and header
        // still report this entity when clicked.
        moreButton.setTag(itemEntity);
        if (userInfoLayout != null) {
            userInfoLayout.setTag(itemEntity);
        }
        // Types 0 and 1 hide the more button; every other type shows it.
        if (viewType == 0 || viewType == 1) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        CommentUserEntity user = itemEntity.getCommentUserEntity();
        // Without user data, the name, badge, date, icons and avatar keep whatever the recycled
        // row last showed.
        if (user == null) return;
        nameText.setText(user.getNickname());
        // is_author is checked first, so a user flagged as both gets the first badge text.
        if (user.getIs_author() == 1) {
            authorTag.setVisibility(View.VISIBLE);
            authorTag.setText("本漫作者");
        } else if (user.getOther_comic_author() == 1) {
            authorTag.setVisibility(View.VISIBLE);
            authorTag.setText("作者");
        } else {
            authorTag.setVisibility(View.GONE);
        }

        dateText.setText(itemEntity.getCreateTimeStr());
        if (user.getVip_level() > 0) {
            vipIcon.setVisibility(View.VISIBLE);
            // The VIP icon is found by name, so level 3 loads mipmap icon_v3; a name with no
            // matching resource gives id 0.
            int imageResId = context.getResources().getIdentifier("icon_v" + user.getVip_level(),
                    "mipmap", context.getPackageName());
            AnimationHelper.showAnimatedImage(vipIcon, imageResId);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        String userTitle = user.getUser_title();
        if (!TextUtils.isEmpty(userTitle)) {
            userTitleText.setVisibility(View.VISIBLE);
            levelIcon.setVisibility(View.VISIBLE);
            int lvl = user.getGrade();
            // Grades 0 to 10 map to icon_comment_lv0 through icon_comment_lv10. Any other grade
            // hides the level icon, even though it was just made visible.
            if (lvl >= 0 && lvl <= 10) {
                String imgSrcName = "icon_comment_lv" + lvl;
                int res = levelIcon.getResources().getIdentifier(imgSrcName,
                        "mipmap", levelIcon.getContext().getPackageName());
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(res);
            } else {
                levelIcon.setVisibility(View.GONE);
            }

            // The size is reset to 8sp on every bind, so a title shrunk for an earlier row does
            // not stay small.
            userTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            // shrink the title text until it fits titleMaxWidth
            while (titleMaxWidth > 0 && titleMaxWidth < userTitleText.getPaint().measureText(userTitle)) {
                // Each pass lowers the size by one pixel and measures again; a titleMaxWidth of 0
                // skips the loop.
                userTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, userTitleText.getTextSize() - 1);
            }
            userTitleText.setText(user.getUser_title());
        } else {
            userTitleText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getFace())) {
            // The request asks for an avatarSize-pixel image. When the face URL is empty, the
            // previous controller stays in place.
            ImageRequest request = new ImageRequest(user.getFace(), avatarSize, AppConfig.isCommentVoteNewTag);
            request.setEnabled(true);
            AbstractDraweeController controller = portrait.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            portrait.setController(controller);
        }
    }

    /**
     * Only makes the button unclickable; it stays visible and keeps its listener.
     */
    public void disableMoreButton() {
        moreButton.setClickable(false);
    }

    /**
     * Needs a layout that contains the header container, since userInfoLayout is used here without
     * a null check.
     */
    public void setupUserInfoClick() {
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && currentEntity != null) {
                    actionListener.onValueChanged(v.getId(), currentEntity);
                }
            }
        });
    }

}
