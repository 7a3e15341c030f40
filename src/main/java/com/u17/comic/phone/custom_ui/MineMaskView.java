/*
 * Draws a guide overlay: a tinted full-area rectangle with a circular hole through it, plus two
 * guide images placed relative to that circle. The path, paint, bitmaps and rectangles are all
 * built once in the constructor from the passed size, centre and radius. onDraw only replays them,
 * so moving the hole needs a new view.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.configs.U17AppCfg;
import com.u17.utils.ContextUtil;

/**
 * 引导遮罩：半透明蒙层上镂空一个圆形区域，并绘制两张指引图片
 */
public class MineMaskView extends View {

    private Paint paint;
    private Path path;

    private int rectWidth;
    private int rectHeight;

    private int centerX;
    private int centerY;

    private int radius;

    private Bitmap mineGuide1 ; // 指引图片1
    private Bitmap mineGuide2 ; // 指引图片2
    private Rect srcRect1; //指引图片1的源矩形
    private Rect srcRect2; //指引图片2的源矩形
    private Rect dstRect1; //指引图片1在屏幕中的矩形
    private Rect dstRect2; //指引图片2在屏幕中的矩形

    private int hintWidth; // 指引图片1的宽度
    private int hintHeight; // 指引图片1的高度

    private int guide2Width; // 指引图片2的宽度
    private int guide2Height; // 指引图片2的高度
    private int margin;

    public MineMaskView(Context context, int rectWidth, int rectHeight, int centerX, int centerY, int radius) {
        super(context);
        this.rectWidth = rectWidth;
        this.rectHeight = rectHeight;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        setBackgroundColor(Color.TRANSPARENT);
        init();
    }

    private void init() {
        path = new Path();
        //整个区域的矩形加上一个圆形，配合EVEN_ODD填充使圆内区域镂空
        path.addRect(0, 0, rectWidth, rectHeight, Path.Direction.CW);
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);

        paint = new Paint();
        paint.setColor(Color.parseColor("#CD000000"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Setting the fill type after adding the shapes works because it is read only when the
        // path is drawn. Points inside both the rectangle and the circle are covered twice and are
        // left unfilled.
        path.setFillType(Path.FillType.EVEN_ODD);

        //指引图片1
        mineGuide1 = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.mine_guide_1);
        //指引图片2
        mineGuide2 = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.mine_guide_2);

        //指引图片1在屏幕上的宽高
        hintWidth = ContextUtil.dip2px(getContext(),60.0f);
        hintHeight = ContextUtil.dip2px(getContext(),91.0f);
        //指引图片与圆周之间的间距
        margin = ContextUtil.dip2px(getContext(),10.0f);

        //指引图片1
        srcRect1 = new Rect(0,0,mineGuide1.getWidth() , mineGuide1.getHeight());
        // The first image starts margin pixels beyond the circle's right edge, with its top half a
        // radius above the centre. For example, centre (300,400), radius 100 and margin 30 px give
        // left 430 and top 350.
        dstRect1 = new Rect(centerX+radius+margin,(int)(centerY-(double)radius/2),centerX+radius+margin+hintWidth,(int)(centerY-(double)radius/2)+hintHeight);

        guide2Width = ContextUtil.dip2px(getContext(),296.0f);
        guide2Height = ContextUtil.dip2px(getContext(),118.0f);
        //指引图片2
        srcRect2 = new Rect(0,0,mineGuide2.getWidth() , mineGuide2.getHeight());
        int viewWidth = ContextUtil.getScreenWidth(U17AppCfg.getAppContext());
        // The second image is centred on the screen width taken from the app context, not on this
        // view's width. Its top sits right below the first image's bottom, so in the example above
        // with hintHeight 270 its top is 350+270 = 620.
        dstRect2 = new Rect((int)((viewWidth - guide2Width)/2.0),(int)(centerY-(double)radius/2)+hintHeight,(int)((viewWidth - guide2Width)/2.0) + guide2Width,(int)(centerY-(double)radius/2) + hintHeight + guide2Height);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
        // Each bitmap is scaled from its full source rect into a fixed destination rect, so the
        // decoded size does not change the drawn size.
        canvas.drawBitmap(mineGuide1, srcRect1, dstRect1, null);
        canvas.drawBitmap(mineGuide2, srcRect2, dstRect2, null);
    }
}
