/*
 * Overlay that paints a guide image near the bottom-left of the activity's content area until
 * AppConfig records that the guide was seen. Only the Activity constructor runs setupView; the XML
 * constructors leave no drawable and no click wrapper. A click goes through the inherited
 * guideClickListener, marks the guide in AppConfig, then calls the listener given to
 * setOnGuideClickListener. Bounds are recomputed from the inherited screenWidth and screenHeight
 * on every size change.
 */
package com.u17.commonui.emojiInput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.commonui.BaseGuideView;
import com.u17.commonui.R;
import com.u17.configs.AppConfig;

public class EmotionGuideView extends BaseGuideView {
    private Drawable guideDrawable;
    private BaseGuideView.GuideClickListener onGuideClickListener;
    private Activity activity;
    private int viewWidth;
    private int viewHeight;

    public EmotionGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setupView();
    }

    public EmotionGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupView() {
        setBackgroundColor(getResources().getColor(R.color.bg_read));
        // If the guide was already marked, no drawable is loaded and only the background is
        // painted.
        if (!AppConfig.getInstance().isEmotionGuide()) {
            guideDrawable = getResources().getDrawable(R.mipmap.image_guide_emotion);
        }
        guideClickListener = new BaseGuideView.GuideClickListener() {
            @Override
            public void onGuideClick() {
                AppConfig.getInstance().markEmotionGuide();
                // Called with no null check, so setOnGuideClickListener must run before the first
                // click.
                onGuideClickListener.onGuideClick();
            }
        };
    }

    /**
     * Uses the height of the window's content view, falling back to the inherited screenHeight
     * when no activity is held.
     */
    private int getContentHeight(Activity activity) {
        if (activity != null) {
            Rect rect = new Rect();
            activity.getWindow().findViewById(android.R.id.content).getDrawingRect(rect);
            return rect.height();
        } else {
            return screenHeight;
        }
    }

    private void updateDrawableBounds() {
        screenHeight = getContentHeight(activity);
        if (guideDrawable != null) {
            Rect bounds = new Rect();
            // All sizes scale from a 360-unit width, e.g. screenWidth 1080 gives left 24, width
            // 606, height 606 * 148 / 202 = 444, and a bottom margin also of 24.
            int left = screenWidth * 8 / 360;
            int guideRight = screenWidth * 8 / 360;
            int guideWidth = screenWidth * 202 / 360;
            int guideHeight = guideWidth * 148 / 202;
            bounds.right = left + guideWidth;
            bounds.top = screenHeight - guideRight - guideHeight;
            bounds.left = left;
            bounds.bottom = screenHeight - guideRight;
            guideDrawable.setBounds(bounds);
        }
    }

    @Override
    protected boolean dismissOnTouch() {
        return true;
    }

    @Override
    protected boolean enableAutoDismiss() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first reported size is recorded; later changes leave these two fields
        // untouched.
        if (viewWidth == 0 && viewHeight == 0) {
            viewWidth = w;
            viewHeight = h;
        }
        updateDrawableBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guideDrawable != null) {
            guideDrawable.draw(canvas);
        }
    }

    @Override
    public void setOnGuideClickListener(BaseGuideView.GuideClickListener listener) {
        this.onGuideClickListener = listener;
    }
}
