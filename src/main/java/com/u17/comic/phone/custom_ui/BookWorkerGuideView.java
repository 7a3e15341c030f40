/*
 * Shows a full-screen guide image over the reading background and dismisses on touch. A tap
 * records that the swipe guide was shown and then notifies the registered listener.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseGuideView;
import com.u17.configs.AppConfig;

public class BookWorkerGuideView extends BaseGuideView{

    private Drawable guideDrawable;

    public BookWorkerGuideView(Context context) {
        super(context);
        // Only this constructor calls init. Views made with the AttributeSet constructors have no
        // drawable, background or tap handler set here.
        init();

    }


    private void init() {
        setBackgroundColor(getResources().getColor(R.color.bg_read));
        guideDrawable = getResources().getDrawable(R.mipmap.icon_book_worker_guide);
        guideClickListener = new GuideClickListener() {
            @Override
            public void onGuideClick() {
                // guideListener is called without a null check, so setOnGuideClickListener must be
                // called before the first tap.
                AppConfig.getInstance().markBookWorkerSwipe();
                guideListener.onGuideClick();
            }
        };
    }

    public BookWorkerGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookWorkerGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(guideDrawable != null){
            guideDrawable.draw(canvas);
        }
    }

    /**
     * Keep the first size passed to onSizeChanged; later size changes leave them as they are.
     */
    private int lastWidth;
    private int lastHeight;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(lastWidth == 0 && lastHeight == 0){
            lastWidth = w;
            lastHeight = h;
        }
        updateDrawableBounds();
    }

    /**
     * 更新drawable图片位置
     */
    private void updateDrawableBounds() {
        if(guideDrawable != null){
            Rect rect = new Rect();

            // The bounds come from the superclass's viewWidth and viewHeight: full width, top at
            // 410/640 of the height, and a height of 2/5 of the width. For 1000x1600 this gives
            // the rect (0,1025,1000,1425).
            int imgWidth = viewWidth * 2/5;
            int leftTopY = viewHeight * 410/640;

            int right = viewWidth;
            int top = leftTopY;

            rect.right = right;
            rect.top = top;
            rect.left = 0;
            rect.bottom = top + imgWidth;
            guideDrawable.setBounds(rect);
        }
    }

    private GuideClickListener guideListener;
    @Override
    public void setOnGuideClickListener(GuideClickListener listener) {
        guideListener = listener;
    }

    @Override
    protected boolean enableTouchIntercept() {
        return true;
    }

    @Override
    protected boolean dismissOnTouch() {
        return true;
    }

}
