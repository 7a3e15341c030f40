/*
 * Shows a bitmap on a surface kept above the window, dims everything outside a crop rectangle, and
 * lets the user reshape or move that rectangle by touch. surfaceCreated sets the rectangle to the
 * inner 80 percent of the view and draws the first frame. On ACTION_DOWN, findTouchedHandle
 * decides whether a corner, an edge midpoint or the interior was hit and sets touchMode. Each
 * ACTION_MOVE then changes cropRect and redraws the whole frame with drawCropOverlay, and
 * ACTION_UP resets the mode. cropRect is static and public, so every instance shares one
 * rectangle, and other classes read the crop area from it.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/**
 * 截屏动态裁剪控件
 */
public class CropScreenshot extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Shared by all instances; surfaceCreated overwrites it, so it holds whatever rectangle the
     * most recently created surface and its touch handling left.
     */
    public static final Rect cropRect = new Rect();
    private SurfaceHolder holder;
    private Canvas canvas;
    private Paint paint;
    private Context context;
    private Bitmap bitmap = null;

    /**
     * 裁剪矩形的控制点，手指触摸到这些控制点时，可以对矩形进行缩放等
     */
    private Rect[] handleRects = new Rect[8];
    /**
     * touchMode only ever holds one of these three constant references, so the == comparisons in
     * onTouchEvent distinguish the modes.
     */
    private static final String PEAK_POINT = "DRAW_PEAK_POINT";
    private static final String SIDE_POINT = "DRAW_SIDE_POINT";
    private static final String INSIDE_POINT = "DRAW_INSIDE_POINT";
    /**
     * PEAK_POINT is the idle mode and also means a corner drag; ACTION_DOWN may switch it to
     * SIDE_POINT or INSIDE_POINT, and ACTION_UP always returns it to PEAK_POINT.
     */
    private String touchMode;
    //用来记录当前被触摸的控制点
    //值为-1时，表示当前没有控制点被触摸
    //值为0-7时，代表对应的控制点被触摸，值为8时代表触摸在矩形内部
    private int touchedHandle;
    //两个点，用来记录点按下时的初始位置，以及随后拖动至当前的位置
    private Point downPoint, currentPoint;
    //控制点的半径
    private int handleSize;
    //触摸点与控制点中心的距离小于此值时，认为触摸到了该控制点
    private int touchSlop;
    //箭头大小
    private int arrowSize;

    public CropScreenshot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public CropScreenshot(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    /**
     * Only stores the bitmap; drawCropOverlay draws it at (0,0) unscaled on every redraw, starting
     * with the one in surfaceCreated.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    /**
     * 初始化View
     */
    private void initView() {
        // The surface is placed above the window and uses a translucent pixel format, so pixels
        // left transparent show what lies beneath.
        this.setZOrderOnTop(true);
        paint = new Paint();
        holder = getHolder();
        // 监听Surface状态
        holder.addCallback(this);
        //设置窗口透明格式
        holder.setFormat(PixelFormat.TRANSLUCENT);

        downPoint = new Point();
        currentPoint = new Point();
        //获取焦点
        setFocusable(true);

        // Handles are squares of half-side handleSize; a touch counts as hitting one within 5 *
        // handleSize of its centre, so at 12 px the hit radius is 60 px.
        handleSize = ContextUtil.dip2px(context, 6f);
        touchSlop = handleSize * 5;
        // Half-diagonal of the diamond drawn at each edge midpoint, handleSize * sqrt(2); e.g. 12
        // px gives sqrt(288) = 16.97, truncated to 16.
        arrowSize = (int) Math.sqrt(Math.pow(handleSize, 2) + Math.pow(handleSize, 2));

      touchMode = PEAK_POINT;
    }

    //回收holder，防止内存泄露
    public void  releaseHolder(){
        // After the holder is set to null, drawCropOverlay skips all drawing; below Ice Cream
        // Sandwich the holder is kept.
        if (holder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                holder.getSurface().release();
                holder = null;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs once the surface exists and the view has a size, so getWidth and getHeight are
        // valid here.
        int width = getWidth();
        int height = getHeight();
        int left = width/10;
        int top = height/10;
        int right = width*9/10;
        int bottom = height*9/10;
        // Insets by a tenth on every side; e.g. a 1080x1920 view gives (108, 192, 972, 1728).
        cropRect.set(left, top, right, bottom);
        //画上控制框
        drawCropOverlay();
    }

    /**
     * Size changes neither reset cropRect nor redraw; destruction keeps cropRect as it is.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Point eventPoint = new Point((int) event.getX(), (int) event.getY());
                // Handle positions are rebuilt from cropRect only here, on touch-down, so during
                // the following moves handleRects keep the edges as they were when the finger went
                // down.
                if (touchMode == PEAK_POINT){
                    touchedHandle = findTouchedHandle(eventPoint);
                    //如果拖动的是矩形顶点，记录对角顶点作为初始点
                    if (touchedHandle == 0 || touchedHandle == 2 || touchedHandle == 5
                            || touchedHandle == 7) {
                        // Handle i and 7 - i are opposite (0 and 7, 2 and 5, 1 and 6, 3 and 4), so
                        // a corner drag anchors on the diagonally opposite corner and the moves
                        // span the rectangle from there.
                        downPoint.x = handleRects[7-touchedHandle].centerX();
                        downPoint.y = handleRects[7-touchedHandle].centerY();
                    } else if(touchedHandle == 1 || touchedHandle == 3 || touchedHandle == 4 || touchedHandle == 6){
                        // Edge midpoints switch to SIDE_POINT; no anchor is stored because the
                        // move step reads the opposite edge from handleRects.
                        touchMode = SIDE_POINT;
                    } else if(touchedHandle == 8){
                        //如果点的是矩形内部，设置touchMode，并记录初始值
                        touchMode = INSIDE_POINT;
                        // For interior drags downPoint is the finger position, updated on each
                        // move so offsets are step by step.
                        downPoint = eventPoint;
                    }

                } else{
                    downPoint = eventPoint;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoint.x = (int) event.getX();
                currentPoint.y = (int) event.getY();
                //只有当控制点被触摸时，才会对矩形进行修改
                if (touchedHandle != -1) {
                  // A touch-down that hit nothing leaves touchedHandle at -1, so moves for that
                  // gesture change nothing and don't redraw.
                  if (touchMode == PEAK_POINT){
                    //拖动矩形的顶点，修改整个矩形
                    int minX = Math.min(downPoint.x, currentPoint.x);
                    int minY = Math.min(downPoint.y, currentPoint.y);
                    int maxX = Math.max(downPoint.x, currentPoint.x);
                    int maxY = Math.max(downPoint.y, currentPoint.y);
                    // Min and max let the finger cross the anchor without producing a negative
                    // size; anchor (100,100) and finger (40,300) give (40,100,100,300).
                    cropRect.set(minX, minY, maxX, maxY);
                  } else if(touchMode == SIDE_POINT){
                      int left = 0;
                      int top = 0;
                      int right = 0;
                      int bottom = 0;
                      // For the top and bottom midpoints, left and right come from handles 1 or 2
                      // and 5 or 6, whose centres lie on the old left and right edges; the moving
                      // edge spans between the opposite midpoint's y and the finger.
                      if(touchedHandle==3 || touchedHandle==4){
                          // 以下参数与顶点及边点的顺序一一对应
                          left = handleRects[touchedHandle-2].centerX();
                          // Min and max let the dragged edge pass the fixed one: with handle 4 on
                          // a rectangle whose top is 80, a finger at y = 30 gives top 30 and
                          // bottom 80.
                          top = Math.min(handleRects[7-touchedHandle].centerY(), currentPoint.y);
                          right = handleRects[touchedHandle+2].centerX();
                          bottom = Math.max(handleRects[7-touchedHandle].centerY(), currentPoint.y);
                          // Only the bottom edge is kept handleSize away from the view's lower
                          // border here.
                          if(bottom > this.getHeight() - handleSize){
                              bottom = this.getHeight() - handleSize;
                          }
                      } else if(touchedHandle==1 || touchedHandle==6){
                          // For the left and right midpoints, top and bottom come from the corner
                          // handles on that side, and the horizontal span runs from the opposite
                          // midpoint's x to the finger.
                          top = handleRects[touchedHandle-1].centerY();
                          left = Math.min(handleRects[7-touchedHandle].centerX(), currentPoint.x);
                          bottom = handleRects[touchedHandle+1].centerY();
                          right = Math.max(handleRects[7-touchedHandle].centerX(), currentPoint.x);
                      }
                      cropRect.set(left, top, right, bottom);
                  } else if (touchMode == INSIDE_POINT){
                        //如果拖动的是矩形内部，则移动整个矩形
                        int xOffset = currentPoint.x - downPoint.x;
                        int yOffset = currentPoint.y - downPoint.y;

                        //防止矩形移出画布
                        if (cropRect.left + xOffset > handleSize && cropRect.right + xOffset <
                                this.getWidth() - handleSize) {
                            // A step is kept only if every edge stays more than handleSize inside
                            // the view; the x and y parts are checked apart, so sliding along a
                            // border still moves the other way. E.g. left 20, handleSize 12 and
                            // xOffset -10 gives 10, which is not above 12, so the x part is
                            // dropped.
                            if (cropRect.top + yOffset > handleSize && cropRect.bottom + yOffset <
                                    this.getHeight() - handleSize) {
                                cropRect.offset(xOffset, yOffset);
                            } else {
                                // Vertically out of bounds, so only the horizontal part is
                                // applied.
                                cropRect.offset(xOffset, 0);
                            }
                        } else {
                            // Horizontally out of bounds; the vertical part alone is applied if it
                            // fits.
                            if (cropRect.top + yOffset < handleSize || cropRect.bottom + yOffset >=
                                    this.getHeight() - handleSize) {
                                // Neither direction fits: leaves the switch without updating
                                // downPoint or redrawing, so the next move measures from the same
                                // start point.
                                break;
                            }
                            cropRect.offset(0, yOffset);
                        }
                      // Moving the start point to the finger makes the next offset relative to
                      // this move, not to the original touch-down.
                      downPoint.x = currentPoint.x;
                      downPoint.y = currentPoint.y;
                  }
                    //重画裁剪控件
                    drawCropOverlay();
                }
                break;
            case MotionEvent.ACTION_UP:
                //重置touchMode
                Log.i("MotionEvent.ACTION_UP", event.getX()+" "+event.getY());
                // Resets the mode so the next touch-down starts a fresh hit test; touchedHandle is
                // left as it was.
                touchMode = PEAK_POINT;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 找到待拖动的矩形控制点,点的编号如下：
     * 0   3   5
     * 1   8   6
     * 2   4   7
     * @param point
     * @return 返回拖动点的编号，未触摸到时返回-1
     */
    private int findTouchedHandle(Point point) {

        /*
        设置矩形中各触摸点的位置
         */
        //左上角
        handleRects[0] = new Rect(cropRect.left - handleSize, cropRect.top + handleSize,
                cropRect.left + handleSize, cropRect.top - handleSize);
        //左中
        handleRects[1] = new Rect(cropRect.left - handleSize, (cropRect.top + cropRect.bottom) / 2 + handleSize,
                cropRect.left + handleSize, (cropRect.top + cropRect.bottom) / 2 - handleSize);
        //左下
        handleRects[2] = new Rect(cropRect.left - handleSize, cropRect.bottom + handleSize,
                cropRect.left + handleSize, cropRect.bottom - handleSize);
        //上中
        handleRects[3] = new Rect((cropRect.left + cropRect.right) / 2 - handleSize, cropRect.top + handleSize,
                (cropRect.left + cropRect.right) / 2 + handleSize, cropRect.top - handleSize);
        //下中
        handleRects[4] = new Rect((cropRect.left + cropRect.right) / 2 - handleSize, cropRect.bottom + handleSize,
                (cropRect.left + cropRect.right) / 2 + handleSize, cropRect.bottom - handleSize);
        //右上角
        handleRects[5] = new Rect(cropRect.right - handleSize, cropRect.top + handleSize,
                cropRect.right + handleSize, cropRect.top - handleSize);
        //右中
        handleRects[6] = new Rect(cropRect.right - handleSize, (cropRect.top + cropRect.bottom) / 2 + handleSize,
                cropRect.right + handleSize, (cropRect.top + cropRect.bottom) / 2 - handleSize);
        //右下角
        handleRects[7] = new Rect(cropRect.right - handleSize, cropRect.bottom + handleSize,
                cropRect.right + handleSize, cropRect.bottom - handleSize);

        //判断本次触摸落在控制点的哪一个点上
        for (int i=0; i<handleRects.length; i++){
            // Handles are tested in index order 0 to 7 and the first within touchSlop wins, so on
            // a small rectangle where several are in range the lowest index is chosen.
            int handleCenterX = handleRects[i].centerX();
            int handleCenterY = handleRects[i].centerY();
            Point handleCenter = new Point(handleCenterX, handleCenterY);
            //此处要求用户要触摸在控制点的区域范围内，否则不生成touchedHandle
            if (distance(handleCenter, point) < touchSlop){
                // Only the centre matters, and each handle's centre is the corner or midpoint it
                // sits on, whatever the order of its top and bottom values.
                return i;
            }
        }
        //检查用户是否触摸在了控制矩形的内部
        if (cropRect.contains(point.x, point.y)){
            // Interior touches are checked only after every handle missed, so a touch near an edge
            // inside the rectangle picks the handle.
            return 8;
        }
        return -1;
    }

    /**
     * 计算指定的两个点的距离
     *
     * @param a
     * @param b
     * @return
     */
    private int distance(Point a, Point b) {
        // Euclidean distance truncated to an int, compared against touchSlop with a strict
        // less-than.
        return (int) Math.sqrt(Math.pow((a.x - b.x), 2)
                + Math.pow((a.y - b.y), 2));
    }

    /**
     * 画出裁剪遮罩
     */
    private void drawCropOverlay() {
        try{
            // Every frame is redrawn whole: bitmap first, then the dimming, then the handles,
            // because the locked canvas is not assumed to keep the previous frame.
            if (holder != null) {
                //锁定画布
                canvas = holder.lockCanvas();
                //抗锯齿及位图过滤
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG));
                //绘制bitmap到画布，实现截屏的效果
                canvas.drawBitmap(bitmap,0,0,null);
                //设置画笔颜色为半透明颜色
                paint.setColor(context.getResources().getColor(R.color.nliveo_translucence));
                // The four dim rectangles cover the areas above, below, left and right of
                // cropRect, leaving the crop area undimmed.
                paint.setStyle(Paint.Style.FILL);
                //画上半块，从左上角（0，0）到右下角（getWidth(), cropRect.top）
                canvas.drawRect(0, 0, this.getWidth(), cropRect.top, paint);
                //画下半块，从左上角（0，cropRect.bottom + 1）到右下角（getWidth(), this.getHeight()）
                canvas.drawRect(0, cropRect.bottom+1, this.getWidth(), this.getHeight(), paint);
                //画左半块，从左上角（0, cropRect.top）到右下角（cropRect.left - 1, cropRect.bottom + 1）
                canvas.drawRect(0, cropRect.top, cropRect.left-1, cropRect.bottom + 1, paint);
                //画右半块, 从左上角（cropRect.right + 1, cropRect.top）到右下角（getWidth(), cropRect.bottom + 1）
                canvas.drawRect(cropRect.right+1, cropRect.top, this.getWidth(), cropRect.bottom+1, paint);

                //设置画笔为空心模式，画出剪裁矩形
                paint.setStyle(Paint.Style.STROKE);
                // A transparent stroke colour means the rectangle's outline adds nothing visible
                // over the bitmap.
                paint.setColor(Color.TRANSPARENT);
                paint.setStrokeWidth(4);
                canvas.drawRect(cropRect, paint);

                paint.setStyle(Paint.Style.FILL);
                // Corner handles are filled squares of side 2 * handleSize centred on each corner,
                // matching the hit areas built in findTouchedHandle.
                paint.setColor(Color.parseColor("#7bbc2e"));
                //绘制左上角顶点
                canvas.drawRect(cropRect.left-handleSize, cropRect.top + handleSize,
                        cropRect.left + handleSize, cropRect.top - handleSize, paint);
                //绘制右上角顶点
                canvas.drawRect(cropRect.right-handleSize, cropRect.top + handleSize,
                        cropRect.right + handleSize, cropRect.top-handleSize, paint);
                //绘制左下角顶点
                canvas.drawRect(cropRect.left-handleSize, cropRect.bottom + handleSize,
                        cropRect.left + handleSize, cropRect.bottom - handleSize, paint);
                //绘制右下脚顶点
                canvas.drawRect(cropRect.right-handleSize, cropRect.bottom + handleSize,
                        cropRect.right + handleSize, cropRect.bottom-handleSize, paint);
                //绘制各边中点的菱形控制点
                Path path = new Path();
                //画左
                path.moveTo(cropRect.left - arrowSize, (cropRect.top + cropRect.bottom)/2f);
                // Each midpoint marker is a diamond whose tips lie arrowSize away from the
                // midpoint along both axes.
                path.lineTo(cropRect.left, (cropRect.top + cropRect.bottom)/2 + arrowSize);
                path.lineTo(cropRect.left + arrowSize, (cropRect.top + cropRect.bottom)/2f);
                path.lineTo(cropRect.left, (cropRect.top + cropRect.bottom)/2 - arrowSize);
                path.close();
                canvas.drawPath(path, paint);
                //画右
                path.moveTo(cropRect.right - arrowSize, (cropRect.top + cropRect.bottom)/2f);
                path.lineTo(cropRect.right, (cropRect.top + cropRect.bottom)/2 + arrowSize);
                path.lineTo(cropRect.right + arrowSize, (cropRect.top + cropRect.bottom)/2f);
                path.lineTo(cropRect.right, (cropRect.top + cropRect.bottom)/2 - arrowSize);
                path.close();
                canvas.drawPath(path, paint);
                //画上
                path.moveTo((cropRect.left + cropRect.right)/2f-arrowSize, cropRect.top);
                path.lineTo((cropRect.left + cropRect.right)/2f, cropRect.top + arrowSize);
                path.lineTo((cropRect.left + cropRect.right)/2f + arrowSize, cropRect.top);
                path.lineTo((cropRect.left + cropRect.right)/2f, cropRect.top - arrowSize);
                path.close();
                canvas.drawPath(path, paint);
                //画下
                path.moveTo((cropRect.left + cropRect.right)/2f-arrowSize, cropRect.bottom);
                path.lineTo((cropRect.left + cropRect.right)/2f, cropRect.bottom + arrowSize);
                path.lineTo((cropRect.left + cropRect.right)/2f + arrowSize, cropRect.bottom);
                path.lineTo((cropRect.left + cropRect.right)/2f, cropRect.bottom - arrowSize);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the canvas locked above is posted and unlocked even when drawing
            // throws.
            if (canvas != null && holder != null){
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Passes key events on to SurfaceView without any handling of its own.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        return super.onKeyDown(keyCoder, event);
    }


}
