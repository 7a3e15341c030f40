/*
 * A paging ListView. A footer is shown only when the list holds more rows than fit on screen, and
 * that visibility decides whether scrolling near the end may ask the OnMoreListener for another
 * page. loadState is set to STOP before each request and cleared by onMoreLoadComp or
 * setEnableFooter, so one request runs at a time. The view handles its own scroll events and
 * passes only state changes on to the caller's listener.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.u17.comic.phone.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

/**
 * ListView 分页加载控件
 * 
 */
public class MoreListView extends ListView implements AbsListView.OnScrollListener {

    private final static String logTag = MoreListView.class.getSimpleName();

    private ViewGroup footerRoot = null;
    private OnMoreListener moreListener = null;
    private OnScrollListener scrollListener = null;

    private int loadState = STATE_FOOTER_LOCAL;
    /**
     * Set and cleared only by setFooterVisiable, together with the footer content's visibility.
     */
    private boolean canLoadMore = false;

    private boolean enableFooter = true;

    private static final int STATE_FOOTER_STOP = 5;
    private static final int STATE_FOOTER_LOCAL = 6;

    private int footerCount = 0;

    /**
     * Inner part of the footer whose visibility is toggled; footerRoot itself stays in the list.
     */
    private ViewGroup footerContent = null;

    public MoreListView(final Context context) {
        super(context);
        initView();
    }

    public MoreListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MoreListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Disabling hides the footer and clears the in-progress mark; enabling leaves showing the
     * footer to the next onScroll.
     */
    public void setEnableFooter(boolean enable) {
        if (enable == false) {
            setFooterVisiable(false);
        }
        loadState = STATE_FOOTER_LOCAL;
        enableFooter = enable;
    }

    /**
     * canLoadMore changes only when the visibility actually flips; a call that finds footerContent
     * already in the requested state leaves canLoadMore as it is.
     */
    public void setFooterVisiable(boolean visiable) {
        if (visiable) {
            if (footerContent.getVisibility() == View.GONE) {
                footerContent.setVisibility(View.VISIBLE);
                canLoadMore = true;
            }
        } else {
            if (footerContent.getVisibility() == View.VISIBLE) {
                footerContent.setVisibility(View.GONE);
                canLoadMore = false;
            }
        }
    }

    private void initView() {
        footerRoot = (ViewGroup) ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.moreview_list, this,
                false);
        footerContent = (ViewGroup
        ) footerRoot.findViewById(R.id.more_bt_ll);
        loadState = STATE_FOOTER_LOCAL;
        addFooterView(footerRoot);

        // No divider is drawn above the footer row.
        setFooterDividersEnabled(false);

        super.setOnScrollListener(this);
    }

    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    /**
     * Must be called after each page arrives, or scrolling never requests again.
     */
    public void onMoreLoadComp() {
        loadState = STATE_FOOTER_LOCAL;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int total) {

        ListAdapter adapter = getAdapter();
        // The footer shows only when the list overflows: total 16 with 8 visible shows it, while
        // total 6 with 6 visible hides it and so disables load-more.
        if (enableFooter) {
            if (total > visibleCount) {
                setFooterVisiable(true);
            } else {
                setFooterVisiable(false);
            }
        }

        if (adapter != null) {
            // Near-end test: total 22, first 12 and visibleCount 9 give 21 >= 21.
            if ((canLoadMore) && (loadState != STATE_FOOTER_STOP) && (first + visibleCount >= (total - 1))) {
                ULog.d(logTag, "check right");

                // The mark is set before the callback so further scroll events during onMore do
                // not request twice.
                loadState = STATE_FOOTER_STOP;

                if (moreListener != null) {
                    moreListener.onMore();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }
    }

    /**
     * Any exception from the base detach is caught and dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
        }
    }

    public interface OnMoreListener {
        public void onMore();
    }
}
