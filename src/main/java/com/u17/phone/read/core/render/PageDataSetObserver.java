package com.u17.phone.read.core.render;

import android.database.DataSetObserver;

/**
 * Both callbacks hold isDataChanging true for the whole update and stop any running fling before
 * pages change.
 */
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
		if (listView.isFlinging)
			listView.pageController.stopFling();

		//原来的总页数
		listView.lastPageCount = listView.pageCount;

		// 总页数
		listView.pageCount = listView.getAdapter().getPageCount();
		listView.resetPosition=false;
		//页面变化后的边界信息
		listView.itemRight = listView.getFillChildRight();
		// onChanged keeps the current position and refills around the existing pages.
		// onInvalidated clears the pages and remeasures.
		listView.itemLeft = listView.getStartLeft();
		
		listView.itemTop = listView.getFillChildTop();
		listView.itemBottom = listView.getFillChildBottom();

			
		listView.isForward = true;
		listView.fillPages();
		listView.layoutPages();
		listView.invalidate();
		listView.isDataChanging = false;
	}


	@Override
	public void onInvalidated() {
		super.onInvalidated();
		
		listView.isDataChanging = true;
		if (listView.isFlinging)
			listView.pageController.stopFling();

		listView.clearPages();

		
		listView.lastPageCount = listView.pageCount;
		listView.pageCount = listView.adapter.getPageCount();


		// A first position of -1 or the last page restarts at 1; resetPosition forces the same.
		if (listView.firstPosition == -1
				|| listView.firstPosition == listView.pageCount - 1) {
			listView.firstPosition = 1;
		}
		if(listView.resetPosition)
			listView.firstPosition=1;
		
		listView.isForward = true;

		listView.measureViewport();
		// The viewport is measured before the controller's display size and the item edges are set
		// from it.
		listView.pageController.updateDisplaySize(listView.viewport.bounds.width(), listView.viewport.bounds.height());

		listView.itemRight = listView.getItemRight();
		listView.itemLeft = listView.getItemLeft();
		
		listView.itemTop = listView.getItemTop();
		listView.itemBottom = listView.getItemBottom();
		
		listView.pageController.refreshLayout();
		listView.resetOffset();
		
		listView.loadPages();
		listView.invalidate();

		listView.isDataChanging = false;
	}
}
