/*
 * A ListView with a "more" button footer that asks OnMoreListener for the next page, either on a
 * click or, when canLoadMore and enableFooter are both set, on scrolling near the last row. Both
 * paths set loadState to STATE_FOOTER_STOP before calling onMore. That allows one request at a
 * time until the caller calls onMoreLoadComp. The view handles its own scroll events and passes
 * only state changes on to the caller's listener.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.u17.comic.phone.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

public class MoreButtonListView extends ListView implements AbsListView.OnScrollListener {

    private final static String logTag = MoreButtonListView.class.getSimpleName();

    private ViewGroup footerView = null;
    OnMoreListener moreListener = null;
    private OnScrollListener scrollListener = null;

    /**
     * STATE_FOOTER_STOP marks a request in progress; STATE_FOOTER_LOCAL allows a new one.
     */
    private int loadState = STATE_FOOTER_LOCAL;
    private boolean canLoadMore = false;

    private boolean enableFooter = true;

    private static final int STATE_FOOTER_STOP = 5;
    private static final int STATE_FOOTER_LOCAL = 6;

    private int footerCount = 0;

    private Button moreButton = null;

    public MoreButtonListView(final Context context) {
        super(context);
        initView();
    }

    public MoreButtonListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MoreButtonListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Stores the caller's listener rather than replacing the self-registration made in initView.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {

        scrollListener = listener;
    }

    /**
     * Also clears the in-progress mark, so a later click or scroll can request again even if
     * onMoreLoadComp was never called.
     */
    public void setEnableFooter(boolean enable) {
        loadState = STATE_FOOTER_LOCAL;
        enableFooter = enable;
        moreButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The footer is inflated without attaching, then added as the list footer, and its button gets
     * the click trigger.
     */
    private void initView() {
        footerView = (ViewGroup) ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.moreview_button, this,
                false);
        moreButton = (Button) footerView.findViewById(R.id.more_but);
        loadState = STATE_FOOTER_LOCAL;
        addFooterView(footerView);

        moreButton.setOnClickListener(new MoreButtonClickListener(this));

        super.setOnScrollListener(this);
    }

    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    /**
     * Must be called after each page load, or both triggers stay blocked.
     */
    public void onMoreLoadComp() {
        loadState = STATE_FOOTER_LOCAL;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int total) {

        if (getAdapter() != null) {
            // Uses the same near-end test as a scroll trigger: total 22, first 12 and visibleCount
            // 9 give 21 >= 21.
            if ((canLoadMore) && enableFooter && (loadState != STATE_FOOTER_STOP) && (first + visibleCount >= (total - 1))) {
                ULog.d(logTag, "check right");

                // The mark is set before the callback, so another scroll event during onMore
                // cannot request twice.
                loadState = STATE_FOOTER_STOP;

                if (moreListener != null) {
                    moreListener.onMore();
                }
            }
        }

    }

    /**
     * Only state changes reach the caller's listener; onScroll is not forwarded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }
    }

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

    /** 点击“更多”按钮：与滑到底部一样加载下一页 */
    private static class MoreButtonClickListener implements OnClickListener {
        private final MoreButtonListView listView;

        MoreButtonClickListener(MoreButtonListView listView) {
            this.listView = listView;
        }

        @Override
        public void onClick(View v) {
            // Same guard as the scroll trigger, except that canLoadMore is not required.
            if (listView.enableFooter && listView.loadState != STATE_FOOTER_STOP && listView.moreListener != null) {
                listView.loadState = STATE_FOOTER_STOP;
                listView.moreListener.onMore();
            }
        }
    }
}
