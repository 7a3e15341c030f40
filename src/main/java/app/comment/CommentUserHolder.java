/*
 * Binds a comment's author row in a list item: nickname, author tag, date, VIP badge, a grade icon
 * with a size-fitted title, and a resized portrait. The constructor looks up the row's views once
 * and sizes the title box from the width of the level-3 grade icon. It also wires the more button
 * and the user row to pass the clicked view's id and tag to the ValueCallback2. bindItem stores
 * the current comment and puts it in both tags, so a click reports the entity bound last.
 * setUserInfoClickListener swaps the row's handler for one that reports the stored comment instead
 * of the tag.
 */
package app.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;
import com.u17.loader.imageloader.SizedImageRequest;

public class CommentUserHolder implements IndexedCallback<BookCommentListEntity> {

    public RelativeLayout userInfoLayout;
    public U17DraweeView portraitView;
    public TextView authorTagView;
    public TextView nameView;
    public TextView userTitleView;
    public U17DraweeView vipIconView;
    public ImageView levelIconView;
    public ImageView moreButton;
    public TextView dateView;

    private int portraitSize;
    private Context context;

    private int titleMaxWidth;

    private ValueCallback2 listener;
    private BookCommentListEntity comment;


    public CommentUserHolder(Context context, final View contentView, int titleMaxWidth, final ValueCallback2 listener){
        this.context = context;
        this.listener = listener;
        userInfoLayout = (RelativeLayout) contentView.findViewById(R.id.rl_userInfo);
        portraitView = (U17DraweeView) contentView.findViewById(R.id.iv_portrait);
        authorTagView = (TextView) contentView.findViewById(R.id.tv_author_tag);
        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        userTitleView = (TextView) contentView.findViewById(R.id.tv_comment_user_title);
        vipIconView = (U17DraweeView) contentView.findViewById(R.id.iv_vip_icon);
        levelIconView = (ImageView) contentView.findViewById(R.id.iv_comment_lvl);
        moreButton = (ImageView) contentView.findViewById(R.id.iv_more);
        dateView = (TextView) contentView.findViewById(R.id.tv_date);

        // Portrait requests are sized to 40dp in pixels, so the image loader decodes at row size.
        portraitSize = DensityUtils.dp2px(contentView.getContext(),40.0F);
        // The title box is laid out against the level-3 grade icon bitmap, so its intrinsic pixel
        // width is the reference for both margin and width.
        int iconWidth = contentView.getContext().getResources().getDrawable(R.mipmap.icon_comment_lv3).getIntrinsicWidth();
        // The title spans 95/162 of the icon width and starts 53/162 in; for example, a 162 px
        // icon gives a 95 px wide title offset by 53 px.
        this.titleMaxWidth = iconWidth * 95 / 162;
        ((RelativeLayout.LayoutParams) userTitleView.getLayoutParams()).leftMargin = 53 * iconWidth / 162;
        ((RelativeLayout.LayoutParams) userTitleView.getLayoutParams()).width = this.titleMaxWidth;


        // A click passes the view id and the tag that bindItem set, the bound
        // BookCommentListEntity, to the listener; with no listener the click does nothing.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(v.getId(), v.getTag());
                }
            }
        });
        // The user row may be absent from the inflated layout, so it is wired only when found.
        if (userInfoLayout != null){
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onValueChanged(v.getId(), v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public void bindItem(BookCommentListEntity item, int pos) {
        // Kept for setUserInfoClickListener, which reports this field rather than the view tag.
        this.comment = item;
        int viewType = item.viewType;
        // Tags are set before the null-user return, so clicks still carry the entity when no user
        // data is shown.
        moreButton.setTag(item);
        if (userInfoLayout != null){
            userInfoLayout.setTag(item);
        }

        // View types 0 and 1 hide the more button; any other value shows it.
        if (viewType == 1 || viewType == 0) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        CommentUserEntity user = item.user;
        // Without a user, the name, tags, badges and portrait keep whatever the previously bound
        // item set.
        if (user == null) {
            return;
        }

        nameView.setText(user.getNickname());

        // The book-author flag is checked first, so a user with both flags set to 1 gets the
        // "本书作者" label rather than "作者".
        if (user.getIs_author()==1) {
            authorTagView.setVisibility(View.VISIBLE);
            authorTagView.setText("本书作者");
        } else if (user.getOther_comic_author() == 1) {
            authorTagView.setVisibility(View.VISIBLE);
            authorTagView.setText("作者");
        } else {
            authorTagView.setVisibility(View.GONE);
        }

        dateView.setText(item.create_time_str);

        // The badge is looked up by resource name; for example, VIP level 3 resolves the mipmap
        // "icon_v3".
        if (user.getVip_level() > 0) {
            vipIconView.setVisibility(View.VISIBLE);
            int resourceId = context.getResources().getIdentifier("icon_v" + user.getVip_level(), "mipmap", context.getPackageName());
            AnimationHelper.showAnimatedImage(vipIconView, resourceId);
        } else {
            vipIconView.setVisibility(View.GONE);
        }

        String userTitle = user.getUser_title();
        if (!TextUtils.isEmpty(userTitle)){
            userTitleView.setVisibility(View.VISIBLE);
            levelIconView.setVisibility(View.VISIBLE);
            int grade = user.getGrade();
            // Grades 0 through 10 map to mipmaps "icon_comment_lv0" to "icon_comment_lv10"; other
            // grades hide the icon while the title stays visible.
            if (grade >= 0 && grade <= 10) {
                String gradeImageName = "icon_comment_lv" + grade;
                int resourceId = levelIconView.getResources().getIdentifier(gradeImageName, "mipmap", levelIconView.getContext().getPackageName());
                levelIconView.setVisibility(View.VISIBLE);
                levelIconView.setImageResource(resourceId);
            } else {
                levelIconView.setVisibility(View.GONE);
            }

            //title 大小计算
            userTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            // Starting from 8sp on every bind, the size drops one pixel per pass until the
            // measured title fits titleMaxWidth. The reset keeps a short title from inheriting a
            // size shrunk for a longer one, and a non-positive width skips shrinking.
            while (titleMaxWidth > 0 && titleMaxWidth <  userTitleView.getPaint().measureText(userTitle)) {
                userTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, userTitleView.getTextSize() - 1.0f);
            }
            userTitleView.setText(user.getUser_title());
        }else {
            userTitleView.setVisibility(View.GONE);
            levelIconView.setVisibility(View.GONE);
        }

        // The request asks the loader to resize to portraitSize; tap-to-retry is off and animated
        // portraits play automatically.
        if (!TextUtils.isEmpty(user.getFace())) {
            SizedImageRequest request = new SizedImageRequest(user.getFace(), portraitSize, AppConfig.COMMENT_IMAGE_TYPE);
            request.setResizeEnabled(true);
            final AbstractDraweeController draweeController = portraitView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            //为View设置Controller
            portraitView.setController(draweeController);
        }
    }

    /**
     * Only clickability changes; the listener set in the constructor stays attached.
     */
    public void disableMore() {
        moreButton.setClickable(false);
    }

    /**
     * Call this only when the layout has the user row, since userInfoLayout is used without a null
     * check. It replaces the constructor's handler, and clicks before any bindItem report nothing
     * because comment is still null.
     */
    public void setUserInfoClickListener(){
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && comment !=null) {
                    listener.onValueChanged(v.getId(), comment);
                }
            }
        });

    }

}
