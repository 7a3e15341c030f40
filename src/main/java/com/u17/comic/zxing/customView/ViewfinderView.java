package com.u17.comic.zxing.customView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.u17.comic.phone.R;
import com.u17.comic.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 屏幕二维码扫描真块View
 * <p/>
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 */
public final class ViewfinderView extends View {

    /**
     * While resultBitmap is non-null, the view shows that bitmap instead of the scanning animation
     * and stops scheduling redraws.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private int scannerAlphaIndex;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastResultPoints;
    private final Paint paint =new Paint();

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        scannerAlphaIndex = 0;
        possibleResultPoints = new HashSet<>(5);
    }



    //动画的alpha值集合
    private static final int[] scannerAlpha = {0, 64, 128, 192, 255, 192, 128, 64};
    //画面刷新频率
    private static final long refreshDelay = 100L;
    //不透明标志
    private static final int opaque = 255;

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame;
        try {
            // If the framing rect throws or is null, nothing is drawn and no further redraw is
            // scheduled. The animation then halts until the view is invalidated again.
            frame = CameraManager.get().getFramingRect();
        } catch (Exception e) {
            Toast.makeText(getContext(), "咦，出了点小问题，再试一次", Toast.LENGTH_SHORT).show();
            return;
        }

        if (frame == null) {
            Toast.makeText(getContext(), "咦，出了点小问题，再试一次", Toast.LENGTH_SHORT).show();
            return;
        }
        // The mask strips leave columns frame.left to frame.right and rows frame.top to
        // frame.bottom uncovered, both ends inclusive. That is why right and bottom get +1.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        //四部分模糊
        //上
        canvas.drawRect(0, 0, width, frame.top, paint);
        //左
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        //右
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        //下
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        //如果是二维码扫描的结果则单独绘制二维码图片
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(opaque);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            //二维码识别的图片
            Bitmap qrcodeImage = BitmapFactory.decodeResource(getResources(),R.drawable.qrcode_image);

            // 绘制边角的线段,图案
            paint.setColor(frameColor);
            //上左到右
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            //上左到下
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            //上右到下
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            //下左到右
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            // Draw a "laser scanner" line through the middle to show
            // decoding is active
            paint.setColor(laserColor);
            // Steps through the eight alpha values, one per frame, and the modulo wraps the index
            // back to 0. At the 100 ms delay a full fade cycle takes 800 ms.
            paint.setAlpha(scannerAlpha[scannerAlphaIndex]);
            scannerAlphaIndex = (scannerAlphaIndex + 1) % scannerAlpha.length;

            //横向切入位置
            int middle = frame.height() / 2 + frame.top;
            //纵向切入位置
            int left = frame.width() / 2 + frame.left;

            //对齐横线
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

            //二维码图标
            canvas.drawBitmap(qrcodeImage, null, frame, paint);

            //绘制二维码识别点
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastResultPoints;
            // Points collected since the last frame are drawn at radius 6 and full alpha. They are
            // then kept for one more frame at radius 3 and alpha 127, and a frame with no new
            // points clears that older set.
            if (currentPossible.isEmpty()) {
                lastResultPoints = null;
            } else {
                // A fresh set takes the points added from now on, so the set being drawn is no
                // longer changed.
                possibleResultPoints = new HashSet<>(5);
                lastResultPoints = currentPossible;
                paint.setAlpha(opaque);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(opaque / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            //局部刷新
            postInvalidateDelayed(refreshDelay, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * Invalidating restarts the animation, because onDraw schedules the next redraw again once no
     * result bitmap is set.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public void setResultBitmap(Bitmap result)
    {

        this.resultBitmap = result;
        invalidate();
    }

    /**
     * Point coordinates are relative to the frame's top-left corner; onDraw adds frame.left and
     * frame.top.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
