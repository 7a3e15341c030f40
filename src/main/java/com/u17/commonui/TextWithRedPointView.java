/*
 * Draws a small badge: white text on a filled circle for one character, or on a rounded pill for
 * longer text. setBadgeText stores the text, measures it with the text paint, works out the
 * radius, text position and background rectangle, then asks for a new layout and redraw. onMeasure
 * and onDraw read only the values that setBadgeText saved, so it must be called before the badge
 * shows anything.
 */
package com.u17.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.u17.utils.DensityUtils;

public class TextWithRedPointView extends View {

	private String text = "";
	private RectF backgroundRect = new RectF();
	private Paint redPointPaint;
	private Paint textPaint;
	private Rect textBounds = new Rect();
	/**
	 * Inner spacing, 3 dp turned into pixels in initPaints.
	 */
	private int padding;
	private int textX;
	/**
	 * Corner or circle radius set by setBadgeText.
	 */
	private int radius;
	
	public TextWithRedPointView(Context context) {
		super(context);
		initPaints(context);
	}

	public TextWithRedPointView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public TextWithRedPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	private void initPaints(Context context) {
		padding = DensityUtils.dip2px(context, 3.0f);
		backgroundRect = new RectF();
		textBounds = new Rect();
		//初始化画笔
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		// Text size comes from a dimension resource in pixels.
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_text_8sp));
		redPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPointPaint.setColor(Color.parseColor("#FF7878"));
	}

	public void setBadgeText(String text) {
		//如果当前大于两位数，使用99+
		if (DensityUtils.parseInt(text) > 99) {
			this.text = "99+";
		} else {
			this.text = text;
		}

		int textWidth = (int) textPaint.measureText(text);
		int textHeight = (int) (textPaint.descent() - textPaint.ascent());
		int backgroundWidth = padding * 2 + textWidth;
		// One character gets a circle: padding 3 and text height 12 give radius 7, and the text is
		// centred on it.
		if (text.length() == 1) {
			radius = (padding + textHeight) / 2;
			textX = radius - textWidth / 2;
			textBounds.set(textX, radius - textHeight / 2, textX + textWidth, radius + textHeight / 2);
		} else {
			// Longer text gets a pill whose ends are half the text height in radius, with the text
			// starting after the padding.
			textX = padding;
			radius = textHeight / 2;
			textBounds.set(textX, 0, textX + textWidth, textHeight);
		}
		backgroundRect.set(0, 0, backgroundWidth, textHeight);
		// The size depends on the text, so a new layout is requested as well as a redraw.
		invalidate();
		requestLayout();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Empty text draws nothing.
		if (TextUtils.isEmpty(text)) return;
		//绘制原点背景
		if (text.length() == 1) {
			// Circle centred on the middle of textBounds.
			canvas.drawCircle((textBounds.right - textBounds.left) / 2 + textBounds.left, (textBounds.bottom - textBounds.top) / 2 + textBounds.top, radius, redPointPaint);
		} else {
			// 椭圆背景
			canvas.drawRoundRect(backgroundRect, radius, radius, redPointPaint);
		}
		// The baseline is top minus ascent; the ascent is negative, so the text sits inside its
		// bounds.
		canvas.drawText(text, textBounds.left, textBounds.top - textPaint.ascent(), textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		//如果当前只有1位数，行宽等于直径
		if (text.length() == 1) {
			width = radius * 2;
			height = radius * 2;
		} else {
			width = (int) (textPaint.measureText(text) + padding * 4);
			height = (int) (textPaint.descent() - textPaint.ascent());
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Gives callers the text paint, so they can change its size or colour.
	 */
	public Paint getPaint() {
		return textPaint;
	}
}
