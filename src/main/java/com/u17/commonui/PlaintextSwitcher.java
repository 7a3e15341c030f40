/*
 * Custom View that draws two labels around a fixed separator, one in the enabled colour and one in
 * the disabled colour, to show a two-state choice as text. XML attributes or setters set the
 * strings, colours, size and padding. Each of those setters calls measureText, which updates both
 * paints and the cached widths, then invalidates. onDraw centres the separator in the padded
 * content area and places the labels on either side using the cached widths, and value chooses
 * which side is highlighted.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class PlaintextSwitcher extends View {
    /**
     * Measured and drawn with the enabled paint, so it always shows in the enabled colour.
     */
    private static final String separator = "／";

    private String leftStr = "ON";
    private String rightStr = "OFF";
    /**
     * ARGB defaults: opaque green for the highlighted side and opaque grey for the other.
     */
    private int enableColor = 0xff00ff00;
    private int disableColor = 0xff888888;
    /**
     * In pixels; the XML attribute goes through getDimension, which converts units such as sp to
     * pixels.
     */
    private float textSize = 22;
    private float centerPadding = 0;
    private TextPaint enabledPaint;
    private TextPaint disabledPaint;
    /**
     * Cached by measureText and read by onDraw, so any change to text or size must go through
     * measureText.
     */
    private float leftWidth;
    private float rightWidth;
    private float separatorWidth;
    /**
     * Bottom of the font metrics, positive below the baseline; onDraw uses it to centre text
     * vertically.
     */
    private float textBottom;
    // true 左侧高亮 false 右侧高亮
    private boolean value = false;

    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    public PlaintextSwitcher(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public PlaintextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public PlaintextSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PlaintextSwitcher, defStyle, 0);

        // An unset attribute keeps the "ON" and "OFF" defaults.
        leftStr = a.hasValue(R.styleable.PlaintextSwitcher_leftStr)
                ? a.getString(R.styleable.PlaintextSwitcher_leftStr) : leftStr;
        rightStr = a.hasValue(R.styleable.PlaintextSwitcher_rightStr)
                ? a.getString(R.styleable.PlaintextSwitcher_rightStr) : rightStr;
        enableColor = a.getColor(R.styleable.PlaintextSwitcher_enableColor, enableColor);
        disableColor = a.getColor(R.styleable.PlaintextSwitcher_disableColor, disableColor);
        textSize = a.getDimension(R.styleable.PlaintextSwitcher_textSize, textSize);
        centerPadding = a.getDimension(R.styleable.PlaintextSwitcher_centerPadding, centerPadding);
        // The default false highlights the right label.
        value = a.getBoolean(R.styleable.PlaintextSwitcher_value, false);
        a.recycle();

        disabledPaint = new TextPaint();
        // Both paints align left, so the x passed to drawText is where each string starts.
        disabledPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        disabledPaint.setTextAlign(Paint.Align.LEFT);

        enabledPaint = new TextPaint();
        enabledPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        enabledPaint.setTextAlign(Paint.Align.LEFT);

        measureText();
    }

    private void measureText() {
        // If either string is null, the paints and widths keep their earlier values and onDraw
        // draws nothing.
        if (leftStr != null && rightStr != null) {
            enabledPaint.setTextSize(textSize);
            disabledPaint.setTextSize(textSize);

            enabledPaint.setColor(enableColor);
            disabledPaint.setColor(disableColor);

            // All widths come from enabledPaint; both paints get the same size, so the widths also
            // hold for text drawn with the disabled paint.
            leftWidth = enabledPaint.measureText(leftStr);
            rightWidth = enabledPaint.measureText(rightStr);
            separatorWidth = enabledPaint.measureText(separator);

            textBottom = enabledPaint.getFontMetrics().bottom;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftStr != null && rightStr != null) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();

            int contentWidth = getWidth() - paddingLeft - paddingRight;
            int contentHeight = getHeight() - paddingTop - paddingBottom;

            // separator
            float separatorX = (contentWidth - separatorWidth) / 2 + paddingLeft;
            // The baseline sits at the content middle shifted down by half of bottom: content
            // height 60 and bottom 6 give 33 plus paddingTop.
            float textY = (contentHeight + textBottom) / 2 + paddingTop;
            canvas.drawText(separator, separatorX, textY, enabledPaint);

            // left
            float leftX = separatorX - centerPadding - leftWidth;
            canvas.drawText(leftStr, leftX,
                    textY, value ? enabledPaint : disabledPaint);

            // right
            float rightX = separatorX + centerPadding + separatorWidth;
            canvas.drawText(rightStr,
                    rightX, textY, value ? disabledPaint : enabledPaint);
        }
    }

    public String getLeftString() {
        return leftStr;
    }

    public String getRightString() {
        return rightStr;
    }

    public void setLeftString(String leftStr) {
        // Setting null stops all drawing until both strings are non-null again.
        this.leftStr = leftStr;
        measureText();
    }

    public void setRightString(String rightStr) {
        this.rightStr = rightStr;
        measureText();
    }

    public int getEnableColor() {
        return enableColor;
    }

    public int getDisableColor() {
        return disableColor;
    }

    public void setEnableColor(int enableColor) {
        this.enableColor = enableColor;
        measureText();
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
        measureText();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        measureText();
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setValue(boolean value) {
        // Only redraws, because the widths do not depend on which side is highlighted.
        this.value = value;
        invalidate();
    }

    public boolean getValue() {
        return value;
    }

    public float getCenterPadding() {
        return centerPadding;
    }

    public void setCenterPadding(float centerPadding) {
        this.centerPadding = centerPadding;
        measureText();
    }
}
