/*
 * Full-screen guide overlay built for one highlighted rect. It darkens the whole screen except a
 * round hole centred on that rect, then draws an arrow, a text image and a picture beneath it. All
 * geometry is computed once in the constructor by setupLayout, from the screen size and the rect.
 * onDraw only paints the cached path and drawables. The rect is compared directly with
 * screen-sized coordinates, so it has to be given in this view's coordinate space, which spans the
 * whole screen.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.utils.ContextUtil;

public class NewMineMaskView extends View{

    private Paint maskPaint;
    private Path maskPath;

    private Drawable imageDrawable;
    private Drawable textDrawable;
    private Drawable arrowDrawable;

    private Rect highlightRect;

    private Rect arrowRect;
    private Rect textRect;
    private Rect imageRect;

    public NewMineMaskView(Context context,Rect rect) {
        super(context);
        this.highlightRect = rect;
        setupLayout();
    }

    private void setupLayout() {
        // The name says 10, but this is a 20dp gap used between the highlight, the arrow, the text
        // and the image.
        int _10padding = ContextUtil.dipToPx(getContext(), 20.0F);
        int width = ContextUtil.getScreenWidth(getContext());
        int height = ContextUtil.getScreenHeight(getContext());

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB black with alpha 0xC0, which is about 75% opacity.
        maskPaint.setColor(Color.parseColor("#C0000000"));

        int center_x = highlightRect.left + (highlightRect.right - highlightRect.left)/2;
        int center_y = highlightRect.top + (highlightRect.bottom - highlightRect.top)/2;

        maskPath = new Path();
        maskPath.addRect(0,0,width,height,Path.Direction.CW);
        // The hole radius is 40 raw pixels, not dp, so its on-screen size varies with density.
        maskPath.addCircle(center_x,center_y,40, Path.Direction.CW);
        // EVEN_ODD fills the rectangle but leaves the area covered by both shapes (the circle)
        // unfilled, which cuts the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        arrowDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_edit_arrow);
        textDrawable = getResources().getDrawable(R.mipmap.icon_mark_mine_text);
        imageDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_edit_image);

        // Sizes scale from a 720px-wide layout and keep each image's aspect ratio. On a 1080px
        // screen the arrow is 1080*170/720=255 wide and 255*210/170=315 tall.
        int arrow_width = width * 170 / 720;
        int arrow_height = arrow_width * 210 / 170;
        arrowRect = new Rect();
        // The arrow ends at the highlight's left edge and starts 20dp below its top. If the
        // highlight is near the left edge, left can go negative.
        arrowRect.right = highlightRect.left;
        arrowRect.top = highlightRect.top + _10padding;
        arrowRect.left = highlightRect.left - arrow_width;
        arrowRect.bottom = arrowRect.top + arrow_height;

        int text_width = width * 444 / 720;
        int text_height = text_width * 72 / 444;
        textRect = new Rect();
        // The text sits 20dp under the arrow and is centred horizontally. At 1080px it is 666x108
        // with left=(1080-666)/2=207.
        textRect.top = arrowRect.bottom + _10padding;
        textRect.bottom = textRect.top + text_height;
        textRect.left = (width - text_width) / 2;
        textRect.right = textRect.left + text_width;

        int image_width = width * 92 / 720;
        int image_height = image_width * 118 / 92;
        imageRect = new Rect();
        // The image follows 20dp below the text, centred the same way, so the whole stack hangs
        // from the highlight's top.
        imageRect.top = textRect.bottom + _10padding;
        imageRect.bottom = imageRect.top + image_height;
        imageRect.left = (width - image_width)/2;
        imageRect.right = imageRect.left + image_width;

        arrowDrawable.setBounds(arrowRect);
        textDrawable.setBounds(textRect);
        imageDrawable.setBounds(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn first so the three drawables appear on top of the dimmed layer.
        canvas.drawPath(maskPath,maskPaint);
        arrowDrawable.draw(canvas);
        textDrawable.draw(canvas);
        imageDrawable.draw(canvas);
    }
}
