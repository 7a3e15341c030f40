/*
 * Limits how far a LinearLayoutManager lets its RecyclerView scroll down, so a bound boundary view
 * stops with a chosen child at the visible bottom. bindLimitView stores the boundary view and its
 * target child, and setScrollEnabled switches the limit. Each downward scrollVerticallyBy call
 * computes the remaining distance, merges it with getExtraOffset and lowers dy before passing it
 * to the superclass.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 限制滚动范围的LinearLayoutManager
 * 支持的限制
 * 1、限制在配置好的最后一个视图上
 */
public class ScrollLimitLinearLayoutManager extends LinearLayoutManager implements ScrollLimitable{
	
	//是否启用滚动轴限制
	private boolean scrollLimitEnabled = true;

	private View boundaryView;
	//滚动目标视图
	private View scrollTargetView;
	//当前的滚动距离限制
	private int limitOffset = -1;
	//额外的滚动距离限制
	private int extraOffset = -1;

	/**
	 * Result of the last limited scroll, -1 before any.
	 */
	private int scrollLimit = -1;
	private boolean debugLog = false;
	
	public ScrollLimitLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void setScrollEnabled(boolean scrollEnabled) {
		if (scrollEnabled != scrollLimitEnabled) {
			scrollLimitEnabled = scrollEnabled;
		}
	}

	@Override
	public void bindLimitView(View targetView, int targetId) {
		boundaryView = targetView;
		scrollTargetView = boundaryView == null ? null : boundaryView.findViewById(targetId);
	}
	
	
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		if (scrollLimitEnabled && boundaryView != null) {
			// Only downward scrolls are limited.
			if (dy > 0) {
				//在滑动之前，计算targetView的限制
				limitOffset = -1;
				extraOffset = -1;
				scrollLimit = -1;
				int lastVisibleItemPosition = this.findLastVisibleItemPosition();
				View lastView = this.findViewByPosition(lastVisibleItemPosition);
				//1、如果是最后一个，需要根据boundaryView的位置和recyclerView的位置算
				int bottomHeight = getFooterHeight();
				// Target top 300 inside boundaryView, boundary top 800 and bottom edge 980 (height
				// 1000, padding 20, footer 0) leave 120 px.
				if (lastView != null && lastView == boundaryView) {
					/*leftoffset等于
					boundaryView这个view露出的部分
					+boundaryView剩下的部分（等于scrollTargetView的位置 和 scrollTargetView.height）
					-boundaryView展示到RecyclerView边界的距离（等于本身view的高度减去左边露出的距离）
					其中boundaryView露出的部分等于boundaryView.top 与 recyclerView.top的距离（因为没有padding） 即boundaryView.top
					 */
					limitOffset = scrollTargetView.getTop() + boundaryView.getTop()
							- (this.getHeight() - this.getPaddingBottom() - bottomHeight);
				} else {
					// The boundary view is not the last visible item, so this part sets no limit.
					limitOffset = Integer.MAX_VALUE;
				}

				//2、计算extraOffset
				extraOffset = getExtraOffset();
				//根据limitOffset和extraOffset计算最终的滚动限制
				if (limitOffset <= 0 && extraOffset >= 0) {
					// Limit reached: a non-negative extraOffset alone sets the allowance.
					scrollLimit = extraOffset;
				} else if (limitOffset > 0 && extraOffset > 0)  {
					scrollLimit = Math.max(limitOffset, extraOffset);
				} else {
					scrollLimit = limitOffset;
				}
				// Lowers dy, never raises it; a negative limit gives 0 and stops the scroll.
				if (scrollLimit < dy) {
					dy = Math.max(0, scrollLimit);
				}
			}
		}
		return super.scrollVerticallyBy(dy, recycler, state);
	}

	/**
	 * Overridable footer height taken off the visible bottom edge.
	 */
	public int getFooterHeight() {
		return 0;
	}
	
	/**
	 * Overridable extra allowance merged with the computed limit.
	 */
	public int getExtraOffset() {
		return 0;
	}
}
