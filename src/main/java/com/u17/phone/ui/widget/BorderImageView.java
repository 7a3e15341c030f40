/*
 * Draws the image normally, then strokes a one-pixel rectangle over it as a border. The border
 * color can be set and defaults to a partly transparent grey.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView{

	private String tag=BorderImageView.class.getSimpleName();
	
	/**
	 * ARGB value where the alpha byte 0x66 makes the border partly transparent.
	 */
	private int borderColor=0x66666666;
	
	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderColor(int borderColor){
		this.borderColor=borderColor;
	}
	
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		// The 1-pixel inset keeps the stroke inside the view instead of being clipped at the
		// edges.
		canvas.drawRect(1,1,getWidth()-1,getHeight()-1,paint);
	}
}
