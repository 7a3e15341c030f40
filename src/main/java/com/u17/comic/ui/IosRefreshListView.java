/*
 * Adds pull-to-refresh and load-more to a ListView. An inflated header sits at adapter position 0
 * and is hidden by selecting position 1, and a footer sits at the end. The view registers itself
 * as its own scroll listener and forwards events to the caller's listener. Touch moves stretch the
 * header's top padding, and onScroll switches the header between pull and release states as its
 * bottom crosses a threshold. Lifting the finger in the release state calls prepareForRefresh and
 * then the OnRefreshListener; the caller then calls onRefreshComplete to restore the header, and
 * onMoreStop to stop load-more requests near the end.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IosRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private final static String logTag = IosRefreshListView.class.getSimpleName();

    private final boolean refreshDisabled = false;
    /**
     * When false, the header is removed, and handleMove, the finger-up refresh path and fling
     * snapping are skipped.
     */
    private boolean refreshModeOpen = true;
    /**
     * Last state passed to onScrollStateChanged; onScroll uses it to tell a finger drag from a
     * fling.
     */
    private int scrollState;

    private ViewGroup headerView = null;
    private TextView headerText = null;

    private TextView timeText = null;
    private ImageView arrowImage = null;
    private ProgressBar headerProgress = null;
    private ViewGroup footerView = null;
    /**
     * Top padding taken from the header layout; resetHeaderPadding restores it and handleMove
     * never sets less.
     */
    private int headerPaddingTop;

    /**
     * Y of the last ACTION_DOWN, the origin from which handleMove measures the pull distance.
     */
    private int touchDownY;

    private RotateAnimation rotateUpAnimation = null;
    private RotateAnimation rotateDownAnimation = null;

    private OnMoreListener moreListener = null;
    private OnRefreshListener refreshListener = null;
    private OnScrollListener userScrollListener = null;

    private static final int STATE_LOCAL = 1;
    private static final int STATE_HEADER_PULL = 2;
    private static final int STATE_HEADER_RELEASE = 3;
    private static final int STATE_HEADER_REFRESH = 4;

    private static final int STATE_FOOTER_STOP = 5;
    private static final int STATE_FOOTER_LOCAL = 6;

    /**
     * Moves from LOCAL to PULL and RELEASE (back and forth) to REFRESH, and returns to LOCAL
     * through resetHeaderState.
     */
    private int headerState = STATE_LOCAL;
    /**
     * Only STATE_FOOTER_STOP is tested: while it is set, onScroll no longer calls the
     * OnMoreListener.
     */
    private int footerState = STATE_FOOTER_LOCAL;

    /**
     * Header height as reported by ContextUtil.getViewHeight at creation; both the pull padding
     * and the release threshold use it.
     */
    private int headerHeight;

    private boolean footerReady = true;

    private boolean showFooter = true;

    /**
     * First visible position from the latest onScroll, starting at 1 because position 0 is the
     * hidden header.
     */
    private int curSelection = 1;

    /**
     * When set, setLastUpdatedTime puts an extra notice before the time; prepareForRefresh clears
     * it.
     */
    private boolean first = false;

    public IosRefreshListView(final Context context) {
        super(context);
        initViews();

    }

    public IosRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IosRefreshListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Turning refresh mode off removes the header from the list; turning it on again does not add
     * it back.
     */
    public void setRefreshModeOpen(boolean refreshModeOpen) {
        this.refreshModeOpen = refreshModeOpen;
        if (refreshModeOpen == false) {
            removeHeaderView(headerView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Selecting position 1 before the base attach runs scrolls the header at position 0 out of
        // view.
        if (refreshModeOpen) {
            setSelection(1);
        }
        super.onAttachedToWindow();
    }

    /**
     * Keeps the caller's listener instead of replacing this view's own registration, which
     * initViews made on the base class; onScroll and onScrollStateChanged forward to it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

    /**
     * Inflates a new footer and resets the load-more state; the footer is attached only when
     * showFooter is set.
     */
    private void createFooter() {
        footerView = (ViewGroup) ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.more_view, this, false);
        footerState = STATE_FOOTER_LOCAL;
        footerReady = true;
        if (showFooter) {
            addFooterView(footerView);
        }
    }

    /**
     * When the last visible position is below 20, the footer is hidden and removed. When it is
     * above 20, the footer stays, shows alertWord, ignores clicks on its text and hides its
     * spinner.
     */
    public void setFootViewStopLoad(String alertWord) {
        if (getAdapter() != null) {
            if (getLastVisiblePosition() < 20) {
                footerView.setVisibility(View.GONE);
                removeFooterView(footerView);
            }
        }
        if (getAdapter() != null) {
            if (getLastVisiblePosition() > 20) {
                TextView txt = (TextView) footerView.findViewById(R.id.txt_more_remind);
                txt.setText(alertWord);
                txt.setClickable(false);
                footerView.findViewById(R.id.progressbar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing before adding keeps a single copy of the footer and puts it back at the end of the
     * footer list.
     */
    public void footerViewVisible(boolean visible) {
        if (visible) {
            if (this.footerView == null) {
                createFooter();
            } else {
                removeFooterView(this.footerView);
                addFooterView(this.footerView);
            }
        } else {
            if (this.footerView != null) {
                removeFooterView(this.footerView);
            }
        }
    }

    public void setHeader() {

    }

    /**
     * Every constructor calls this after super. It builds both arrow rotations, inflates the
     * header and footer, and registers this view as the base scroll listener.
     */
    private void initViews() {

        // Turns the arrow from 0 to -180 degrees around its centre over 250 ms and keeps the end
        // pose; it plays on entering the release state, and rotateDownAnimation reverses it.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);

        headerView = (ViewGroup) ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.listview_refresh_head,
                this, false);
        headerText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        timeText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        // The layout's top padding is captured before any pull changes it.
        headerPaddingTop = headerView.getPaddingTop();
        resetHeaderPadding();
        headerHeight = ContextUtil.getViewHeight(headerView);
        headerState = STATE_LOCAL;

        addHeaderView(headerView);

        createFooter();

        // Goes to the base class directly because setOnScrollListener here only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    /**
     * Builds the header timestamp. When millis has the same month-day as today, as given by
     * DataTypeUtils.getTimeMMDD, only hour-minute is shown; otherwise it shows month-day, a space,
     * then hour-minute.
     */
    public void setLastUpdatedTime(long millis) {
        String lastUpdateText = "";

        if (first) {
            lastUpdateText += "您之前未访问此分类,";
        }
        lastUpdateText += "更新时间为：";

        Long curTime = System.currentTimeMillis();
        String today = DataTypeUtils.getTimeMMDD(curTime);

        String update = DataTypeUtils.getTimeMMDD(millis);

        if (today != null && today.equals(update)) {
            lastUpdateText += DataTypeUtils.getTimeHHMM(millis);
        } else {
            lastUpdateText += update;
            lastUpdateText += " " + DataTypeUtils.getTimeHHMM(millis);
        }

        timeText.setText(lastUpdateText);
    }

    public int getCurSelection() {
        return curSelection;
    }

    /**
     * Does nothing when already LOCAL. Otherwise it restores the padding, the pull prompt and the
     * down arrow without animation, and hides the spinner.
     */
    private void resetHeaderState() {
        if (headerState != STATE_LOCAL) {
            headerState = STATE_LOCAL;
            resetHeaderPadding();
            headerText.setText("向下拉刷新");
            arrowImage.setImageResource(R.drawable.triangle_cornor_down);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Marking the header as refreshing makes onScroll and onTouchEvent skip pull handling until
     * resetHeaderState runs.
     */
    public void setHeaderGone() {
        headerState = STATE_HEADER_REFRESH;
    }

    /**
     * Shows the spinner and refreshing text in place of the arrow and enters STATE_HEADER_REFRESH,
     * which blocks pull handling until onRefreshComplete.
     */
    public void prepareForRefresh() {
        resetHeaderPadding();
        arrowImage.setVisibility(View.GONE);
        arrowImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText("正在刷新");
        headerState = STATE_HEADER_REFRESH;

        first = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    public void onRefresh() {
        ULog.d(logTag, "onRefresh");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The timestamp is written before the header is reset and scrolled away.
     */
    public void onRefreshComplete(long time) {
        setLastUpdatedTime(time);
        onRefreshComplete();
    }

    /**
     * Resets the header and reselects position 1 so the header leaves the screen again.
     */
    public void onRefreshComplete() {
        ULog.d(logTag, "onRefreshComplete");
        resetHeaderState();

        if (headerView != null) {
            invalidateViews();
            setSelection(1);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getY();

        // Every event is still passed to the base class afterwards, so the list keeps scrolling
        // while the header is pulled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                // handleMove may turn the scroll bar off during a pull; it is turned back on at
                // finger-up.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // Acts only when the header is at the top, not already refreshing, and refresh
                // mode is on. A release in STATE_HEADER_RELEASE starts the refresh; any other
                // state snaps the header away.
                if ((getFirstVisiblePosition() == 0) && (headerState != STATE_HEADER_REFRESH) && refreshModeOpen) {
                    if (headerState == STATE_HEADER_RELEASE) {
                        headerState = STATE_HEADER_REFRESH;
                        prepareForRefresh();
                        onRefresh();
                    } else {
                        resetHeaderState();
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Goes through every historical sample for every pointer. While the header is in PULL or
     * RELEASE, it sets the top padding from the pull distance, and the last sample processed sets
     * the final padding.
     */
    private void handleMove(MotionEvent event) {

        if (refreshModeOpen && (headerView != null)) {
            final int historySize = event.getHistorySize();
            int pointerCount = 1;

            // Pointer-aware MotionEvent methods are looked up reflectively for older API levels
            try {
                // If the method is absent, pointerCount stays 1 and only the first pointer is
                // read.
                Method method = MotionEvent.class.getMethod("getPointerCount");
                pointerCount = (Integer) method.invoke(event);
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                System.err.println("unexpected " + e);
            } catch (InvocationTargetException e) {
                System.err.println("unexpected " + e);
            }
            for (int h = 0; h < historySize; h++) {
                for (int p = 0; p < pointerCount; p++) {
                    if ((headerState == STATE_HEADER_RELEASE) || (headerState == STATE_HEADER_PULL)) {
                        if (isVerticalFadingEdgeEnabled()) {
                            setVerticalScrollBarEnabled(false);

                        }
                        int historicalY = 0;
                        try {
                            // Without getHistoricalY(pointer, pos), the single-pointer
                            // getHistoricalY(pos) is used; an access or invocation failure leaves
                            // historicalY at 0.
                            Method method = MotionEvent.class.getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE);
                            historicalY = ((Float) method.invoke(event, p, h)).intValue();
                        } catch (NoSuchMethodException e) {
                            historicalY = (int) event.getHistoricalY(h);
                        } catch (IllegalArgumentException e) {
                            throw e;
                        } catch (IllegalAccessException e) {
                            System.err.println("unexpected " + e);
                        } catch (InvocationTargetException e) {
                            System.err.println("unexpected " + e);
                        }
                        // The pull distance minus the header height, damped by 1.7. For example,
                        // touchDownY 100, historicalY 400 and headerHeight 60 give (300 - 60) /
                        // 1.7 = 141; a short pull gives a negative value, which the next line
                        // clamps.
                        int topPadding = (int) (((historicalY - touchDownY) - headerHeight) / 1.7);

                        if (topPadding < headerPaddingTop)
                            topPadding = headerPaddingTop;
                        headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(),
                                headerView.getPaddingBottom());
                    }
                }
            }
        }
    }

    /**
     * Going back to LOCAL lets onScroll call onMore again.
     */
    public void onMoreLoadComp() {
        footerState = STATE_FOOTER_LOCAL;
    }

    /**
     * Blocks further onMore calls and updates the footer with an empty message.
     */
    public void onMoreStop() {
        footerState = STATE_FOOTER_STOP;
        setFootViewStopLoad("");
    }

    public void onMoreStop(String info) {
        footerState = STATE_FOOTER_STOP;
        setFootViewStopLoad(info);
    }

    /**
     * Here first is the first visible position, shadowing the field of the same name.
     */
    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int total) {
        curSelection = first;
        if (getAdapter() != null) {
            // Fires when the visible rows reach the second-to-last row: total 22, first 12 and
            // visibleCount 9 give 21 >= 21. footerState is not changed here, so onMore repeats on
            // each such callback until onMoreStop.
            if (footerState != STATE_FOOTER_STOP && first + visibleCount >= (total - 1)) {
                ULog.d(logTag, "check right");
                if (moreListener != null) {
                    moreListener.onMore();
                }
            }
        }

        if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) && (headerState != STATE_HEADER_REFRESH)
                && (headerView != null)) {
            if (first == 0) {
                arrowImage.setVisibility(View.VISIBLE);
                // A header bottom beyond headerHeight + 40 pixels means release. With headerHeight
                // 60, a bottom of 101 flips the arrow up and a bottom of 99 goes back to pull; the
                // state checks make each switch run once per change.
                if ((headerView.getBottom() > (headerHeight + 40)) && (headerState != STATE_HEADER_RELEASE)) {
                    headerText.setText("松手刷新");
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    headerState = STATE_HEADER_RELEASE;
                } else if ((headerView.getBottom() < (headerHeight + 40)) && (headerState != STATE_HEADER_PULL)) {
                    headerText.setText("下拉刷新");
                    // Coming from LOCAL the arrow already points down, so the reverse rotation
                    // plays only after a release.
                    if (headerState != STATE_LOCAL) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(rotateDownAnimation);
                    }
                    headerState = STATE_HEADER_PULL;
                }
            } else {
                // Once the header scrolls off during a drag, the pull is dropped.
                arrowImage.setVisibility(View.GONE);
                resetHeaderState();
            }
        } else if ((scrollState == SCROLL_STATE_FLING) && (first == 0) && (headerState != STATE_HEADER_REFRESH)
                && refreshModeOpen) {
            // A fling that reaches the top snaps back to position 1 instead of leaving the header
            // in view.
            setSelection(1);
        }

        // Forwarded after this view has updated its own header and footer state.
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, first, visibleCount, total);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        this.scrollState = state;
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception from the base detach is caught and dropped.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
        }

    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public interface OnMoreListener {
        public void onMore();
    }

    public interface OnRefreshListener {
        public void onRefresh();

    }

}
