package com.u17.comic.ui.read;

/**
 * 翻页移动动画的一帧：按经过的时间线性移动图片位置，未到时长时再投递自己；
 * 动画期间有新的图片参数到来时停止动画
 */
class PageMoveRunnable implements Runnable {

	private final ImageTouchProgressUnit unit;
	private final float duration;
	private final long startTime;
	private final int startX;
	private final float xPerMs;
	private final int startY;
	private final float yPerMs;

	PageMoveRunnable(ImageTouchProgressUnit unit, float duration, long startTime, int startX,
			float xPerMs, int startY, float yPerMs) {
		this.unit = unit;
		this.duration = duration;
		this.startTime = startTime;
		this.startX = startX;
		this.xPerMs = xPerMs;
		this.startY = startY;
		this.yPerMs = yPerMs;
	}

	@Override
	public void run() {
		if (unit.pendingUpdate) {
			unit.pendingUpdate = false;
			unit.animating = false;
			return;
		}
		float elapsed = Math.min(System.currentTimeMillis() - startTime, duration);
		unit.displayParams.setImageX((int) (startX + xPerMs * elapsed));
		unit.displayParams.setImageY((int) (startY + yPerMs * elapsed));
		unit.notifyParamsChanged();
		if (elapsed < duration) {
			unit.mHandler.post(this);
		} else {
			unit.animating = false;
		}
	}
}
