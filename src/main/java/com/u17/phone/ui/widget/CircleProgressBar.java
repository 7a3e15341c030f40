/*
 * Draws a ring with a coloured arc on top: in determinate mode the arc starts at 12 o'clock and
 * sweeps progress/max of a full turn, and a button drawable is placed in the middle. In
 * indeterminate mode a 60-degree arc is drawn ending at sweepAngle, and a ProgressTask created
 * with this view is run. restartTask cancels any unfinished task and makes a new one; attaching,
 * detaching and setIndeterminate decide when it is cancelled or executed. The measured width
 * carries an extra margin of extraWidth, which onDraw subtracts before finding the centre. An
 * optional background drawable is drawn under everything and follows the view's pressed or focused
 * state.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/**
 * 圆形progressbar
 * 
 */
public class CircleProgressBar extends View {
	/**
	 * 是否显示为无规则循环
	 */
	private boolean indeterminate = false;
	/**
	 * 圆环颜色
	 */
	public int ringColor;
	/**
	 * 未确定进度的时候，progress获取的颜色
	 */
	public int indeterminateColor;
	/**
	 * progress进度条
	 */
	public int progressColor;
	/**
	 * 圆环宽度
	 */
	public int strokeWidth;
	/**
	 * 最大进度
	 */
	private int max = 100;
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 动画速度
	 */
	public int animationSpeed;

	/**
	 * Arc angle in degrees: recomputed from progress in determinate mode, set to 60 when
	 * indeterminate mode is switched on, and used as the end of the 60-degree arc.
	 */
	int sweepAngle;
	/**
	 * 进度指示器离圆环圆心的偏移系数
	 */
	private float innerRatio = 0.8f;
	/**
	 * 额外增加的宽度
	 */
	private int extraWidth = 0;

	/**
	 * Either drawable can come from XML or from the setters below; the setters only store it and
	 * do not redraw.
	 */
	private Drawable buttonDrawable;
	private Drawable backgroundDrawable;

	/**
	 * Only one task is kept; restartTask cancels an unfinished one before replacing it, so two
	 * tasks are not run for this view at once.
	 */
	public BackgroundTask<Void, Void, Void> loadTask;

	private Paint paint;

	public void setButtonDrawable(int drawableId) {
		buttonDrawable = this.getContext().getResources().getDrawable(drawableId);
	}
	
	public void setBgDrawable(int drawableId) {
		backgroundDrawable = this.getContext().getResources().getDrawable(drawableId);
	}

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar, defStyle, 0);

		// Only attributes present in the XML or style are visited, so an absent colour stays 0
		// (fully transparent) rather than the fallback passed to getColor, which only applies when
		// the present value can't be resolved.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				ringColor = a.getColor(attr, Color.GREEN);
				break;
			case 1:
				indeterminateColor = a.getColor(attr, Color.RED);
				break;
			case 2:
				// applyDimension with COMPLEX_UNIT_PX returns 20 unchanged, so the fallback stroke
				// is 20 px.
				strokeWidth = a.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20,
								getResources().getDisplayMetrics()));
				break;
			case 3:
				animationSpeed = a.getInt(attr, 20);
				break;
			case 4:
				progressColor = a.getColor(attr, Color.CYAN);
				break;
			case 5:
				backgroundDrawable = a.getDrawable(attr);
				break;
			case 6:
				buttonDrawable = a.getDrawable(attr);
				break;
			}
		}

		a.recycle();

		paint = new Paint();

		// Clickable and focusable make the view enter pressed and focused states, which
		// drawableStateChanged passes on to the background drawable.
		this.setEnabled(true);
		this.setClickable(true);
		this.setFocusable(true);

		if (indeterminate) {
			if (this.getVisibility() == VISIBLE) {
				restartTask();
				loadTask.execute();
			}

		}
	}

	private void restartTask() {
		// A finished task is not cancelled; it is simply replaced.
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		loadTask = new ProgressTask(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the animation task when an indeterminate view returns to a window.
		if (indeterminate) {
			restartTask();
			loadTask.execute();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the task when the view leaves the window; onAttachedToWindow starts a fresh one if
		// the view is still indeterminate.
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		super.onDetachedFromWindow();
	}

	public void setIndeterminate(boolean indeterminate) {
		if (this.indeterminate != indeterminate) {
			this.indeterminate = indeterminate;
			// 停止线程，重启线程
			if (loadTask != null && !loadTask.isFinished()) {
				loadTask.cancel(true);
			}

			// A fresh task replaces the old one in both directions, but it is only executed when
			// switching into indeterminate mode.
			invalidate();

			restartTask();
			if (indeterminate) {
				// Resets the arc to cover 0 to 60 degrees, measured clockwise from 3 o'clock, as
				// the starting position.
				sweepAngle = 60;
				loadTask.execute();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 增加10dp宽度,使得可以画上绘制的进度指示器
		extraWidth = ContextUtil.getDipValue(getContext(), 10);
		// 高度宽度逻辑相同
		int width = measureSize(widthMeasureSpec, true);
		int height = measureSize(heightMeasureSpec, false);
		// Only the width gets the extra margin; e.g. an exact spec of 100 px with extraWidth at 20
		// px measures 120 x height.
		setMeasuredDimension(width + extraWidth, height);
	}

	/**
	 * 测量界面
	 * 
	 * @param measureSpec
	 *            测量格式
	 * @param isWidth
	 *            是否为宽度测量
	 * @return
	 */
	private int measureSize(int measureSpec, boolean isWidth) {
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		// EXACTLY and AT_MOST both take the full spec size; only UNSPECIFIED falls back to the
		// suggested minimum plus padding, which is 0 plus padding when no minimum or background is
		// set.
		if (mode == MeasureSpec.EXACTLY) { // match_parent
			result = size;
		} else if (mode == MeasureSpec.AT_MOST) {
			result = size;
		} else {
			result = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + padding; // 最小宽度＋padding
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int padding = getPaddingTop();
		// The same value serves as x and y of the centre, so the ring is sized from the width
		// minus extraWidth; with width 120, extraWidth 20, stroke 10 and top padding 5, centre is
		// 50 and radius is 50 - 5 - 5 = 40.
		int centre = (getWidth() - extraWidth) / 2;
		// 得到内切圆的半径
		int radius = centre - strokeWidth / 2 - padding;
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// The arc's bounding square matches the ring, so both arcs lie exactly on top of the grey
		// ring.
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

		paint.setColor(ringColor);
		// 画出圆的轮廓,设置了PADDING，所以看上去是个小圆
		canvas.drawCircle(centre, centre, radius, paint);

		// 如果处于加载状态，使用progrss
		if (indeterminate) {
			paint.setColor(indeterminateColor);
			canvas.drawArc(oval, sweepAngle - 60, 60, false, paint);
		} else {
			paint.setColor(progressColor);
			// Multiplies before dividing so integer maths keeps precision: progress 25 of max 100
			// gives 25*360/100 = 90 degrees, a quarter turn clockwise from -90 (12 o'clock).
			sweepAngle = progress * 360 / max;

			canvas.drawArc(oval, -90, sweepAngle, false, paint);

			int indicateStart = (int) (centre - (strokeWidth / 2 + radius) * Math.cos(45.0) * innerRatio);
			int indicateEnd = (int) (centre + (strokeWidth / 2 + radius) * Math.cos(45.0) * innerRatio);

			Rect rect = new Rect(indicateStart, indicateStart, indicateEnd, indicateEnd);

			// The button drawable is drawn only in determinate mode, in the square centred on the
			// ring's centre with half-side (strokeWidth/2 + radius) * Math.cos(45.0) * innerRatio.
			if (buttonDrawable != null) {
				buttonDrawable.setBounds(rect);
				buttonDrawable.draw(canvas);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn before super.draw so the background sits under the ring, with bounds over the
		// whole view including the extra width.
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			backgroundDrawable.draw(canvas);
		}
		super.draw(canvas);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable d = backgroundDrawable;
		// A stateful background receives the current drawable state and is redrawn.
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}
		invalidate();
	}

	/**
	 * 得到度量值。
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置度量值，这个度量值的时间， 是一个瞬时值。
	 * 
	 * @throws IllegalArgumentException
	 * @param progress
	 *            要设置的度量值。
	 */
	public synchronized void setProgress(int progress) {
		// Negative values are rejected with an exception, while values above max are clamped; e.g.
		// max 100 and setProgress(150) stores 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			// postInvalidate rather than invalidate, so setProgress can also be called off the UI
			// thread; synchronized pairs it with getProgress.
			postInvalidate();
		}

	}
}
