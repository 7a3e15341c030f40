/*
 * One frame of a linear page-move animation. Each step sets the image position to start plus speed
 * times the elapsed milliseconds, then notifies the unit.
 */
package com.u17.comic.ui.read;

/**
 * 翻页移动动画：按经过的时间线性移动图片位置
 */
class PageMoveRunnable extends UnitStepRunnable {

	private final int startX;
	private final float xPerMs;
	private final int startY;
	private final float yPerMs;

	PageMoveRunnable(ImageTouchProgressUnit unit, float duration, long startTime, int startX,
			float xPerMs, int startY, float yPerMs) {
		super(unit, duration, startTime);
		this.startX = startX;
		this.xPerMs = xPerMs;
		this.startY = startY;
		this.yPerMs = yPerMs;
	}

	@Override
	void step(float elapsed) {
		// Example: startX 0 and xPerMs -2 give x = -300 at 150 ms.
		unit.displayParams.setImageX((int) (startX + xPerMs * elapsed));
		unit.displayParams.setImageY((int) (startY + yPerMs * elapsed));
		unit.notifyParamsChanged();
	}
}
