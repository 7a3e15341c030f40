/*
 * Custom-drawn checkbox. It shows a full-size state image, with one image when checked, another
 * when unchecked, and a grey-tinted copy when disabled. On top sits a corner badge carrying a
 * fixed label. Every constructor runs initResources to load the paint and drawables. setSize must
 * be called with the pixel size before the first draw. layoutDrawables derives drawRect, the text
 * box and the badge bounds from that size, and onDraw reads drawRect when positioning the state
 * image. onDraw paints the state image, the badge and then the label, in that order.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.u17.comic.phone.R;
import com.u17.utils.ContextUtil;

public class TicketMoreCheckBox extends CheckBox {

    private Drawable stateDrawable;
    private Drawable disabledDrawable;
    private Drawable cornerDrawable;

    private String label;
    private Paint textPaint;
    private Rect textRect;
    private Rect drawRect;

    private int width;
    private int height;

    public TicketMoreCheckBox(Context context) {
        super(context);
        initResources();
    }

    public TicketMoreCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TicketMoreCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        label = "土豪专享";

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);

        cornerDrawable = getResources().getDrawable(R.drawable.bg_coin_ticket_corner);
        stateDrawable = getResources().getDrawable(R.mipmap.icon_ticket_more_hide);

        // newDrawable yields a separate instance, and mutate below detaches its state, so tinting
        // the copy leaves stateDrawable's colours alone. Without a ConstantState, the original
        // drawable itself gets wrapped.
        Drawable.ConstantState stateCache = stateDrawable.getConstantState();

        disabledDrawable = stateCache == null ? stateDrawable : stateCache.newDrawable();
        disabledDrawable = DrawableCompat.wrap(disabledDrawable);
        disabledDrawable = disabledDrawable.mutate();
        DrawableCompat.setTint(disabledDrawable, Color.parseColor("#878787"));
    }

    private void layoutDrawables() {
        drawRect = new Rect(0,0,width,height);

        textRect = new Rect();
        // The text box is laid out as a fraction of a 225x150 layout. At exactly 225x150 it starts
        // at x=19, ends at x=140, and top=8.
        textRect.left = width * 19 / 225;
        textRect.right = width * 140 / 225;
        textRect.top = height * 8 / 150;
        fitTextSize();

        int corner_padding = ContextUtil.dipToPx(getContext(),1.0F);
        Rect cornerRect = new Rect();
        cornerRect.left = corner_padding;
        cornerRect.top = corner_padding;
        // The badge spans the label width plus textRect.left on both sides. Its height is the
        // label's line height plus textRect.top above and below.
        cornerRect.right =(int) (cornerRect.left + (textRect.left * 2) + textPaint.measureText(label));
        cornerRect.bottom =(int) ((textRect.top * 2) + (textPaint.descent() - textPaint.ascent()));

        cornerDrawable.setBounds(cornerRect);
        disabledDrawable.setBounds(drawRect);
    }

    private void fitTextSize(){
        // The size starts at 10px and grows by one while the label is still narrower than the box,
        // then steps back one. If the label fits at 17 but not at 18, the result is 17. If it is
        // already too wide at 10, or the box has no width, the result is 9.
        int tempSize = 10;
        int textSpace = (textRect.right - textRect.left);
        while (true) {
            textPaint.setTextSize(tempSize);
            if(textSpace - textPaint.measureText(label) > 0){
                tempSize++;
            }else {
                tempSize -=1;
                break;
            }
        }
        textPaint.setTextSize(tempSize);
    }

    public void setSize(int width,int height) {
        this.width = width;
        this.height = height;

        layoutDrawables();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateStateDrawable();
        // The enabled state selects between the checked/unchecked image and the grey disabled
        // copy.
        if(isEnabled()){
            stateDrawable.draw(canvas);
        }else {
            disabledDrawable.draw(canvas);
        }
        cornerDrawable.draw(canvas);
        // Subtracting the negative ascent moves the baseline down, so the top of the glyphs lands
        // at textRect.top.
        canvas.drawText(label,textRect.left, textRect.top -textPaint.ascent(),textPaint);
    }

    /**
     * A fresh drawable is fetched on every draw according to isChecked. Its bounds must be reset
     * each time, so this needs drawRect from setSize.
     */
    private void updateStateDrawable(){
        if(isChecked()){
            stateDrawable = getResources().getDrawable(R.mipmap.icon_ticket_more_hide);
        }else {
            stateDrawable= getResources().getDrawable(R.mipmap.icon_ticket_more_show);
        }
        stateDrawable.setBounds(drawRect);
    }
}
