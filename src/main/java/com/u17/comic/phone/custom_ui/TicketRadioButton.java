/*
 * Radio button that paints its own content: a ticket icon, a count text under it, and optionally a
 * corner badge with text. updateBounds scales fixed fractions of viewWidth and viewHeight into the
 * icon, text and badge rectangles, then fits the text size to the text rectangle. For that reason
 * setSize must supply the view's pixel size, and setSize or setValue must run before the first
 * draw. onDraw rebuilds the icon on every frame from ticketType and the highlighted and enabled
 * states, so the setters only need to recolour or rebound and then invalidate.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

public class TicketRadioButton extends AppCompatRadioButton {
    private Drawable ticketIcon;

    /**
     * Count shown in the text and used to pick the icon; only 1, 2 and 3 have their own icons.
     */
    private int ticketType;

    /**
     * 右上角角标
     */
    private boolean showLabel = false;
    private String label = "VIP";

    private Paint textPaint;
    private Paint labelPaint;

    private int margin;
    private int viewWidth;
    private int viewHeight;

    private Rect iconBounds;
    private Rect textBounds;

    private Rect labelBounds;

    private Drawable cornerDrawable;

    /**
     * 按钮是否高亮显示
     */
    private boolean highlighted;

    public TicketRadioButton(Context context) {
        super(context);
        init();
    }

    public TicketRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TicketRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init () {
        margin = DensityUtils.dip2px(getContext(), 5);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSubTitle));
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.WHITE);
    }

    /**
     * Every rectangle is a fraction of these values, so passing 0 collapses them to empty
     * rectangles.
     */
    public void setSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        updateBounds();
    }

    /**
     * Changes only the text colour and the highlighted flag; onDraw uses the flag to choose red or
     * gray icons.
     */
    public void setButtonBackgroundColor(boolean enabled) {
        this.highlighted = enabled;
        if (enabled) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FF655D));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSubTitle));
        }
        invalidate();
    }

    public void setValue (int ticketType, boolean showLabel) {
        this.ticketType = ticketType;
        this.showLabel = showLabel;
        updateBounds();
        invalidate();
    }

    private void updateBounds() {

        iconBounds = new Rect();
        // Fractions of a 300-unit grid: for a 600 px square view the icon spans x 154 to 446 and y
        // 60 to 380.
        iconBounds.left = viewWidth * 77 / 300;
        iconBounds.right = viewWidth * 223 / 300;
        iconBounds.top = viewHeight * 30 / 300;
        iconBounds.bottom = viewHeight * 190 / 300;

        textBounds = new Rect();
        textBounds.left = viewWidth * 80 / 300;
        textBounds.right = viewWidth * 220 / 300;
        textBounds.top = viewHeight * 260 / 300;
        textBounds.bottom = viewHeight * 290 / 300;

        updateTextSize();

        // updateTextSize above has just set the badge text size to the fitted size plus 2, and
        // measureText here uses that size.
        if (showLabel) {
            cornerDrawable = getResources().getDrawable(R.drawable.bg_coin_ticket_corner);
            int textWidth = (int) labelPaint.measureText(label);
            labelBounds = new Rect();
            labelBounds.left = viewWidth * 10 / 150;
            labelBounds.top = viewHeight * 8 / 150;
            int p = DensityUtils.dip2px(getContext(), 1);
            Rect bounds = new Rect();
            bounds.left = p;
            bounds.top = p;
            // The badge is the text width padded by the horizontal offset on each side, and the
            // text height padded by the vertical offset above and below. It starts 1 dp from the
            // corner.
            bounds.right = bounds.left + labelBounds.left * 2 + textWidth;
            bounds.bottom = (int) (labelBounds.top * 2 + labelPaint.descent() - labelPaint.ascent());

            cornerDrawable.setBounds(bounds);
        }
    }

    /**
     * Raises the size from 10 one step at a time until the count text no longer fits strictly
     * inside the rectangle width, then steps back by one. For example, if size 24 leaves 2 px
     * spare and 25 overflows, 24 is kept. If size 10 already overflows, 9 is used.
     */
    private void updateTextSize() {
        float textWidth = textBounds.right - textBounds.left;
        int size = 10;
        do {
            textPaint.setTextSize(size);
            float r = textWidth - textPaint.measureText(getNumStr());
            if (r > 0) {
                ++size;
            } else {
                break;
            }
        } while (true);

        textPaint.setTextSize(--size);
        if (showLabel) {
            labelPaint.setTextSize(size + 2);
        }
    }

    public String getNumStr () {
        return ticketType + "张月票";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateIcon();
        ticketIcon.draw(canvas);

        // The x position centres the text rectangle, not the measured text: for a 600 px view the
        // rectangle is 280 wide, so drawing starts at 160. The baseline is at 250/300 of the
        // height.
        canvas.drawText(getNumStr(), (viewWidth - textBounds.width()) / 2, viewHeight * 250 / 300, textPaint);

        if (showLabel && cornerDrawable != null && labelBounds != null) {
            cornerDrawable.draw(canvas);
            Rect cornerBounds = cornerDrawable.getBounds();
            // Places the badge text labelBounds.left in from the drawable's left edge. Subtracting
            // the negative ascent puts the text's top at labelBounds.top.
            canvas.drawText(label, cornerBounds.left + labelBounds.left, labelBounds.top - labelPaint.ascent(), labelPaint);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Creates a fresh drawable on every draw. Red icons need both isEnabled and highlighted, and
     * any type other than 1 to 3 uses the type-1 gray icon.
     */
    private void updateIcon() {
        if (iconBounds == null) {
            return;
        }
        if (ticketType == 1) {
            ticketIcon = getResources().getDrawable((isEnabled() && highlighted) ? R.mipmap.icon_ticket1_red : R.mipmap.icon_ticket1_gray);
        } else if (ticketType == 2) {
            ticketIcon = getResources().getDrawable((isEnabled() && highlighted) ? R.mipmap.icon_ticket2_red : R.mipmap.icon_ticket2_gray);
        } else if (ticketType == 3) {
            ticketIcon = getResources().getDrawable((isEnabled() && highlighted) ? R.mipmap.icon_ticket3_red : R.mipmap.icon_ticket3_gray);
        } else {
            ticketIcon = getResources().getDrawable(R.mipmap.icon_ticket1_gray);
        }

        ticketIcon.setBounds(iconBounds);
    }
}
