/*
 * Static helpers that erase a Canvas to transparent, either whole or one rectangle at a time, plus
 * a debug text overlay. configure chooses the whole-canvas strategy for every later clearCanvas
 * call. Rectangle clears share one RectF and one paint with a CLEAR transfer mode, so each clear
 * overwrites clearBounds instead of allocating a new one.
 */
package com.u17.phone.read.core.tucao;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class TucaoCanvasHelper {
    public static Paint textPaint;// debug

    private static boolean clearFullCanvas = true;
    private static boolean useClearMode = true;
    public static Paint clearPaint = new Paint();
    public static RectF clearBounds;

    static {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(Color.TRANSPARENT);
        clearBounds = new RectF();
    }

    /**
     * Settings are static, so they apply to every canvas cleared through this class after the
     * call.
     */
    public static void configure(boolean clearFullCanvas, boolean useClearMode) {
        TucaoCanvasHelper.clearFullCanvas = clearFullCanvas;
        TucaoCanvasHelper.useClearMode = useClearMode;
    }

    public static void drawText(Canvas canvas, String text) {// debug
    	if (textPaint== null) {
    		textPaint = new Paint();
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(30);
		}
    	int left = 10;
        int bottom = canvas.getHeight()-50;
		// Example on a canvas 1000 high: the text baseline sits at 950 and the cleared strip runs
		// from y 900 to 1000 and from x 10 to the text width + 20.
		clearArea(canvas, left,bottom-50 , (int) (textPaint.measureText(text) + left * 2), canvas.getHeight());
        canvas.drawText(text, left, bottom, textPaint);
    }

    public static void clearCanvas(Canvas canvas) {
        if (clearFullCanvas) {
            if (useClearMode) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } else {
                // drawColor without a mode uses the canvas's default blend mode rather than CLEAR.
                canvas.drawColor(Color.TRANSPARENT);
            }
        } else {
            clearBounds.set(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
            clearRect(canvas, clearBounds);
        }
    }

    public static void clearWithMode(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public static void clearArea(Canvas canvas, float left, float top, float right, float bottom) {
        clearBounds.set(left, top, right, bottom);
        clearRect(canvas, clearBounds);
    }

    private static void clearRect(Canvas canvas, RectF bounds) {
        // Empty or inverted rectangles are skipped, so clearArea with right <= left or bottom <=
        // top draws nothing.
        if (bounds.width() <= 0.0f || bounds.height() <= 0.0f) {
            return;
        }
        canvas.drawRect(bounds, clearPaint);
    }

}
