package com.u17.comic.ui.read;

/**
 * 缩放动画的一帧：按经过的时间线性改变缩放，未到时长时再投递自己；
 * 动画期间有新的图片参数到来时停止动画
 */
class ZoomRunnable implements Runnable {

	private final ImageTouchProgressUnit unit;
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float scalePerMs;
	private final float focusX;
	private final float focusY;

	ZoomRunnable(ImageTouchProgressUnit unit, float duration, long startTime, float startScale,
			float scalePerMs, float focusX, float focusY) {
		this.unit = unit;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scalePerMs = scalePerMs;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	@Override
	public void run() {
		if (unit.pendingUpdate) {
			unit.pendingUpdate = false;
			unit.animating = false;
			return;
		}
		float elapsed = Math.min(System.currentTimeMillis() - startTime, duration);
		unit.applyScale(startScale + scalePerMs * elapsed, focusX, focusY);
		if (elapsed < duration) {
			unit.mHandler.post(this);
		} else {
			unit.animating = false;
		}
	}
}
