/*
 * Base for frame-by-frame image animations posted on the unit's handler; subclasses supply only
 * the step for a given elapsed time.
 */
package com.u17.comic.ui.read;

/**
 * 图片动画的一帧：按经过的时间走一步，未到时长时再投递自己；
 * 动画期间有新的图片参数到来时停止动画
 */
abstract class UnitStepRunnable implements Runnable {

	protected final ImageTouchProgressUnit unit;
	private final float duration;
	private final long startTime;

	UnitStepRunnable(ImageTouchProgressUnit unit, float duration, long startTime) {
		this.unit = unit;
		this.duration = duration;
		this.startTime = startTime;
	}

	/** 走到动画开始后 elapsed 毫秒的位置 */
	abstract void step(float elapsed);

	@Override
	public void run() {
		// A pending params update ends the animation. The flag is consumed and animating is
		// cleared without taking a step.
		if (unit.pendingUpdate) {
			unit.pendingUpdate = false;
			unit.animating = false;
			return;
		}
		// Clamping to the duration makes the last step land exactly on the end value: 320 ms into
		// a 300 ms animation steps at 300 and stops.
		float elapsed = Math.min(System.currentTimeMillis() - startTime, duration);
		step(elapsed);
		if (elapsed < duration) {
			unit.mHandler.post(this);
		} else {
			unit.animating = false;
		}
	}
}
