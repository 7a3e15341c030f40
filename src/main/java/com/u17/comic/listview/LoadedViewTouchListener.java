/*
 * Drives the downloaded chapter row's pressed highlight and its gesture detection from raw touch
 * events.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 已下载章节的触摸：交给手势检测，并在按下时延迟显示按下状态、抬起时清除
 */
class LoadedViewTouchListener implements View.OnTouchListener {

	private final ComicInfoLoadedView view;

	LoadedViewTouchListener(ComicInfoLoadedView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The highlight appears only if the finger stays down for the tap timeout. A quick
				// touch that ends sooner removes the callback before it runs, so the row never
				// flashes.
				view.handler.postDelayed(view.touchListener, ViewConfiguration.getTapTimeout());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				view.handler.removeCallbacks(view.touchListener);
				view.touchContainer.setPressed(false);
				break;
			default:
				break;
		}
		// The detector sees every action, including up and cancel, so it can tell a long press
		// from a tap.
		return view.gestureDetector.onTouchEvent(event);
	}
}
