/*
 * Page indicator that draws one dot per page, with the current page drawn as a wider rounded bar.
 * setPage stores the count and current index, rebuilds the dot rectangles and requests layout;
 * onMeasure sizes the view from the count, and onDraw paints circles for the stored rectangles and
 * the bar. All sizes are whole multiples of the pixel size of 1 dp.
 */
package com.u17.commonui.emojiInput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.u17.commonui.R;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

public class U17EmojiIndicator extends View {

    private RectF activeRect;
    private ArrayList<Rect> dotRects;

    private int count;
    private int currentIndex;

    private int dotRadius;
    private int dotHeight;
    private int activeWidth;
    private int dotWidth;
    private int dotSpacing;

    private Paint inactivePaint;
    private Paint activePaint;

    public U17EmojiIndicator(Context context) {
        super(context);
        initPaints();
    }

    public U17EmojiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public U17EmojiIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public U17EmojiIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        // With 1 dp = 3 px: radius 6, height 12, bar width 24, spacing 12 and dot width 12.
        int scale = DensityUtils.dpToPx(getContext(), 1);
        dotRadius = 2 * scale;

        dotHeight = 4 * scale;
        activeWidth = 8 * scale;
        dotSpacing = 4 * scale;
        dotWidth = 4 * scale;

        activeRect = new RectF();
        dotRects = new ArrayList<>();

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(Color.parseColor("#4d1DDD8F"));

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(getResources().getColor(R.color.text_color_1DDD8F));
    }

    public void setPage(int total, int current) {
        count = total;
        currentIndex = current;
        computeDotRects();
        requestLayout();
    }

    private void computeDotRects() {
        dotRects.clear();
        activeRect.setEmpty();
        for (int i = 0; i < count; i++) {
            if (currentIndex == i) {
                // With 1 dp = 1 px, 3 pages and current 1: dot 0 spans 0 to 4, the bar spans 8 to
                // 16, and dot 2 starts at 8 + 4 + 4 * 2 = 20.
                int left = (dotWidth * i) + (dotSpacing * i);
                activeRect.set(left, 0, left + activeWidth, dotHeight);
            } else {
                Rect rect = new Rect();
                int left;
                // Dots before the bar use plain spacing; dots after it are shifted by the extra
                // width of the bar.
                if (activeRect.isEmpty()) {
                    left = (dotWidth * i) + (dotSpacing * i);
                } else {
                    left = activeWidth + (dotWidth * (i - 1)) + dotSpacing * i;
                }
                rect.set(left, 0, left + dotWidth, dotHeight);
                dotRects.add(rect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; 3 pages at 1 px per dp give 4 * 2 + 8 + 4 * 2 = 24 wide, and
        // 0 pages give width 0.
        setMeasuredDimension((dotWidth * (count - 1)) + activeWidth + dotSpacing * (count - 1), dotHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Rect rect : dotRects) {
            canvas.drawCircle(rect.left + (rect.right - rect.left) / 2f, rect.top + (rect.bottom - rect.top) / 2f, dotRadius, inactivePaint);
        }
        // The bar's corners use the same radius as the dots.
        canvas.drawRoundRect(activeRect, dotRadius, dotRadius, activePaint);
    }
}
