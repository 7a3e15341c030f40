/*
 * A radio button that paints its own content: a ticket icon, an "X" count of tickets times
 * multiplier beside it, and a price line underneath. For multipliers above 1 it also draws a
 * corner badge with the multiplier label. setSize and setValue both recompute every rectangle and
 * text size through layoutRects, and onDraw paints from those values, drawing nothing while the
 * size is 0. The icon's red or gray variant depends on the flag set by setButtonBackgroundColor
 * together with isEnabled.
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

public class CoinTicketRadioButton extends AppCompatRadioButton {
    /**
     * Set only by setButtonBackgroundColor; it is separate from the radio button's checked state.
     */
    private boolean selected;

    private int width;
    private int height;

    private int ticketCount;
    private int price;
    /**
     * Starts at 1, so no corner badge is drawn until setValue passes a larger multiplier.
     */
    private int multiplier = 1;
    private String multiplierText;
    private Rect ticketRect;
    private Drawable ticketDrawable;
    private Rect numRect;
    private Rect priceRect;
    private Paint textPaint;
    private int textGap;
    private Rect cornerRect;
    private Drawable cornerDrawable;
    private Paint cornerPaint;
    private int verticalGap;

    public CoinTicketRadioButton(Context context) {
        super(context);
        initPaints();
    }

    public CoinTicketRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CoinTicketRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        layoutRects();
    }

    private void initPaints() {
        textGap = DensityUtils.dp2px(getContext(), 5f);
        verticalGap = DensityUtils.dp2px(getContext(), 2f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSubTitle));

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.WHITE);
    }

    private void layoutRects() {
        // Every rectangle is a fraction of the button size. With width 300 and height 225, the
        // ticket spans x 70..190 and y 70..160.
        ticketRect = new Rect();
        // 计算公式(对齐目标 / 目标全长) * (按钮长宽)
        ticketRect.left = width * 70 / 300;
        ticketRect.right = width * 190 / 300;
        ticketRect.top = height * 70 / 225;
        ticketRect.bottom = height * 160 / 225;

        numRect = new Rect();
        // Only numRect's width and top are used when drawing; the count text itself is placed just
        // to the right of the ticket.
        numRect.left = width * 168 / 225;
        numRect.right = width * 204 / 225;
        numRect.top = height * 84 / 225;
        numRect.bottom = height * 112 / 225;

        priceRect = new Rect();
        priceRect.left = width * 28 / 225;
        priceRect.right = width * 204 / 225;
        priceRect.top = height * 174 / 225;
        priceRect.bottom = height * 206 / 225;

        // This must run before the badge block, because it sets the badge paint's text size and
        // the measureText call below depends on that size.
        fitTextSize();

        if (multiplier > 1) {
            cornerDrawable = getResources().getDrawable(R.drawable.bg_coin_ticket_corner);
            updateMultiplierText();
            int textWidth = (int) cornerPaint.measureText(multiplierText);
            cornerRect = new Rect();
            // This is one tenth of the width, used as the badge's left padding and, through
            // tempRect's right edge, as its right padding too.
            cornerRect.left = width * 15 / 150;
            cornerRect.top = height * 8 / 150;
            int border = DensityUtils.dp2px(getContext(), 1f);
            Rect tempRect = new Rect();
            tempRect.left = border;
            tempRect.top = border;
            tempRect.right = border + cornerRect.left * 2 + textWidth;
            // The badge height is twice the top padding plus the text's ascent-to-descent height.
            tempRect.bottom = (int) (cornerRect.top * 2 + cornerPaint.descent() - cornerPaint.ascent());
            cornerDrawable.setBounds(tempRect);
        }
    }

    private void updateMultiplierText() {
        // Only multipliers 2 to 10 have a label. Any other value leaves the previous text, which
        // stays null if none was ever set.
        switch (multiplier) {
            case 2:
                multiplierText = "双倍";
                break;
            case 3:
                multiplierText = "三倍";
                break;
            case 4:
                multiplierText = "四倍";
                break;
            case 5:
                multiplierText = "五倍";
                break;
            case 6:
                multiplierText = "六倍";
                break;
            case 7:
                multiplierText = "七倍";
                break;
            case 8:
                multiplierText = "八倍";
                break;
            case 9:
                multiplierText = "九倍";
                break;
            case 10:
                multiplierText = "十倍";
                break;
        }
    }

    private void fitTextSize() {
        int numMaxWidth = numRect.right - numRect.left;
        int textSize = 10;
        // The size grows from 10px one step at a time while the count string is narrower than
        // numRect, then steps back by one. At width 225, numRect is 36px wide, so the result is
        // the largest size whose text measures under 36px. While width is still 0, the first check
        // fails and the size ends at 9.
        do {
            textPaint.setTextSize(textSize);
            if (numMaxWidth - textPaint.measureText(getNumStr()) > 0) {
                textSize += 1;
            } else {
                break;
            }
        } while (true);
        textSize -= 1;

        textPaint.setTextSize(textSize);
        float priceWidth = textPaint.measureText(getPriceStr());
        // The price line is centred horizontally, using its width measured at the final text size.
        priceRect.left = (int) ((width - priceWidth) / 2);
        priceRect.right = (int) (priceRect.left + priceWidth);

        if (multiplier > 1) {
            // The badge text is 2px larger than the count and price text.
            cornerPaint.setTextSize(textSize + 2);
        }
    }

    /**
     * The fields are set before layoutRects because the text sizes are fitted to the new count and
     * price strings.
     */
    public void setValue(int price, int multiplier, int ticketCount) {
        this.multiplier = multiplier;
        this.ticketCount = ticketCount;
        this.price = price;
        layoutRects();
        invalidate();
    }

    public void setButtonBackgroundColor(boolean isCheck) {
        selected = isCheck;
        if (isCheck) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorSubTitle));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            return;
        }

        updateTicketDrawable();
        ticketDrawable.draw(canvas);

        // Subtracting the negative ascent puts the top of the text at the rectangle's top rather
        // than at its baseline.
        canvas.drawText(getNumStr(), ticketRect.right + textGap, numRect.top - textPaint.ascent(), textPaint);
        canvas.drawText(getPriceStr(), priceRect.left, priceRect.top - textPaint.ascent() + verticalGap, textPaint);

        if (multiplier > 1 && cornerDrawable != null && multiplierText != null) {
            cornerDrawable.draw(canvas);
            canvas.drawText(multiplierText, cornerDrawable.getBounds().left + cornerRect.left, cornerRect.top - cornerPaint.ascent(), cornerPaint);
        }
    }

    private void updateTicketDrawable() {
        int imageId;
        // Counts 1 to 3 pick a matching icon, which is red only when the button is enabled and
        // selected. Any other count falls back to the one-ticket gray icon. The drawable is
        // reloaded and its bounds are reset on every draw.
        if (ticketCount == 1) {
            if (isEnabled() && selected) {
                imageId = R.mipmap.icon_ticket1_red;
            } else {
                imageId = R.mipmap.icon_ticket1_gray;
            }
        } else if (ticketCount == 2) {
            if (isEnabled() && selected) {
                imageId = R.mipmap.icon_ticket2_red;
            } else {
                imageId = R.mipmap.icon_ticket2_gray;
            }
        } else if (ticketCount == 3) {
            if (isEnabled() && selected) {
                imageId = R.mipmap.icon_ticket3_red;
            } else {
                imageId = R.mipmap.icon_ticket3_gray;
            }
        } else {
            imageId = R.mipmap.icon_ticket1_gray;
        }
        ticketDrawable = getResources().getDrawable(imageId);
        ticketDrawable.setBounds(ticketRect);
    }

    public String getNumStr() {
        // For 2 tickets at multiplier 3 this reads "X6".
        return "X" + (ticketCount * multiplier);
    }

    public String getPriceStr() {
        return price + "妖气币";
    }
}
