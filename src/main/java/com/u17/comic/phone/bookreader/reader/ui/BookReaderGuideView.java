/*
 * Full-screen tutorial overlay for the reader that dims the page and splits the screen width into
 * sevenths: previous page on the left two, menu in the middle three, next page on the right two.
 * The icon bounds are computed once from the screen size in initView, and onDraw paints the mask,
 * two white dividers and the three icons. A tap goes through the base class's clickListener, which
 * marks the guide as shown in AppConfig and forwards to the listener set by
 * setOnGuideClickListener; with no listener set, nothing is marked.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

public class BookReaderGuideView extends BaseGuideView {

    private int screenWidth;
    private int screenHeight;
    private int dividerWidth;
    private int iconHeight;
    private int iconWidth;
    private int menuIconWidth;

    private Drawable prePageIcon;
    private Drawable menuIcon;
    private Drawable nextPageIcon;
    private Paint dividerPaint;
    private Paint maskPaint;

    private Rect leftDividerRect;
    private Rect rightDividerRect;

    private BaseGuideView.GuideClickListener guideClickListener;

    public BookReaderGuideView(Context context) {
        super(context);
        initView();
    }

    public BookReaderGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookReaderGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());
        dividerWidth = DensityUtils.dip2px(getContext(), 2);
        iconHeight = DensityUtils.dip2px(getContext(), 63);
        iconWidth = DensityUtils.dip2px(getContext(), 52);
        menuIconWidth = DensityUtils.dip2px(getContext(), 37);

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.WHITE);

        maskPaint = new Paint();
        maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent_black_90));

        // On a 1080 px screen a section is 154.29 px, so the previous-page icon is centred in the
        // first two sections: at density 3 it starts at (308.57 - 156) / 2 = 76.
        float sectionWidth = screenWidth / 7f;

        int preIconLeft = (int) ((sectionWidth * 2 - iconWidth) / 2);
        int iconTop = (int) ((screenHeight - iconHeight) / 2f);
        prePageIcon = ContextCompat.getDrawable(getContext(), R.mipmap.icon_guide_pre_page);
        prePageIcon.setBounds(preIconLeft, iconTop, preIconLeft + iconWidth, iconTop + iconHeight);

        menuIcon = ContextCompat.getDrawable(getContext(), R.mipmap.icon_guide_menu);
        // Centres the menu icon within the middle three sections: 308.57 + (462.86 - 111) / 2
        // gives 484 at the same sizes.
        int menuIconLeft = (int) (sectionWidth * 2 + (sectionWidth * 3 - menuIconWidth) / 2);
        menuIcon.setBounds(menuIconLeft, iconTop, menuIconLeft + menuIconWidth, iconTop + iconHeight);

        nextPageIcon = ContextCompat.getDrawable(getContext(), R.mipmap.icon_guide_next_page);
        // Five sections to the right of the previous-page icon, which centres it in the last two
        // sections.
        int nextIconLeft = (int) (preIconLeft + sectionWidth * 5);
        nextPageIcon.setBounds(nextIconLeft, iconTop, nextIconLeft + iconWidth, iconTop + iconHeight);

        leftDividerRect = new Rect();
        rightDividerRect = new Rect();

        clickListener = new BaseGuideView.GuideClickListener() {
            @Override
            public void onGuideClick() {
                // The guide is marked as shown only when a listener is present to handle the tap.
                if (guideClickListener != null) {
                    AppConfig.getInstance().markBookReaderMenuGuideShown();
                    guideClickListener.onGuideClick();
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.transparent_black_90));

        // The step is truncated to an integer, so the dividers fall at 308 and 770 on a 1080 px
        // screen, slightly off the float-based icon positions.
        int step = (int) (screenWidth / 7f);

        leftDividerRect.left = 2 * step;
        leftDividerRect.top = 0;
        leftDividerRect.right = leftDividerRect.left + dividerWidth;
        leftDividerRect.bottom = screenHeight;
        canvas.drawRect(leftDividerRect, dividerPaint);

        rightDividerRect.left = 5 * step;
        rightDividerRect.top = 0;
        rightDividerRect.right = rightDividerRect.left + dividerWidth;
        rightDividerRect.bottom = screenHeight;
        canvas.drawRect(rightDividerRect, dividerPaint);

        prePageIcon.draw(canvas);
        menuIcon.draw(canvas);
        nextPageIcon.draw(canvas);
    }

    @Override
    public void setOnGuideClickListener(BaseGuideView.GuideClickListener clickListener) {
        // Stored separately from the base clickListener, so the wrapper built in initView can
        // record the guide as shown before forwarding.
        guideClickListener = clickListener;
    }

    @Override
    protected boolean shouldConsumeTap() {
        return true;
    }

    @Override
    protected boolean isTapAnywhere() {
        return false;
    }
}
