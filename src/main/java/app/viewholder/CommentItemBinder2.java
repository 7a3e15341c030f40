/*
 * Fills the user header of a comment row: avatar, nickname, date, author tag, VIP icon, a level
 * badge with a user title shrunk to fit it, and a more button. The constructor sizes the title
 * from the level badge drawable and wires the more button and user area to send their view id and
 * tag to a ValueCallback2; bindItem tags both with the bound comment so those clicks carry it.
 * setUserClickListener and disableMoreClick change that wiring and only take effect when called
 * after construction.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailUserItem;
import com.u17.utils.DensityUtils;
import app.callback.ValueCallback2;
import com.u17.loader.imageloader.SizedImageRequest;

public class CommentItemBinder2 implements IndexedCallback<BookDetailCommentListItem> {

    private ValueCallback2 clickListener;
    private BookDetailCommentListItem comment;
    private int avatarSize;
    /**
     * Width in px the user title may take, derived from the level badge drawable in the
     * constructor; when it is zero the shrink loop in bindItem is skipped.
     */
    private int titleMaxWidth;
    private Context context;
    public RelativeLayout userInfoLayout;
    public U17DraweeView avatarView;
    public TextView authorTagView;
    public TextView nameView;
    public TextView userTitleView;
    public U17DraweeView vipIconView;
    public ImageView levelIconView;
    public ImageView moreButton;
    public TextView dateView;

    public CommentItemBinder2(final Context context, View view, int position, final ValueCallback2 clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        userInfoLayout = view.findViewById(R.id.rl_userInfo);
        avatarView = view.findViewById(R.id.iv_portrait);
        authorTagView = view.findViewById(R.id.tv_author_tag);
        nameView = view.findViewById(R.id.tv_name);
        userTitleView = view.findViewById(R.id.tv_comment_user_title);
        vipIconView = view.findViewById(R.id.iv_vip_icon);
        levelIconView = view.findViewById(R.id.iv_comment_lvl);
        moreButton = view.findViewById(R.id.iv_more);
        dateView = view.findViewById(R.id.tv_date);
        // Avatar size in px for 40 dp, passed to SizedImageRequest with resizing enabled.
        avatarSize = DensityUtils.dip2px(view.getContext(), 40);
        Drawable tempDrawable = view.getContext().getResources().getDrawable(R.mipmap.icon_comment_lv3);
        int levelIconWidth = tempDrawable.getIntrinsicWidth();
        // The title sits over the lv3 level icon: it takes 95/162 of the icon's intrinsic width
        // and starts 53/162 in from its left. Example: a 324 px icon gives a 190 px title with a
        // 106 px margin; integer division truncates, so 100 px gives 58 and 32.
        titleMaxWidth = levelIconWidth * 95 / 162;//用户称号的最大可用宽度
        ((RelativeLayout.
                LayoutParams) userTitleView.getLayoutParams()).leftMargin =
                levelIconWidth * 53 / 162;
        ((RelativeLayout.LayoutParams) userTitleView.getLayoutParams()).width = titleMaxWidth;

        // Both listeners send the clicked view's id and tag; bindItem sets those tags to the bound
        // comment, so a click before any bind sends a null tag.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onValueChanged(v.getId(), v.getTag());
                }
            }
        });
        if (userInfoLayout != null) {
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                              @Override
                              @Instrumented
                              public void onClick(View v) {
                                  VdsAgent.onClick(this, v);
                                  if (clickListener != null) {
                                      clickListener.onValueChanged(v.getId(), v.getTag());
                                  }

                              }
                          }
            );
        }

    }

    @Override
    public void bindItem(BookDetailCommentListItem comment, int position) {
        this.comment = comment;
        int viewType = comment.viewType;
        moreButton.setTag(comment);
        if (userInfoLayout != null) {
            userInfoLayout.setTag(comment);
        }
        //viewType 为 0 和 1 时隐藏更多按钮
        if (viewType == 1 || viewType == 0) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        BookDetailUserItem user = comment.user;
        // For a comment without a user only the tags and the more button are updated; name, date,
        // badges and avatar are left as they are.
        if (user == null)
            return;
        nameView.setText(user.nickname);
        dateView.setText(comment.createTimeStr);
        if (user.isAuthor == 1) {
            authorTagView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(authorTagView, View.VISIBLE);
            authorTagView.setText("本书作者");
        } else {
            authorTagView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(authorTagView, View.GONE);
        }

        // group_user 1 shows the VIP icon, found by name: vip_level 3 looks up mipmap icon_v3, and
        // getIdentifier returns 0 when no such resource exists.
        if (user.group_user == 1) {
            vipIconView.setVisibility(View.VISIBLE);
            int vipIcon = context.getResources().getIdentifier("icon_v" + user.vip_level, "mipmap", context.getPackageName());
            AnimationHelper.showAnimatedImage(vipIconView, vipIcon);
        } else {
            vipIconView.setVisibility(View.GONE);
        }


        String title = user.user_title;
        if (!TextUtils.isEmpty(title)) {
            userTitleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(userTitleView, View.VISIBLE);
            levelIconView.setVisibility(View.VISIBLE);
            int grade = user.grade;
            // Only grades 0 through 10 map to a badge, e.g. grade 4 loads mipmap icon_comment_lv4;
            // any other grade hides the level icon while the title stays visible.
            if (grade >= 0 && grade <= 10) {
                String lvlIconName = "icon_comment_lv" + grade;
                int lvlIcon = levelIconView.getResources().getIdentifier(lvlIconName, "mipmap", levelIconView.getContext().getPackageName());
                levelIconView.setVisibility(View.VISIBLE);
                levelIconView.setImageResource(lvlIcon);
            } else {
                levelIconView.setVisibility(View.GONE);
            }
            // Reset to 8 sp on each bind so a size shrunk for a long title in a recycled row does
            // not carry over; the loop then drops 1 px per pass, measuring with the view's paint,
            // which follows each setTextSize, until the title fits.
            userTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            //逐步缩小字号，直到称号能放进最大可用宽度
            for (Paint paint = userTitleView.getPaint(); titleMaxWidth > 0 && titleMaxWidth < paint.measureText(title);
                 userTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, userTitleView.getTextSize() - 1)) {
            }
            userTitleView.setText(user.user_title);
        } else {
            userTitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(userTitleView, View.GONE);
            levelIconView.setVisibility(View.GONE);
        }
        // The avatar is loaded only for a non-empty face URL, with tap-to-retry off and animated
        // images playing automatically.
        if (!TextUtils.isEmpty(user.face)) {
            SizedImageRequest request = new SizedImageRequest(user.face, avatarSize, AppConfig.AVATAR_IMAGE_CONFIG);
            request.setResizeEnabled(true);
            AbstractDraweeController controller = avatarView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            avatarView.setController(controller);
        }
    }

    /**
     * Only useful after construction: setting the click listener there makes the button clickable,
     * and this clears that so taps stop reaching the listener.
     */
    public void disableMoreClick() {
        moreButton.setClickable(false);

    }

    /**
     * Replaces the constructor's user-area listener with one that sends the stored comment instead
     * of the view tag, and does nothing until bindItem has stored one.
     */
    public void setUserClickListener() {
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (clickListener != null && comment != null) {
                    clickListener.onValueChanged(view.getId(), comment);
                }
            }
        });
    }
}
