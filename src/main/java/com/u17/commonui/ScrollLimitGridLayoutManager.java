/*
 * Limits how far a GridLayoutManager lets its RecyclerView scroll down, so that a bound boundary
 * view stops with a chosen child view at the visible bottom. bindLimitView stores the boundary
 * view and looks up the target child inside it, and setScrollEnabled switches the limit on or off.
 * Each downward scrollVerticallyBy call computes a fresh limit from the last visible item,
 * combines it with getExtraOffset, and shrinks dy before handing it to the superclass.
 * getItemRect, getFooterHeight and getExtraOffset return neutral defaults and are public, so a
 * subclass can override them to change the bottom edge and limits.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.utils.LogUtils;

/**
 * 限制滚动范围的GridLayoutManager
 * 支持的限制
 * 1、限制在配置好的最后一个视图上
 */
public class ScrollLimitGridLayoutManager extends GridLayoutManager implements ScrollLimitable{
	private final static String LOG_TAG = "ScrollLimitGridLayoutManager";
	private boolean debugLog = false;
	
	//是否启用滚动轴限制
	private boolean scrollLimitEnabled = true;
	//数据提供者
	private HeaderFooterAdapter limitProvider;
	//被限制滚动的定位视图
	private View boundaryView;
	//滚动目标视图
	private View scrollTargetView;
	//当前的滚动距离限制
	private int limitOffset = -1;
	//这里用于应对其他未计算的情况
	private int extraOffset = -1;

	/**
	 * Final limit from the last downward scroll; -1 until the first limited scroll.
	 */
	private int scrollLimit = -1;
	
	
	public ScrollLimitGridLayoutManager(Context context, HeaderFooterAdapter provider, int itemCountPerRow) {
		super(context, itemCountPerRow);
		limitProvider = provider;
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
		// Gives boundaryView RecyclerView.LayoutParams when it holds another kind, before it is
		// laid out as a list child.
		this.ensureChildLayoutParams();
		scrollTargetView = boundaryView == null ? null : boundaryView.findViewById(targetId);
	}
	
	
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Only downward scrolls (dy > 0) are limited; upward scrolls, or calls with no boundary
		// view or provider, pass through unchanged.
		if (scrollLimitEnabled && boundaryView != null && dy > 0 && limitProvider != null) {
			//在滑动之前，计算targetView的限制
			limitOffset = -1;
			extraOffset = -1;
			scrollLimit = -1;
			if (this.debugLog) {
				LogUtils.log(LOG_TAG + " scrollVertical begin", "dy:" + dy);
			}
			//1、如果targetView >= boundaryView，那么根据目前boundaryView完美显示计算
			int lastVisibleItemPosition = this.findLastVisibleItemPosition();
			View lastView = this.findViewByPosition(lastVisibleItemPosition);
			// With no layout params on boundaryView the scroll goes ahead unlimited.
			if (!this.ensureChildLayoutParams()) return super.scrollVerticallyBy(dy, recycler, state);
			
			int targetIndex = limitProvider.getLastIndex();
			int bottomHeight = getFooterHeight();
			// Visible bottom edge above the padding and footer: height 1000, bottom padding 20,
			// footer 0 gives 980.
			int recyclerViewBottom = this.getHeight() - this.getPaddingBottom() - bottomHeight;
			// Taking scrollTargetView.getTop() as its offset inside boundaryView: target top 300,
			// boundary top 800, bottom 980 gives 120 px left before the target's top meets the
			// bottom edge.
			if (lastView != null && lastView == boundaryView) {
				/*leftoffset等于
				boundaryView这个view露出的部分
				+boundaryView剩下的部分（等于scrollTargetView的位置 和 scrollTargetView.height）
				-boundaryView展示到RecyclerView边界的距离（等于本身view的高度减去左边露出的距离）
				其中boundaryView露出的部分等于boundaryView.top 与 recyclerView.top的距离（因为没有padding） 即boundaryView.top
				 */
				limitOffset = scrollTargetView.getTop() + boundaryView.getTop() - recyclerViewBottom;
			} else if (lastVisibleItemPosition == targetIndex - 1) {
				//终止位置等于 该item的底部位置 - recyclerView底部位置（减去bottomHeight之后的位置）
				Rect itemRect = getItemRect(lastView);
				// Uses getItemRect when a subclass supplies one; otherwise the view's bottom plus
				// its bottom margin.
				int finalItemBottom = itemRect == null ? lastView.getBottom() + ((RecyclerView.LayoutParams) lastView.getLayoutParams()).bottomMargin
						: itemRect.bottom;
				// Item bottom 1100 with edge 980 gives 120; zero or less means the item is already
				// fully shown.
				limitOffset = finalItemBottom - recyclerViewBottom;
			} else {
				//正常情况
				limitOffset = Integer.MAX_VALUE;
			}
			//2、计算extraOffset
			this.extraOffset = this.getExtraOffset();
			//根据limitOffset和extraOffset计算最终的滚动限制
			if (limitOffset <= 0 && extraOffset >= 0) {
				// The limit is already reached, so only a non-negative extraOffset decides how far
				// scrolling may go.
				scrollLimit = extraOffset;
			} else if (limitOffset > 0 && extraOffset > 0) {
				// When both are positive, the larger one wins.
				scrollLimit = Math.max(limitOffset, extraOffset);
			} else {
				// Otherwise limitOffset stands, including Integer.MAX_VALUE, which leaves dy
				// untouched.
				scrollLimit = limitOffset;
			}
			// dy is never raised, only lowered: limit 120 with dy 200 gives 120, and a limit of
			// -30 gives 0, which stops the scroll.
			if (scrollLimit < dy) {
				dy = Math.max(0, scrollLimit);
			}
			if (this.debugLog) {
				LogUtils.log(LOG_TAG + " scrollVertical", "targetView leftoffset:" + limitOffset + ",dy:" + dy);
			}
		}
		return super.scrollVerticallyBy(dy, recycler, state);
	}

	/**
	 * Returns false when there is no boundary view or it has no layout params yet; other params
	 * are swapped for MATCH_PARENT by WRAP_CONTENT.
	 */
	private boolean ensureChildLayoutParams() {
		if (boundaryView == null) return false;
		ViewGroup.LayoutParams childLayoutParams = boundaryView.getLayoutParams();
		if (childLayoutParams == null) return false;
		if (!(childLayoutParams instanceof RecyclerView.LayoutParams)) {
			childLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			boundaryView.setLayoutParams(childLayoutParams);
		}
		return true;
	}

	/**
	 * Hook for the final item's bounds; null makes scrollVerticallyBy use the view's own bottom.
	 */
	public Rect getItemRect(View targetView) {
		return null;
	}
	
	/**
	 * Hook for a footer height that is subtracted from the visible bottom edge.
	 */
	public int getFooterHeight() {
		return 0;
	}
	
	/**
	 * Hook for an extra scroll allowance combined with limitOffset.
	 */
	public int getExtraOffset() {
		return 0;
	}
}
