/*
 * Draws a row or column of circles, one per real page of a bound ViewPager, and fills the circle
 * of the selected page. setViewPager makes the indicator the pager's page-change listener. Through
 * that listener, onPageScrolled, onPageSelected and onPageScrollStateChanged update currentPage,
 * selectedPage and scrollState, redraw, and then forward the event to any listener given through
 * setOnPageChangeListener. Touches on the view either fake-drag the pager once movement passes the
 * paging touch slop, or, for a tap, step one page left or right. onMeasure sizes the view from the
 * circle count and radius, and swaps the axes for vertical orientation.
 */
package com.u17.comic.phone.custom_ui;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.u17.comic.phone.R;
import com.u17.commonui.InfiniteIndicator.PageIndicator;
import com.u17.commonui.InfiniteIndicator.RecyclingPagerAdapter;

public class CircleIndicator extends View implements PageIndicator {

    private static final int INVALID_POINTER = -1;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Starts at 0, which is LinearLayout.HORIZONTAL; setOrientation accepts only HORIZONTAL or
     * VERTICAL.
     */
    private int orientation;

    private float radius;
    private boolean centered;
    /**
     * When true (the default), onPageSelected moves the filled circle even mid-scroll; when false
     * it moves it only while the pager's scroll state is idle.
     */
    private boolean snap = true;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Adapter position that bounds the tap-to-step logic in onTouchEvent; setCurrentItem,
     * onPageScrolled and onPageSelected all write it.
     */
    private int currentPage;
    private float positionOffset;
    private int scrollState;

    /**
     * X of the active pointer at the last drag step. Until dragging starts it keeps the
     * ACTION_DOWN position, so the distance compared with touchSlop adds up from the first touch.
     */
    private float lastMotionX = -1;
    private int activePointerId = INVALID_POINTER;
    private boolean isDragging;
    private int touchSlop;
    private int realViewCount;
    /**
     * Adapter position of the filled circle; onDraw reduces it modulo the real page count, so
     * positions beyond the real count still map to a circle.
     */
    private int selectedPage ;
    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    /**
     * In the layout editor the constructor returns before reading resources, so the paints keep
     * their defaults and touchSlop stays 0. Otherwise each styled attribute wins when set, and the
     * resource default fills in when it is not.
     */
    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) return;

        //Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

        centered = a.getBoolean(R.styleable.CirclePageIndicator_vpiCentered, defaultCentered);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_vpiPageColor, defaultPageColor));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_vpiStrokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_vpiStrokeWidth, defaultStrokeWidth));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_vpiFillColor, defaultFillColor));

        radius = a.getDimension(R.styleable.CirclePageIndicator_vpiRadius, defaultRadius);

        // The TypedArray is recycled only after every attribute read above; reading from it
        // afterwards is not allowed.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging touch slop scaled for screen density; onTouchEvent starts a fake drag only after
        // horizontal movement exceeds it.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

    }
    public void setRealViewCount(int realViewCount){
        this.realViewCount = realViewCount;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public boolean isCentered() {
        return centered;
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * requestLayout rather than invalidate, because onMeasure swaps which measure spec feeds the
     * width and which feeds the height.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public boolean isSnap() {
        return snap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }
        // The adapter must be a RecyclingPagerAdapter or this cast throws; with zero or one real
        // page nothing is drawn.
        final int count = ((RecyclingPagerAdapter) viewPager.getAdapter()).getRealCount();
        if (count <= 1) {
            return;
        }

        // The long axis is the one the circles are spread along; the short axis only places the
        // centre line at padding plus radius.
        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Circle centres are spaced 3 radii apart, leaving a gap of one radius between
        // neighbouring circles.
        final float threeRadius = radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Shifts the first centre so the whole run sits in the middle of the padded space.
        // Example: radius 10, four pages, width 200, no padding: 10 + 100 - 60 gives a first
        // centre at 50, then 80, 110 and 140.
        if (centered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // The page fill is shrunk by half the stroke width, so the fill stays inside the stroke
        // drawn at the full radius. Example: radius 10 with a stroke width of 2 gives a fill
        // radius of 9.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

		/*
         * Draw stroked circles
		 */
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Draw the stroke
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

		/*
         * Draw the filled circle for the selected page
		 */
        float cx = ((selectedPage % count) * threeRadius);
        if (orientation == HORIZONTAL) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (super.onTouchEvent(ev)) {
            return true;
        }
        // This check uses the adapter's full getCount, whereas drawing uses the real count.
        if (viewPager == null || viewPager.getAdapter().getCount() == 0) {
            return false;
        }

        // Masking drops the pointer-index bits, so secondary pointer down and up events match
        // their case labels.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If the lookup finds no pointer, the exception from getX is caught and printed,
                // and x stays 0 for this move.
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                float x = 0;
                try {
                    x = MotionEventCompat.getX(ev, activePointerIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final float deltaX = x - lastMotionX;

                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                // lastMotionX moves forward only while dragging, so each fake-drag step passes
                // only the distance covered since the previous step.
                if (isDragging) {
                    lastMotionX = x;
                    // A fake drag is started on first use. If beginFakeDrag refuses, this move is
                    // not passed on to the pager.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }
                break;
            }
            // A newly pressed pointer becomes the active one, and its X becomes the reference for
            // the next delta.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(ev);
                lastMotionX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                // When the active pointer lifts, tracking moves to the other of the first two
                // pointers, so the drag continues without a jump.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap. The left third goes back a page and
                // the right third goes forward one. Example: width 600 gives bounds at 200 and
                // 400. A cancel matches a zone but does not change the page.
                if (!isDragging) {
                    // A tap on the left or right part moves to the neighbouring page
                    final int totalCount = viewPager.getAdapter().getCount();
                    final float centerx = getWidth() / 2.0f;
                    final float leftb = centerx - (getWidth() / 6.0f);
                    final float rightb = centerx + (getWidth() / 6.0f);
                    if (currentPage > 0 && ev.getX() < leftb) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        break;
                    }
                    if (currentPage < totalCount - 1 && ev.getX() > rightb) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        break;
                    }
                }
                // Drag state is cleared on every release that was not handled as a tap. Ending the
                // fake drag lets the pager settle on a page.
                isDragging = false;
                activePointerId = INVALID_POINTER;

                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }

                break;
            }
        return true;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again changes nothing.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches this indicator from the previously bound pager before switching.
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // setOnPageChangeListener replaces the pager's single listener, so other code must
        // register through this class's setOnPageChangeListener to keep receiving events.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Only currentPage changes here; the filled circle moves when the pager reports the change
        // through onPageSelected.
        currentPage = item;
        invalidate();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // currentPage tracks the left page of an ongoing scroll, so tap stepping uses the position
        // the pager is currently showing.
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // selectedPage, which drives the filled circle, changes only here, and only when snap is
        // on or the pager is idle.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            selectedPage = position;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For vertical orientation the width spec is measured like a height and the height spec
        // like a width, so the circles stack along the vertical axis.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // With no pager bound, the size offered by the parent is used as is.
            if (viewPager == null) {
                result = specSize;
            } else {
                final int count = ((RecyclingPagerAdapter) viewPager.getAdapter()).getRealCount();
                // Content is count diameters plus one radius between neighbours, plus 1. Example:
                // four pages of radius 10 with no padding gives 80 + 30 + 1 = 111.
                result = (int) (getPaddingLeft() + getPaddingRight()
                        + (count * 2 * radius) + (count - 1) * radius + 1);
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One diameter plus vertical padding plus 1. Example: radius 10 with no padding gives
            // 21.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

}
