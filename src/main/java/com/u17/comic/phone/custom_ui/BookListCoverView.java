/*
 * Shows up to three cover images as a stack: a tall main cover centred across the width and two
 * shorter covers at the left and right edges, each over a white shadowed rectangle. Sizes come
 * from resources and styled attributes at construction, not from measurement. init computes three
 * rects once and then creates the three image views. setCovers fills the views from a URL list,
 * onLayout places each child by its rect, and onDraw paints the rects behind them.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.imageloader.ImageRequest;

import com.u17.utils.DensityUtils;

import java.util.List;

public class BookListCoverView extends RelativeLayout {


    private Paint paint;
    private Rect mainBounds, leftBounds, rightBounds;
    private int width, height;

    private U17DraweeView mainCover, leftCover, rightCover;

    private int coverWidth, coverHeight;
    private int gap;

    public BookListCoverView(Context context) {
        this(context, null);
    }

    public BookListCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookListCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads index 0 as coverWidth and index 1 as coverHeight, so these indexes must match the
        // attribute order in the FusedCoverView styleable. A missing attribute yields 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FusedCoverView, defStyleAttr, 0);

        coverHeight = ta.getDimensionPixelSize(1, 0);
        coverWidth = ta.getDimensionPixelSize(0, 0);

        ta.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hardware acceleration on older platforms renders setShadowLayer only for text, so a
            // software layer keeps the rect shadows visible.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A layout group skips onDraw unless told otherwise; the rects are drawn there.
        setWillNotDraw(false);

        init();
    }

    private void init() {
        gap = DensityUtils.dip2px(getContext(), 3);

        // The outer size comes from dimension resources, so the rects below stay fixed whatever
        // size the view is measured to.
        width = getContext().getResources().getDimensionPixelSize(R.dimen.book_list_cover_width);
        height = getContext().getResources().getDimensionPixelSize(R.dimen.book_list_cover_height);
        initPaint();
        // computeBounds must run before addCoverViews, which reads the rects for its margins.
        computeBounds();
        addCoverViews();
    }

    private void addCoverViews() {
        leftCover = new U17DraweeView(getContext());
        leftCover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        // Children are added left, then right, then main, so the main cover is drawn last and
        // overlaps the side covers.
        addView(leftCover);
        LayoutParams leftLp = new LayoutParams(coverWidth, coverHeight);
        leftLp.topMargin = leftBounds.top;
        leftCover.setLayoutParams(leftLp);
        leftCover.setScaleType(ImageView.ScaleType.FIT_XY);

        rightCover = new U17DraweeView(getContext());

        rightCover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        addView(rightCover);
        LayoutParams rightLp = new LayoutParams(coverWidth, coverHeight);
        rightLp.topMargin = rightBounds.top;
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.rightMargin = gap;
        rightCover.setLayoutParams(rightLp);
        rightCover.setScaleType(ImageView.ScaleType.FIT_XY);

        mainCover = new U17DraweeView(getContext());

        mainCover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        addView(mainCover);
        LayoutParams mainLp = new LayoutParams(mainBounds.right - mainBounds.left, mainBounds.bottom - mainBounds.top);
        // This is width - (2 * left + w), which is 0 when width - w is even and 1 when it is odd.
        // onLayout then places the main cover at mainBounds regardless.
        mainLp.leftMargin = width - mainBounds.right - mainBounds.left;
        mainCover.setLayoutParams(mainLp);
        mainCover.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        if (!isInEditMode()) {
            // The paint gets a 2dp shadow offset 2px down and right only outside the layout
            // editor.
            paint.setShadowLayer(DensityUtils.dip2px(getContext(), 2), 2, 2, Color.parseColor("#aa000000"));
        }
    }

    /**
     * Each rect is built only while it is still null, so all three are computed once. Example:
     * width 300, height 212, coverHeight 150 gives a main rect 160 wide (212 * 80 / 106) from x 70
     * to 230. The left rect spans 0 to 70 and the right 230 to 300, both from y 62 to 212.
     */
    private void computeBounds() {
        if (mainBounds == null) {
            int left, top, right, bottom;
            top = 0;
            bottom = height;
            int w = height * 80 / 106;
            left = (width - w) / 2;
            right = left + w;
            mainBounds = new Rect(left, top, right, bottom);
        }
        if (rightBounds == null) {
            int left, top, right, bottom;
            top = height - coverHeight;
            bottom = mainBounds.bottom;
            left = mainBounds.right;
            right = width;
            rightBounds = new Rect(left, top, right, bottom);
        }
        if (leftBounds == null) {
            int left, top, right, bottom;
            top = height - coverHeight;
            bottom = mainBounds.bottom;
            left = 0;
            right = mainBounds.left;
            leftBounds = new Rect(left, top, right, bottom);
        }

        invalidate();
    }

    public void setCovers(List<String> covers) {
        // All three are hidden first, so a list shorter than the last one leaves no stale cover
        // showing. loadCover makes each cover it uses visible again.
        mainCover.setVisibility(View.GONE);
        leftCover.setVisibility(View.GONE);
        rightCover.setVisibility(View.GONE);

        if(DataTypeUtils.isEmpty(covers)) {
            return;
        }
        // The first URL goes to the main cover at full height, the second to the left cover and
        // the third to the right. Any further URLs are ignored.
        for (int i = 0; i < covers.size(); i++) {
            if (i == 0) {
                loadCover(mainCover, covers.get(i), height);
            } else if (i == 1) {
                loadCover(leftCover, covers.get(i), coverHeight);
            } else if (i == 2) {
                loadCover(rightCover, covers.get(i), coverHeight);
            } else break;
        }
        requestLayout();
        invalidate();
    }

    private void loadCover(U17DraweeView target, String url, int height) {
        target.setVisibility(View.VISIBLE);
        // The height passed in (full height for the main cover, coverHeight for the side ones)
        // goes into the ImageRequest along with AppConfig's default image type.
        ImageRequest request = new ImageRequest(url, height, AppConfig.DEFAULT_IMAGE_TYPE);
        target.setController(target.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rightBounds != null) {
            canvas.drawRect(rightBounds.left,
                    rightBounds.top,
                    rightBounds.right,
                    rightBounds.bottom, paint);
        }
        if (leftBounds != null) {
            canvas.drawRect(leftBounds.left,
                    leftBounds.top,
                    leftBounds.right,
                    leftBounds.bottom, paint);
        }
        if (mainBounds != null) {
            canvas.drawRect(mainBounds.left,
                    mainBounds.top,
                    mainBounds.right,
                    mainBounds.bottom, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // super.onLayout first places children from their LayoutParams, and these calls then
        // override that. The left cover spans x 0 to coverWidth. The right cover ends at
        // rightBounds.right, e.g. x 240 to 300 for coverWidth 60 and right 300.
        leftCover.layout(leftBounds.left, leftBounds.top, coverWidth, leftBounds.bottom);
        rightCover.layout(rightBounds.right - coverWidth, rightBounds.top, rightBounds.right, rightBounds.bottom);
        mainCover.layout(mainBounds.left, mainBounds.top, mainBounds.right, mainBounds.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            // When both axes are exact, the view reports each side gap (3dp) larger than
            // requested. In any other mode, RelativeLayout measures as usual.
            setMeasuredDimension(widthSpecSize + gap, heightSpecSize + gap);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
