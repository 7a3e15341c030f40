/*
 * Draws a row of page dots for a ViewPager whose adapter is a RecyclingPagerAdapter. The current
 * page is painted as a bitmap and the other pages as translucent circles. After setViewPager
 * registers this view as the pager's page-change listener, scroll and selection callbacks update
 * currentPage, trigger a redraw and are passed on to an optional extra listener. Dot positions are
 * computed per binding or refresh from the adapter's real count. currentPage is folded onto the
 * dots with a modulo, so a pager with more items than dots still maps onto them.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.InfiniteIndicator.RecyclingPagerAdapter;
import com.u17.commonui.InfiniteIndicator.PageIndicator;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

public class SevenIndicator extends View implements PageIndicator {
    private int scrollState;
    private int currentPage;
    private float dotCenterY;
    private int orientation;
    /**
     * Centre x of each dot in pixels; null until a pager with more than one real page is bound.
     */
    private float[] dotCenters;
    private Paint dotPaint;
    private int dotRadius;
    private int dotSpacing;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Paint bitmapPaint;
    private Bitmap selectedBitmap;
    private Rect selectedRect;

    public SevenIndicator(Context context) {
        super(context);
        initPaints();
    }

    public SevenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SevenIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        dotRadius = DensityUtils.dip2px(AppConfig.getAppContext(), 3.5f);
        dotSpacing = DensityUtils.dip2px(AppConfig.getAppContext(), 5f);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#7fffffff"));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_boutique_gallery_indicator_selected);
    }

    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                // requestLayout is needed because vertical orientation swaps which spec each
                // measure helper receives.
                requestLayout();
                return;
        }

        throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager does nothing, which keeps the listener from being added twice.
        if (this.viewPager == viewPager) {
            return;
        }

        if (this.viewPager != null) {
            // Detaching from the old pager stops its callbacks from moving these dots.
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        computeDotPositions();
        invalidate();

    }

    private void computeDotPositions() {
        // The cast requires an RecyclingPagerAdapter; the dot count follows getRealCount, not
        // the pager's item count.
        int dotCount = ((RecyclingPagerAdapter) viewPager.getAdapter()).getRealCount();
        // With fewer than two pages nothing is computed here, and onDraw draws nothing while the
        // array is null or has one entry.
        if (dotCount > 1) {
            dotCenters = new float[dotCount];

            float x = getPaddingLeft() + this.dotRadius;

            dotCenterY = getPaddingTop() + this.dotRadius;

            for (int i = 0; i < dotCount; i++) {
                dotCenters[i] = x;
                // Centres step by one diameter plus the spacing; e.g. padding 0, radius 7px and
                // spacing 10px give 7, 31 and 55.
                x += this.dotRadius * 2 + this.dotSpacing;
            }
        }
    }

    /**
     * One Rect is reused on every draw. It is the square of side two radii centred on x and
     * dotCenterY, and the selected bitmap is scaled into it.
     */
    private Rect getSelectedRect
            (float x) {
        if (selectedRect == null) {
            selectedRect = new Rect((int) (x - dotRadius), (int) (dotCenterY - dotRadius), (int) (x + dotRadius),
                    (int) (dotCenterY + dotRadius));
        } else {
            selectedRect.set((int) (x - dotRadius), (int) (dotCenterY - dotRadius), (int) (x + dotRadius),
                    (int) (dotCenterY + dotRadius));
        }
        return selectedRect;
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The pager is moved as well, and currentPage is set at once so the dots redraw without
        // waiting for the scroll callbacks.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void refresh() {
        if (viewPager != null) {
            // Clearing first lets a drop to one page remove the old dots, since
            // computeDotPositions builds nothing below two pages.
            dotCenters = null;
            computeDotPositions();
            requestLayout();
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // currentPage tracks the position ViewPager reports as the first visible page on each
        // scroll step, and the extra listener then gets the same call.
        currentPage = position;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a drag or settle is under way, the selection is left to onPageScrolled; only an
        // idle pager applies it here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            // In vertical orientation, the dot thickness is measured for the width and the row
            // length for the height.
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // An exact size is taken as given. With no pager bound, the spec size is also used, since
        // there is no page count to size by.
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = specSize;
        } else {
            int count = ((RecyclingPagerAdapter) viewPager.getAdapter()).getRealCount();
            // E.g. 5 dots with radius 7px, spacing 10px and no padding give 70 + 4 × 10 = 110px,
            // capped by the spec size under AT_MOST.
            result = getPaddingLeft() + getPaddingRight() + (count * 2 * dotRadius);
            result += (count - 1) * dotSpacing;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 2 * dotRadius + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null || dotCenters == null || dotCenters.length <= 1) {
            return;
        }
        for (int i = 0; i < dotCenters.length; i++) {
            // The modulo maps pager positions onto the dots; e.g. 3 dots with currentPage 7
            // highlight dot 1.
            if (currentPage % dotCenters.length != i) {
                canvas.drawCircle(dotCenters[i], dotCenterY, dotRadius, dotPaint);
            } else {
                //当前焦点的位置为i
                if (selectedBitmap != null && bitmapPaint != null) {
                    //绘制bitmap时复用同一个Rect
                    canvas.drawBitmap(selectedBitmap, null, getSelectedRect(dotCenters[i]), bitmapPaint);
                }
            }
        }
    }
}
