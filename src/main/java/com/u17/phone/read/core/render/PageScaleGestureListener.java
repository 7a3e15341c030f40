package com.u17.phone.read.core.render;

import android.view.ScaleGestureDetector;

import com.umeng.analytics.MobclickAgent;

/**
 * Drives pinch zoom on a ListImageView and keeps the viewport scale within 0.7 to 3.0.
 */
public final class PageScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

	private static final boolean DEBUG = false;
	private static final String TAG = PageScaleGestureListener.class
			.getSimpleName();
	private final ListImageView pageView;
	private float startScale;

	PageScaleGestureListener(ListImageView parent) {
		this.pageView = parent;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		if(pageView!=null &&pageView.pageScroller!=null){
			if(startScale<pageView.pageScroller.getScale()){
				MobclickAgent.onEvent(pageView.getContext(), "read_page_gesture_scale_zoom_in_V3");
			} else {
				MobclickAgent.onEvent(pageView.getContext(), "read_page_gesture_scale_zoom_out_V3");
			}
		}

		// A scale of 1.005 or less snaps back through invalidateView, so a tiny leftover zoom is not
		// kept. Otherwise the view returns to its idle fling and scroll state.
		if (pageView.pageScroller.getScale() <= 1.005f) {
			pageView.pageScroller.invalidateView();
		} else {
			pageView.touchMode = -1;
			pageView.updateScrollState(0);
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if(pageView!=null &&pageView.pageScroller!=null){
			startScale=pageView.pageScroller.getScale();
		}
		pageView.touchMode = 5;
		pageView.updateScrollState(3);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		float newScale = pageView.pageScroller.getScale() * scaleFactor;
		// Clamp the factor so the resulting scale stays within 0.7 to 3.0. For example, scale 2.5
		// with factor 1.5 becomes 3.0 / 2.5 = 1.2.
		if (newScale < 0.7f) {
			scaleFactor = 0.7f / pageView.pageScroller.getScale();
		} else if (newScale > 3.0f) {
			scaleFactor = 3.0f / pageView.pageScroller.getScale();
		}

		final int focusX = (int) detector.getFocusX();
		final int focusY = (int) detector.getFocusY();

		// zoomScale takes the same clamped factor as the page scroller, so the two stay in step.
		pageView.zoomScale *= scaleFactor;

		pageView.pageScroller.zoomTo(scaleFactor, focusX, focusY);

		return true;
	}
}
