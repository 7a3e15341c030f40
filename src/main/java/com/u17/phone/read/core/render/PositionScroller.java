package com.u17.phone.read.core.render;

import android.graphics.Rect;
import android.view.ViewConfiguration;

/**
 * Scrolls the list one item forward or back. scrollToNeighbor picks the target, and run performs
 * the smooth scroll on the view's thread.
 */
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

		int maybeTarget = targetNext ? (startPosition + 1) : (startPosition - 1);

		// There is no neighbor before item 0 or past the last adapter item, so nothing is posted.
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

		// Measure first so the layoutPolicy values used below are current.
		this.view.layoutPolicy.measure();//直接重新测量自身

		int firstPositon = this.view.firstPosition;

		switch (direction) {
		case DIRECTION_NEXT : {
			
			// The start item must still be laid out. If no child is filled or it moved above
			// firstPosition, give up.
			if(view.getFillChildTop()==Integer.MIN_VALUE||startPosition<view.firstPosition){
				stop();
				break;
			}
			// pageHelpers is indexed relative to firstPosition.
			int index = startPosition - view.firstPosition;

			if (index < 0 || index >= view.pageHelpers.size()) {
				break;
			}
			AbsPageHelper pageHelper = view.pageHelpers.get(index);

			Rect pageRect = pageHelper.getBounds();

			if (pageRect == null) {
				stop();
				break;
			}

			// The target lies 10dp past the bottom of the current page.
			int bottomEnd = pageRect.bottom + view.dp2px(10);

			int delta = view.viewPort.computeScrollDistance(0, bottomEnd, 0,
					view.scrollDuration);
			view.viewPort.smoothScrollTo(
					0, bottomEnd, delta);
			break;
		}
		case DIRECTION_PREV: {
			if(view.getFillChildTop()==Integer.MIN_VALUE){
				stop();
				break;
			}

			int index = startPosition - view.firstPosition;
			if (index < 0 || index >= view.pageHelpers.size()) {
				break;
			}
			AbsPageHelper pageHelper = view.pageHelpers.get(index);

			Rect pageRect = pageHelper.getBounds();

			if (pageRect == null) {
				stop();
				break;
			}

			// The target lies 10dp above the page top, moved a further layoutPolicy bottom back.
			int topEnd = pageRect.top - view.dp2px(10) - view.layoutPolicy.getBottom();

			int delta = view.viewPort.computeScrollDistance(0, topEnd, 0,
					view.scrollDuration);
			view.viewPort.smoothScrollTo(
					0, topEnd, delta);
			break;
		}

		}

	}
}
