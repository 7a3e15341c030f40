/*
 * Keeps the image list view in step with its adapter. Each data-set callback marks the view as
 * changing, stops the scroller while recycling, resets the view and reads the new item count. It
 * then recomputes the item bounds and restarts in the forward direction before asking for a
 * redraw.
 */
package com.u17.phone.read.core.render;

import android.database.DataSetObserver;

public final class ListImageObserver extends DataSetObserver {

	private static final String TAG = "q";
	
	private final ListImageView listView;

	ListImageObserver(ListImageView v) {
		listView = v;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// isDataChanging stays true until the invalidate at the end has been requested.
		listView.isDataChanging = true;
		if (listView.isRecycling) {
			listView.pageScroller.clearState();
		}
		listView.resetAll();
		listView.lastItemCount = listView.itemCount;
		listView.itemCount = listView.getAdapter().getItemCount();
		listView.isResetFirstPosition = false;
		listView.itemRightBound = listView.getItemRight();
		listView.itemLeftBound = listView.getItemLeft();
		listView.itemTopBound = listView.getItemTop();
		listView.itemBottomBound = listView.getItemBottom();
		listView.isForward = true;
		// Keeps the current first position, applies it, then fills pages from it before the
		// reading position is updated.
		listView.applyFirstPosition();
		listView.ensureItemsFilled();
		listView.updateReadingPosition();	
		listView.invalidate();
		listView.isDataChanging = false;
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		listView.isDataChanging = true;
		if (listView.isRecycling) {
			listView.pageScroller.clearState();
		}
		listView.resetAll();
		listView.lastItemCount = listView.itemCount;
		listView.itemCount = listView.adapter.getItemCount();
		// Moves back to position 1 when there was no first position, when it points at the last
		// item of the new count, or when a reset was requested. For example, itemCount 5 with
		// firstPosition 4 becomes 1.
		if (listView.firstPosition == -1 ||listView.firstPosition == listView.itemCount - 1) {
			listView.firstPosition = 1;
		}
		if (listView.isResetFirstPosition) {
			listView.firstPosition = 1;
		}
		listView.isForward = true;
		listView.resetReadingPosition();
		listView.pageScroller.setOffset(listView.listRenderer.renderRect.width(), listView.listRenderer.renderRect.height());
		listView.itemRightBound = listView.getItemRight();
		listView.itemLeftBound = listView.getItemLeft();
		listView.itemTopBound = listView.getItemTop();
		listView.itemBottomBound = listView.getItemBottom();
		// Unlike onChanged, this lays out the zones again for the render size and recycles the
		// pages rather than refilling from the first position.
		listView.pageScroller.recycle();
		listView.adjustLastItemSpacing();
		listView.updateReadingPosition();		
		listView.invalidate();
		listView.isDataChanging = false;
	}
}
