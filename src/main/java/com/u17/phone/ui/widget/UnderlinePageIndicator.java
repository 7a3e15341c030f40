/*
 * Draws a dot that tracks a bound ViewPager and lets touches on the indicator drive the pager. As
 * the pager scrolls, its page-change callbacks store the page index and offset, and onDraw places
 * a filled circle in the matching horizontal slot. A drag past the touch slop is forwarded to the
 * pager as a fake drag. A tap in the left or right third moves to the previous or next page. When
 * fading is on, FadeRunnable lowers the paint alpha every FADE_STEP ms, and any scroll restores
 * full opacity. setViewPager must come before setCurrentItem.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.u17.comic.phone.R;

/**
 * 根据ViewPager页面的切换从新绘制一条在底部移动的indicator
 */
public class UnderlinePageIndicator extends View implements PageIndicator{
    /**
     * Value of activePointerId when no pointer is tracked; it is restored on up or cancel after a
     * drag.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Null until setViewPager runs; while it is null, onDraw draws nothing and onTouchEvent
     * returns false.
     */
    private ViewPager viewPager;
    /**
     * Receives every page-change callback after this view has updated its own state.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Horizontal distance in pixels that a move must exceed before a touch counts as a drag; it
     * stays 0 in edit mode.
     */
    private int touchSlop;
    /**
     * X of the tracked pointer at the last forwarded drag step; deltas passed to fakeDragBy are
     * measured from it.
     */
    private float lastTouchX = -1;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Becomes true once a move passes the slop; the tap-to-switch logic on up runs only while it
     * is false.
     */
    private boolean isDragging;

    /**
     * Page index from the latest scroll or selection; it is also saved and restored with the
     * instance state.
     */
    private int currentPosition;
    /**
     * Fraction of the way toward the next page, as reported by onPageScrolled; added to
     * currentPosition to place the circle.
     */
    private float positionOffset;
    /**
     * Last reported scroll state; onPageSelected acts only when it is idle, and the fade is not
     * rescheduled while it is dragging.
     */
    private int scrollState;
    /**
     * Draws the circle; its alpha doubles as the fade level, so FadeRunnable and onPageScrolled
     * change it directly.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    boolean fadesEnabled;
    private int fadeDelay;
    private int fadeLength;
    /**
     * Milliseconds between fade steps, and the divisor used to turn fadeLength into a number of
     * steps.
     */
    private static final int FADE_STEP = 30;

    /**
     * A single shared instance, so removeCallbacks can cancel any pending post of it.
     */
    final Runnable fadeRunnable = new FadeRunnable(this);
    /**
     * Alpha removed per fade step; for example, fadeLength 400 gives 400/30 = 13 steps and 255/13
     * = 19, so alpha goes 255, 236, … 8, 0 over 14 steps.
     */
    int fadeAlphaStep;

    public UnderlinePageIndicator(Context context){
        this(context,null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs){
        // Falls back to the theme's indicator style attribute for defaults.
        this(context,attrs,R.attr.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // In the layout editor, resource and attribute reads are skipped and every field keeps its
        // Java default.
        if ( isInEditMode() ){
            return;
        }

        Resources resources = getResources();
        // Resource defaults apply whenever the XML leaves an attribute unset.
        boolean defaultFades = resources.getBoolean(R.bool.default_underline_indicator_fades);
        int fadDelay = resources.getInteger(R.integer.default_underline_indicator_fade_delay);
        int fadeLength = resources.getInteger(R.integer.default_underline_indicator_fade_length);
        int defaultSelectedColor = resources.getColor(R.color.default_underline_indicator_selected_color);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.UnderlinePageIndicator,defStyle,0);
        // Attributes are read by index in the styleable's declared order: 0 background, 1 color, 2
        // fades, 3 fade delay, 4 fade length.
        setFades(typedArray.getBoolean(2,defaultFades));
        setSelectedColor(typedArray.getColor(1, defaultSelectedColor));
        setFadeDelay(typedArray.getInteger(3,fadDelay));
        setFadeLength(typedArray.getInteger(4,fadeLength));

        Drawable background = typedArray.getDrawable(0);
        if ( background != null ){
            setBackgroundDrawable(background);
        }

        // Recycled only after every index has been read.
        typedArray.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * 是否淡入淡出的显示方式
     */
    public boolean getFades(){
        return fadesEnabled;
    }

    /**
     * 设置是指淡入淡出的显示方式
     */
    public void setFades(boolean fades){
        // Does nothing when the value is unchanged, so repeated calls do not queue extra fade
        // runs.
        if ( fades != fadesEnabled ){
            fadesEnabled = fades;
            if ( fades ){
                // Starts fading from the current alpha on the next message loop.
                post(fadeRunnable);
            }else{
                // Cancels any pending fade step and shows the circle fully opaque again.
                removeCallbacks(fadeRunnable);
                paint.setAlpha(255);
                invalidate();
            }
        }
    }

    /**
     * 获取淡入淡出的显示延迟时间
     */
    public int getFadeDelay() {
        return fadeDelay;
    }

    /**
     * 设置淡入淡出的显示延迟时间
     */
    public void setFadeDelay(int fadeDelay) {
        // Takes effect the next time onPageScrolled schedules a fade; a fade already scheduled
        // keeps its old delay.
        this.fadeDelay = fadeDelay;
    }

    /**
     * 获取淡出需要的时间
     */
    public int getFadeLength(){
        return fadeLength;
    }

    /**
     * 设置淡出需要的时间
     */
    public void setFadeLength(int fadeLength){
        this.fadeLength = fadeLength;
        // Both divisions are integer divisions; see fadeAlphaStep for a worked value.
        fadeAlphaStep = 255 / (this.fadeLength / FADE_STEP);
    }

    public int getSelectedColor(){
        return this.paint.getColor();
    }

    public void setSelectedColor(int color){
        // Paint.setColor also replaces the alpha, so a fade in progress continues from the new
        // color's alpha.
        this.paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if ( viewPager == null ){
            return;
        }
        // Reading the adapter without a null check relies on setViewPager refusing pagers that
        // lack one.
        int count = viewPager.getAdapter().getCount();
        if ( count == 0 ){
            return;
        }

        // If the adapter shrank below the stored position, snap to the last page and skip this
        // frame; setCurrentItem invalidates, so the next frame draws.
        if ( currentPosition >= count ){
            setCurrentItem(count - 1);
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Splits the inner width into one slot per page; for example, 300 px and 3 pages gives 100
        // px slots.
        final float pageWidth = (getWidth() - paddingLeft - paddingRight) / (1f * count);
        // Interpolates between slots; position 1 with offset 0.5 gives left = 150 and right = 250
        // in that example.
        final float left = paddingLeft + ((currentPosition + positionOffset) * pageWidth);
        final float right = left + pageWidth;
        final float top = paddingTop;
        final float bottom = getHeight() - paddingBottom;

        // The circle is centred in the slot, one third of the inner height down from the top, with
        // a radius of one third of that height.
        final float cicleRadius = (bottom - top) / 3;

        //画圆形
        canvas.drawCircle((right - left) / 2 + left, (bottom - top) / 3 + top, cicleRadius, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // If the base View consumes the event, for example because it is clickable, the indicator
        // does nothing with it.
        if ( super.onTouchEvent(ev) ){
            return true;
        }
        // Returning false lets the event go to other handlers when there is no pager or no page.
        if ( (viewPager == null) || (viewPager.getAdapter().getCount() == 0) ){
            return false;
        }

        // Masks off the pointer-index bits so that pointer down and up events match their cases.
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch ( action ){
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
            {
                // Indices shift as pointers come and go, so the tracked pointer is found by its
                // id.
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastTouchX;

                // The slop check runs only until a drag starts; after that every move is
                // forwarded.
                if ( !isDragging ){
                    if ( Math.abs(deltaX) > touchSlop ){
                        isDragging = true;
                    }
                }

                if ( isDragging ){
                    // lastTouchX is not updated before the slop is passed, so the move that starts
                    // a drag forwards the whole distance from the down point.
                    lastTouchX = x;
                    // The first dragging move starts the fake drag; if beginFakeDrag returns
                    // false, the delta is dropped.
                    if ( viewPager.isFakeDragging() || viewPager.beginFakeDrag()){
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // A tap only counts when no drag happened during this gesture.
                if ( !isDragging ){
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    // The outer thirds are tap zones; for a width of 600, x < 200 goes back, x >
                    // 400 goes forward, and the middle does nothing.
                    final float sixthWidth = width / 6f;

                    //点击左边部分切换到上一个page
                    if ( (currentPosition > 0) && (ev.getX() < halfWidth - sixthWidth) ){
                        // A cancel still consumes the tap but does not change the page.
                        if ( action != MotionEvent.ACTION_CANCEL ){
                            viewPager.setCurrentItem(currentPosition - 1);
                        }
                        return true;
                    }

                    //点击右边部分切换到下一个
                    else if ( (currentPosition < count - 1) && (ev.getX() > halfWidth + sixthWidth) ){
                        if ( action != MotionEvent.ACTION_CANCEL ){
                            viewPager.setCurrentItem(currentPosition + 1);
                        }
                        return true;
                    }
                }

                // Clears drag state and ends any fake drag so the pager can settle on a page.
                isDragging = false;
                activePointerId = INVALID_POINTER_ID;
                if ( viewPager.isFakeDragging() ){
                    viewPager.endFakeDrag();
                }

                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN:
            {
                // A new finger becomes the tracked pointer, with lastTouchX rebased on it so the
                // drag does not jump.
                final int index = MotionEventCompat.getActionIndex(ev);
                lastTouchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
            {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

                // If the tracked finger lifts, tracking moves to the remaining pointer at index 1
                // or 0.
                if ( pointerId == activePointerId ){
                    final int indexForNewPointer = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, indexForNewPointer);
                }

                // Rebases lastTouchX on the pointer now tracked, so the next delta does not jump.
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));

                break;
            }
        }

        // Every other action is consumed once a pager with pages is bound.
        return true;
    }

    @Override
    public void setViewPager(ViewPager view){
        // Rebinding the same pager does nothing, so no second sync runnable is posted.
        if ( viewPager == view ){
            return;
        }

        if ( viewPager != null ){
            // Detaches this view from the previous pager before switching.
            viewPager.setOnPageChangeListener(null);
        }
        // onDraw and onTouchEvent call getAdapter() without a null check, so a pager without an
        // adapter is rejected here.
        if ( view.getAdapter() == null ){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This replaces any listener set directly on the pager; other observers should register
        // through setOnPageChangeListener to get forwarded callbacks.
        viewPager.setOnPageChangeListener(this);
        invalidate();
        // Starts the first fade after the current message loop, if fading is on.
        post(new InitialSyncRunnable(this));

    }

    @Override
    public void bindViewPager(ViewPager view, int initialPosition){
        // Must run first, because setCurrentItem throws while no pager is bound.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item){
        if ( viewPager == null ){
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Stored immediately, so the next draw uses the new slot even before scroll callbacks
        // arrive.
        currentPosition = item;
        invalidate();
    }

    @Override
    public void refresh(){
        // Only redraws; onDraw re-reads the adapter count each time.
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
        // These are updated on every scroll frame, and onDraw reads them.
        currentPosition = position;
        this.positionOffset = positionOffset;
        if ( fadesEnabled ){
            // A non-zero pixel offset means the pages are moving: cancel the fade and show the
            // circle fully opaque.
            if ( positionOffsetPixels > 0 ){
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            }else if ( scrollState != ViewPager.SCROLL_STATE_DRAGGING ){
                postDelayed(fadeRunnable, fadeDelay);
            }
        }

        invalidate();

        if ( pageChangeListener != null ){
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // When idle, for example after a jump that does not scroll, the position is applied here;
        // otherwise onPageScrolled already tracks it.
        if ( scrollState == ViewPager.SCROLL_STATE_IDLE ){
            currentPosition = position;
            positionOffset = 0;
            invalidate();
            // Runs one fade step now on the UI thread; it returns at once when fading is off.
            fadeRunnable.run();
        }

        if ( pageChangeListener != null ){
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
        pageChangeListener = listener;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state){
        // The cast assumes the state came from this view's onSaveInstanceState.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState(){
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * Carries currentPosition across save and restore on top of View's own state.
     */
    static class SavedState extends BaseSavedState{
        int position;

        public SavedState(Parcelable superState){
            super(superState);
        }

        /**
         * Fields are read in the order writeToParcel writes them: the super state first, then the
         * position.
         */
        private SavedState(Parcel in){
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild saved states.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    /**
     * 逐步降低下划线的透明度直到完全消失
     */
    static class FadeRunnable implements Runnable {
        private final UnderlinePageIndicator indicator;

        FadeRunnable(UnderlinePageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void run() {
            // Stops the chain if fading was turned off between steps.
            if (!indicator.fadesEnabled) {
                return;
            }
            // Clamps at 0; for example, alpha 8 with a step of 19 becomes 0.
            int alpha = Math.max(indicator.paint.getAlpha() - indicator.fadeAlphaStep, 0);
            indicator.paint.setAlpha(alpha);
            indicator.invalidate();
            // Reschedules itself every FADE_STEP ms until the circle is fully transparent.
            if (alpha > 0) {
                indicator.postDelayed(this, FADE_STEP);
            }
        }
    }

    /**
     * 绑定 ViewPager 后开始淡出
     */
    static class InitialSyncRunnable implements Runnable {
        private final UnderlinePageIndicator indicator;

        InitialSyncRunnable(UnderlinePageIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void run() {
            // Checks the flag at run time, so turning fading off before the post runs skips the
            // fade.
            if (indicator.fadesEnabled) {
                indicator.post(indicator.fadeRunnable);
            }
        }
    }

    /**
     * Rebuilds a SavedState through its private Parcel constructor.
     */
    static class SavedStateCreator implements Parcelable.Creator<SavedState> {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    }
}
