/*
 * Runnable that marks the row's touch container as pressed when it runs.
 */
package com.u17.comic.listview;

/**
 * 按下稍后显示按下状态，轻触滑过时不闪烁
 */
class LoadedViewPendingTask implements Runnable {

	private final ComicInfoLoadedView view;

	LoadedViewPendingTask(ComicInfoLoadedView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.touchContainer.setPressed(true);
	}
}
