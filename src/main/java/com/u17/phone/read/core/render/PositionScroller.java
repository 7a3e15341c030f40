/*
 * Scrolls the list by one page. scrollToNeighbor works out the neighbour of the reading position,
 * stores the start position and direction, and posts this runnable. run then finds the starting
 * page among the visible items and asks the page scroller to fling just past its bottom edge or
 * just above its top edge. The fling target is measured from the page being left, not from the
 * target page. stop removes a posted run.
 */
package com.u17.phone.read.core.render;

import android.graphics.Rect;
import android.view.ViewConfiguration;

public class PositionScroller implements Runnable {
	private static final String TAG = PositionScroller.class.getSimpleName();
	private static final boolean DEBUG = false;

	private final static int DIRECTION_NEXT = 1;
	private final static int DIRECTION_PREV = 2;

	private final int fadingEdgeLength;
	private final ListImageView view;

	private int startPosition;
	private int direction;
	private int targetPosition;

	PositionScroller(ListImageView view) {
		this.view = view;
		fadingEdgeLength = ViewConfiguration.get(this.view.getContext())
				.getScaledFadingEdgeLength();
	}

	boolean scrollToNeighbor(boolean targetNext) {
		this.startPosition = view.getReadingPosition();

		// Targets outside the list are refused and nothing is posted. From position 0 the previous
		// target is -1, and from position 9 of 10 items the next target is 10, so both return
		// false.
		int maybeTarget = targetNext ? (startPosition + 1) : (startPosition - 1);

		if ((maybeTarget != -1) && (maybeTarget != (view.adapter.getItemCount()))) {
			int direction = DIRECTION_PREV;
			if (maybeTarget < startPosition) {
				direction = DIRECTION_PREV;
			} else if (maybeTarget > startPosition) {
				direction = DIRECTION_NEXT;
			} else {
				return false;
			}
			this.targetPosition = maybeTarget;
			this.direction = direction;
			view.post(this);
			return true;
		}
		return false;
	}

	void stop() {
		view.removeCallbacks(this);
	}

	@Override
	public void run() {

		// The renderer keeps its bounds current itself (updateLayout); as in EdgeScroller, only its
		// height is read here.
		this.view.listRenderer.getViewHeight();

		int firstPositon = this.view.firstPosition;

		switch (direction) {
		case DIRECTION_NEXT : {
			
			// A fill top of Integer.MIN_VALUE, or a start page that is already above the first
			// visible one, cancels the scroll.
			if(view.getFillChildTop()==Integer.MIN_VALUE||startPosition<view.firstPosition){
				stop();
				break;
			}
			// visibleItems is indexed relative to firstPosition.
			int index = startPosition - view.firstPosition;

			// If the start page has left the visible window, the run ends without a fling.
			if (index < 0 || index >= view.visibleItems.size()) {
				break;
			}
			AbsPageHelper pageHelper = view.visibleItems.get(index);

			Rect pageRect = pageHelper.getPageRect();

			if (pageRect == null) {
				stop();
				break;
			}

			// The next page is reached by flinging to 10dp below the current page's bottom;
			// computeRegion derives the delta from that target and flingThreshold.
			int bottomEnd = pageRect.bottom + view.dpToPx(10);

			int delta = view.pageScroller.computeRegion(0, bottomEnd, 0,
					view.flingThreshold);
			view.pageScroller.flingTo(
					0, bottomEnd, delta);
			break;
		}
		case DIRECTION_PREV: {
			if(view.getFillChildTop()==Integer.MIN_VALUE){
				stop();
				break;
			}

			int index = startPosition - view.firstPosition;
			if (index < 0 || index >= view.visibleItems.size()) {
				break;
			}
			AbsPageHelper pageHelper = view.visibleItems.get(index);

			Rect pageRect = pageHelper.getPageRect();

			if (pageRect == null) {
				stop();
				break;
			}

			// The target lies 10dp above the page top, moved a further renderer view bottom back.
			int topEnd = pageRect.top - view.dpToPx(10) - view.listRenderer.getViewBottom();

			int delta = view.pageScroller.computeRegion(0, topEnd, 0,
					view.flingThreshold);
			view.pageScroller.flingTo(
					0, topEnd, delta);
			break;
		}

		}

	}
}
