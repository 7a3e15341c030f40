/*
 * One frame of a linear zoom. The scale becomes startScale plus scalePerMs times the elapsed time,
 * and the unit applies it around a fixed focus point.
 */
package com.u17.comic.ui.read;

/**
 * 缩放动画：按经过的时间线性改变缩放
 */
class ZoomRunnable extends UnitStepRunnable {

	private final float startScale;
	private final float scalePerMs;
	private final float focusX;
	private final float focusY;

	ZoomRunnable(ImageTouchProgressUnit unit, float duration, long startTime, float startScale,
			float scalePerMs, float focusX, float focusY) {
		super(unit, duration, startTime);
		this.startScale = startScale;
		this.scalePerMs = scalePerMs;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	@Override
	void step(float elapsed) {
		// Example: a start of 1.0 at 0.004 per ms gives 2.0 at 250 ms.
		unit.applyScale(startScale + scalePerMs * elapsed, focusX, focusY);
	}
}
