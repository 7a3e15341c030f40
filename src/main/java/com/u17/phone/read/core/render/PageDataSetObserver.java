/*
 * Adapter observer that refreshes ListImageView state after data changes. Both callbacks set
 * isDataChanging while they run, clear the page scroller when recycling, save the old item count,
 * read the new one, force forward direction, recompute item bounds and the reading position, and
 * invalidate. onChanged keeps the current layout and fills items. onInvalidated resets everything,
 * may move firstPosition to 1, and recycles the scroller.
 */
package com.u17.phone.read.core.render;

import android.database.DataSetObserver;

public final class PageDataSetObserver extends DataSetObserver {
	private static final String TAG=PageDataSetObserver.class.getSimpleName();
	private final ListImageView listView;
	PageDataSetObserver(ListImageView listView) {
		this.listView = listView;
	}
	
	@Override
	public void onChanged() {
		super.onChanged();

		listView.isDataChanging = true;
		if (listView.isRecycling)
			listView.pageScroller.clearState();

		//原来的总页数
		listView.lastItemCount = listView.itemCount;

		// 总页数
		listView.itemCount = listView.getAdapter().getItemCount();
		// Clearing this flag here means a later onInvalidated moves firstPosition to 1 only by its
		// own rule, unless the flag is set again.
		listView.isResetFirstPosition=false;
		//页面变化后的边界信息
		listView.itemRightBound = listView.getFillChildRight();
		listView.itemLeftBound = listView.getStartLeft();
		
		listView.itemTopBound = listView.getFillChildTop();
		listView.itemBottomBound = listView.getFillChildBottom();

			
		listView.isForward = true;
		listView.ensureItemsFilled();
		listView.updateReadingPosition();
		listView.invalidate();
		listView.isDataChanging = false;
	}


	@Override
	public void onInvalidated() {
		super.onInvalidated();
		
		listView.isDataChanging = true;
		if (listView.isRecycling)
			listView.pageScroller.clearState();

		listView.resetAll();

		
		listView.lastItemCount = listView.itemCount;
		listView.itemCount = listView.adapter.getItemCount();


		// A first position of -1 or the last page restarts at 1; isResetFirstPosition forces the same.
		if (listView.firstPosition == -1
				|| listView.firstPosition == listView.itemCount - 1) {
			listView.firstPosition = 1;
		}
		if(listView.isResetFirstPosition)
			listView.firstPosition=1;
		
		listView.isForward = true;

		listView.resetReadingPosition();
		// The reading position is reset before the page scroller takes the render size and the item
		// edges are set from it.
		listView.pageScroller.setOffset(listView.listRenderer.renderRect.width(), listView.listRenderer.renderRect.height());

		listView.itemRightBound = listView.getItemRight();
		listView.itemLeftBound = listView.getItemLeft();
		
		listView.itemTopBound = listView.getItemTop();
		listView.itemBottomBound = listView.getItemBottom();
		
		listView.pageScroller.recycle();
		listView.adjustLastItemSpacing();
		
		listView.updateReadingPosition();
		listView.invalidate();

		listView.isDataChanging = false;
	}
}
