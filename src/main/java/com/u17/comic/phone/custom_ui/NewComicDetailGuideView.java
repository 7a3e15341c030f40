/*
 * Guide overlay for the comic detail screen that draws two hint images on a background color, one
 * above an author icon and one below a tag icon. The constructor derives the image sizes from the
 * screen width. layoutDrawables must then get the icons' rectangles, which place the images and
 * trigger a redraw.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseGuideView;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

public class NewComicDetailGuideView extends BaseGuideView {

    // 作者指南相关
    private Drawable authorWorkDrawable;
    private int authorWidth;
    private int authorHeight;
    private Rect authorBounds;


    //标签指南图
    private Drawable tagDrawable;
    private int tagWidth;
    private int tagHeight;
    private Rect tagBounds;

    private final int screenWidth;

    public NewComicDetailGuideView(Context context) {
        super(context);
        Resources res = context.getResources();

        screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());

        authorWorkDrawable = res.getDrawable(R.mipmap.icon_guide_comic_detail_author_work);
        tagDrawable = res.getDrawable(R.mipmap.icon_guide_comic_detail_tag);

        // Sizes scale a 720-wide design to the screen and keep each image's aspect ratio: on a
        // 1080px screen the author image is 808 by 196 and the tag image 748 by 188.
        authorWidth = (int) (screenWidth / 720f * 539f);
        authorHeight = (int) (1f * authorWidth / 539f * 131f);
        tagWidth = (int) (screenWidth / 720f * 499f);
        tagHeight = (int) (1f * tagWidth / 499f * 126f);

        setBackgroundColor(ContextCompat.getColor(context, R.color.bg_read));
    }

    /**
     * A null rectangle leaves that image's bounds unchanged. The left edges scale the same way,
     * giving 207 and 136 on a 1080px screen.
     */
    public void layoutDrawables(Rect authorIconRect, Rect tagIconRect)
    {
        if (authorIconRect != null) {
            authorBounds = new Rect();
            // The author hint ends at the icon's top edge, so it sits directly above the icon.
            authorBounds.bottom = authorIconRect.top;
            authorBounds.top = authorBounds.bottom - authorHeight;
            authorBounds.left = (int) (screenWidth / 720f * 138f);
            authorBounds.right = authorBounds.left + authorWidth;
            authorWorkDrawable.setBounds(authorBounds);
        }

        if (tagIconRect != null) {
            tagBounds = new Rect();
            // The tag hint starts at the icon's bottom edge, so it hangs directly below it.
            tagBounds.top = tagIconRect.bottom;
            tagBounds.bottom = tagBounds.top + tagHeight;
            tagBounds.left = (int) (screenWidth / 720f * 91f);
            tagBounds.right = tagBounds.left + tagWidth;
            tagDrawable.setBounds(tagBounds);
        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        authorWorkDrawable.draw(canvas);
        tagDrawable.draw(canvas);
    }

    @Override
    protected boolean dismissOnTouch() {
        return true;
    }

    @Override
    protected boolean showOverMenu() {
        return false;
    }
}
