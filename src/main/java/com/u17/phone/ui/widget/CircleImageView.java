/*
 * Draws the current image clipped to a circle centred in the view, over a filled background circle
 * and under an optional stroked ring. Every image setter turns its input into the bitmap held in
 * image and then calls setupShader. setupShader rebuilds the paints, both radii and a centre-crop
 * shader matrix, and onDraw only draws with those cached values. Calls made before init has run
 * only set pendingLayout, and init then runs setupShader once. onSizeChanged and setBorderWidth
 * rebuild the same state, because the radii and the matrix depend on the view size and the border
 * width.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u17.comic.phone.R;

public class CircleImageView extends ImageView {
    
    /**
     * getScaleType always reports this value, but updateShaderMatrix does the centre-crop itself
     * through the shader, so the image is placed by that matrix and not by ImageView scaling.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_PADDING = 0;
    private static final int DEFAULT_BORDER_VISIBLE = 1;
    /**
     * Replaced by the resource colour each time setupShader runs past its early returns; this
     * initial value is only held before then.
     */
    private int backgroundColor = 0x00000000;

    /**
     * Area inside the border, in view pixels; its smaller half-side is the radius of the image
     * circle.
     */
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Paint backgroundPaint;
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_PADDING;

    /**
     * Bitmap sampled by the shader, taken from whatever was last set; null when the drawable is
     * null or drawableToBitmap ran out of memory, in which case setupShader keeps the old shader.
     */
    private Bitmap image;
    private BitmapShader shader;

    private int bitmapWidth;
    private int bitmapHeight;

    private float imageRadius;
    private float borderRadius;

    /**
     * initialized is set in init; until then setupShader records pendingLayout and returns, so
     * init knows it must run setupShader once.
     */
    private boolean initialized;
    private boolean pendingLayout;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styleable indices 0 and 1 hold border width and colour; with neither attribute the width
        // stays 0 and onDraw skips the ring.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);

        borderWidth = a.getDimensionPixelSize(0, DEFAULT_PADDING);
        borderColor = a.getColor(1, DEFAULT_BORDER_COLOR);

        a.recycle();

        init();
    }

    private void init() {
        // Calls the superclass directly because this class's own setScaleType override changes
        // nothing.
        super.setScaleType(SCALE_TYPE);
        initialized = true;

        // Catches up on a setupShader call that arrived before initialized was true, such as an
        // image setter called during the ImageView constructor.
        if (pendingLayout) {
            setupShader();
            pendingLayout = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn at all, not even the background circle.
        if (getDrawable() == null) {
            return;
        }
        
        //绘制背景颜色
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, backgroundPaint);
        
        //绘制封面图
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        
        // A zero width skips the ring; the image circle then reaches the view edge because
        // imageRect has no inset.
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and matrix depend on getWidth and getHeight, so they are rebuilt whenever the
        // size changes.
        setupShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Only the paint colour changes, so no radius or matrix needs rebuilding and a redraw is
        // enough.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Border width moves both radii and the shader offset, so the full setup is redone instead
        // of only a redraw.
        setupShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        image = bm;
        setupShader();
    }

    /**
     * Empty override, so background colour and resource calls leave the view unchanged; the circle
     * background comes from the colour resource read in setupShader.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackgroundResource(int resid) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        image = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        image = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        image = drawableToBitmap(getDrawable());
        setupShader();
    }

    /**
     * A BitmapDrawable yields its own bitmap. A ColorDrawable, or a drawable without an intrinsic
     * size, becomes 1x1, which the CLAMP shader spreads over the whole circle. Other drawables are
     * rendered at their intrinsic size. On
     * OutOfMemoryError it returns null, and setupShader then leaves the previous shader in place.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap size, so the drawable fills it: 1x1 for colour fills,
            // intrinsic size for the rest.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            return null;
        }

        return bitmap;
    }

    private void setupShader() {
        if (!initialized) {
            pendingLayout = true;
            return;
        }

        // With no bitmap the old paints, radii and shader stay as they were.
        if (image == null) {
            return;
        }

        // The background paint is rebuilt from the colour resource on every setup.
        backgroundColor = getResources().getColor(R.color.default_iv_bg_color);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        
        
        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = image.getHeight();
        bitmapWidth = image.getWidth();

        // Uses the current size; before layout this is 0x0, and onSizeChanged runs setup again
        // with the real size.
        viewRect.set(0f, 0f, getWidth(), getHeight());

        //确定边框半径
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2f, (viewRect.width() - borderWidth) / 2f);

        // For a 100x100 view with border 4: borderRadius = min(96/2, 96/2) = 48, so the stroke
        // centred on 48 covers 46 to 50; imageRect = (4,4,96,96) and imageRadius = 46, which meets
        // the stroke's inner edge.
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        //确定图片半径
        imageRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);

        // Must run after imageRect, bitmapWidth and bitmapHeight are set, because the matrix is
        // computed from them.
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so scale and translation are not added onto the previous setup's
        // matrix.
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying: a bitmap relatively wider than imageRect is
        // scaled to the height and centred horizontally; otherwise it is scaled to the width and
        // centred vertically, so the rect is always fully covered.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            //图片按高度缩放，水平居中
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            //图片按宽度缩放，垂直居中
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Rounds the centring offset to whole pixels and shifts by borderWidth to land on
        // imageRect's corner; e.g. a 200x100 bitmap in a 92x92 rect with border 4 gives scale
        // 0.92, dx = -46, and a translation of (int)(-45.5) + 4 = -41 horizontally and 4
        // vertically.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

}
