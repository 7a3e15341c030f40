/*
 * Full-screen guide overlay that highlights an anchor rectangle given in screen coordinates and
 * shows instructional artwork around it. TYPE_EDIT darkens the screen except for a circular hole
 * around the anchor, stacks arrow, text and image drawables below the hole, and reports any touch
 * release to the listener. TYPE_TIP_DOWN and TYPE_TIP_UP outline the anchor with a dashed line and
 * draw a small green badge at its bottom-right corner, a cross for DOWN and a bar for UP. They
 * also place an arrow and a white panel with hint text, an image and a button above the anchor
 * (DOWN) or below it (UP). All geometry is computed once in the constructor from the screen size;
 * onDraw only paints it, and in tip modes only a single tap inside the button reaches the
 * listener.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.utils.ContextUtil;

public class ClassifyGridMaskView extends View {

    private Drawable imageDrawable;

    /**
     * In TYPE_EDIT it holds the screen rectangle plus the circular hole; in tip modes it starts
     * empty and onDraw adds the anchor rectangle to it for the dashed outline.
     */
    private Path maskPath;
    /**
     * Horizontal bar centred in bubbleRect, drawn white for TYPE_TIP_UP.
     */
    private Path innerPath;
    /**
     * Only built for TYPE_TIP_DOWN: the horizontal bar plus a vertical bar, forming a cross.
     */
    private Path highlightPath;
    private Paint dashedStrokePaint;
    private Paint fillPaint;
    private Paint whitePaint;

    private RectF anchorRect;
    private int mode;
    private int rectOffset;//设置每个小框的左上坐标的偏移值
    private int strokeWidth;//设置边框绘画线宽度
    private int dashGap;//设置边框虚线的空隙
    private int dashLength; //设置虚边框长度
    private String buttonText = "知道了";

    private StaticLayout textLayout;
    private RectF buttonRect;
    private RectF bubbleRect;
    private RectF panelRect;
    /**
     * Baseline x and y of buttonText, in screen coordinates.
     */
    private int[] buttonTextPosition;
    /**
     * Top-left corner where the wrapped hint text layout is drawn.
     */
    private int[] layoutPosition;
    private Rect imageBounds;
    private int horizontalMargin;
    private int verticalMargin;
    private Rect arrowBounds;
    private OnButtonClickListener clickListener;
    private GestureDetector gestureDetector;

    private int screenWidth;
    private int screenHeight;

    private boolean isMaskVisible;
    private Drawable arrowDrawable;
    private Drawable textDrawable;

    public final static int TYPE_EDIT = 0;
    public final static int TYPE_TIP_DOWN = 1;
    public final static int TYPE_TIP_UP = 2;

    public interface OnButtonClickListener {

        void onButtonClick(ClassifyGridMaskView view);
    }

    /**
     * Sets up no geometry, paints or drawables; only the four-argument constructor prepares the
     * state that onDraw and onTouchEvent read.
     */
    public ClassifyGridMaskView(Context context) {
        super(context);
    }

    public ClassifyGridMaskView(Context context, RectF anchorRect, int mode, OnButtonClickListener listener) {
        super(context);

        this.anchorRect = anchorRect;
        this.mode = mode;

        clickListener = listener;

        // Must run before the layout methods, which read the screen size and the dp-derived sizes
        // it sets.
        initDimensions(context);

        if (mode == TYPE_EDIT) {
            layoutEditMode(context);
        } else {
            layoutTipMode(context);
        }

    }

    private void layoutEditMode(Context context) {

        maskPath = new Path();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#C0000000"));
        fillPaint.setStyle(Paint.Style.FILL);

        // With even-odd filling, the circle added inside the full-screen rectangle becomes an
        // unpainted hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        maskPath.addRect(0, 0, screenWidth, screenHeight, Path.Direction.CW);

        float rectCenterX = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;
        float rectCenterY = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2;
        // The radius reaches from the anchor's centre to 2dp short of the right screen edge.
        float radius = screenWidth - ContextUtil.dpToPx(context, 2.0f) - rectCenterX;
        maskPath.addCircle(rectCenterX, rectCenterY, radius, Path.Direction.CW);

        arrowDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_edit_arrow);
        // Artwork is sized from screen width and keeps its aspect ratio. Example: a 720px-wide
        // screen gives a 200 by 302 arrow.
        int arrowWidth = screenWidth * 20 / 72;
        int arrowHeight = arrowWidth * 302 / 200;
        // The arrow starts half a radius below the hole's centre, and its right edge sits 6dp left
        // of the circle's leftmost point.
        int arrowTop = (int) (rectCenterY + radius / 2);
        int arrowRight = (int) (rectCenterX - radius - ContextUtil.dpToPx(context, 6.0f));
        int arrowBottom = arrowTop + arrowHeight;
        arrowDrawable.setBounds(arrowRight - arrowWidth, arrowTop, arrowRight, arrowBottom);

        textDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_edit_text);
        // Example at width 720: the text image is 514 by 74, horizontally centred, 19dp below the
        // arrow.
        int textImageWidth = screenWidth * 514 / 720;
        int textImageHeight = textImageWidth * 74 / 514;
        int textTop = arrowBottom + ContextUtil.dpToPx(context, 19.0f);
        int textLeft = (screenWidth - textImageWidth) / 2;
        int textRight = textImageWidth + textLeft;
        int textBottom = textTop + textImageHeight;
        textDrawable.setBounds(textLeft, textTop, textRight, textBottom);

        imageDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_edit_image);
        // Example at width 720: the image is 92 by 118, centred, 23dp below the text image.
        int imageWidth = screenWidth * 92 / 720;
        int imageHeight = imageWidth * 118 / 92;
        int imageTop = textBottom + ContextUtil.dpToPx(context, 23.0f);
        int imageLeft = (screenWidth - imageWidth) / 2;
        int imageRight = imageWidth + imageLeft;
        int imagBottom = imageHeight + imageTop;
        imageDrawable.setBounds(imageLeft, imageTop, imageRight, imagBottom);

    }

    private void layoutTipMode(Context context) {

        initGestureDetector();

        // Tip modes dim the screen through the view background instead of a mask path, so the
        // anchor is not cut out.
        setBackgroundColor(Color.parseColor("#C0000000"));

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#444444"));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_text_14sp));

        dashedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedStrokePaint.setColor(Color.parseColor("#8ce057"));
        dashedStrokePaint.setStyle(Paint.Style.STROKE);
        dashedStrokePaint.setStrokeWidth(strokeWidth);
        // Dashes are dashLength on and dashGap off, with a phase of 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashGap}, 1);
        dashedStrokePaint.setPathEffect(dashPathEffect);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#8ce057"));
        fillPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.parseColor("#ffffff"));
        whitePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_text_16sp));

        maskPath = new Path();

        // A 32 by 26dp badge whose bottom-right corner sits rectOffset beyond the anchor's
        // bottom-right corner.
        bubbleRect = new RectF(
                anchorRect.right - ContextUtil.dpToPx(context, 32.0f) + rectOffset,
                anchorRect.bottom - ContextUtil.dpToPx(context, 26.0f) + rectOffset,
                anchorRect.right + rectOffset,
                anchorRect.bottom + rectOffset
        );

        //绘制选中小框内的白色区域
        innerPath = new Path();
        // The bar is gap wide and strokeWidth tall, centred by equal padding. Example at density
        // 1: a 32-wide badge with a 14 gap pads 9 on each side.
        int gap = ContextUtil.dpToPx(context, 14.0f);
        int diff = strokeWidth;
        int fillPad1H = (int) ((bubbleRect.right - bubbleRect.left - gap) / 2);
        int fillPad1V = (int) ((bubbleRect.bottom - bubbleRect.top - diff) / 2);
        RectF fillRect1 = new RectF((int) (bubbleRect.left + fillPad1H), (int) (bubbleRect.top + fillPad1V),
                (int) (bubbleRect.right - fillPad1H), (int) (bubbleRect.bottom - fillPad1V));
        innerPath.addRect(fillRect1, Path.Direction.CW);

        if (mode == TYPE_TIP_DOWN) {
            highlightPath = new Path();
            highlightPath.addPath(innerPath);
            // Same centring with the axes swapped: strokeWidth wide and gap tall, crossing the
            // horizontal bar.
            int fillPad2H = (int) ((bubbleRect.right - bubbleRect.left - diff) / 2);
            int fillPad2V = (int) ((bubbleRect.bottom - bubbleRect.top - gap) / 2);
            RectF fillRect2 = new RectF((int) (bubbleRect.left + fillPad2H), (int) (bubbleRect.top + fillPad2V),
                    (int) (bubbleRect.right - fillPad2H), (int) (bubbleRect.bottom - fillPad2V));
            highlightPath.addRect(fillRect2, Path.Direction.CW);
        }
        // Arrow height is capped at 55dp; the widths follow the artwork ratios 48/83 for the down
        // arrow and 57/77 for the up arrow.
        int maxArrowHeight = ContextUtil.dpToPx(context, 55.0f);

        if (mode == TYPE_TIP_DOWN) {
            arrowDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_arrow_down);
            // The down arrow sits above the anchor: its bottom is dashLength above the anchor's
            // top, and its left edge is horizontalMargin left of the anchor's right edge.
            int arrowLeft = (int) (anchorRect.right - horizontalMargin);
            int arrowTop = (int) (anchorRect.top - maxArrowHeight - dashLength);
            int arrowRight = (int) (anchorRect.right - horizontalMargin + maxArrowHeight * 48 / 83);
            int arrowBottom = (int) (anchorRect.top - dashLength);
            arrowBounds = new Rect(arrowLeft, arrowTop, arrowRight, arrowBottom);
        } else {
            arrowDrawable = getResources().getDrawable(R.mipmap.icon_mark_classify_arrow_up);
            // The up arrow starts dashGap above the anchor's bottom and extends one arrow height
            // downward.
            int arrowLeft = (int) (anchorRect.right - verticalMargin);
            int arrowTop = (int) (anchorRect.bottom - dashGap);
            int arrowRight = (int) (anchorRect.right - verticalMargin + maxArrowHeight * 57 / 77);
            int arrowBottom = (int) (anchorRect.bottom + maxArrowHeight - dashGap);
            arrowBounds = new Rect(arrowLeft, arrowTop, arrowRight, arrowBottom);
        }

        // The panel is horizontally centred. Example at width 720: 580 by 370 with a left edge at
        // 70.
        int bubbleImageWidth = screenWidth * 58 / 72;
        int bubbleImageHeight = bubbleImageWidth * 37 / 58;
        int bubbleLeft = (screenWidth - bubbleImageWidth) / 2;
        if (mode == TYPE_TIP_DOWN) {
            // For DOWN the panel ends strokeWidth above the arrow's top; for UP it starts
            // verticalMargin below the arrow's bottom.
            int bubbleTop = arrowBounds.top - strokeWidth - bubbleImageHeight;
            int bubbleRight = screenWidth - bubbleLeft;
            int bubbleBottom = arrowBounds.top - strokeWidth;
            panelRect = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        } else {
            int bubbleTop = arrowBounds.bottom + verticalMargin;
            int bubbleBottom = arrowBounds.bottom + verticalMargin + bubbleImageHeight;
            int bubbleRight = screenWidth - bubbleLeft;
            panelRect = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        }

        // The button label is centred on the screen, with its baseline 28dp above the panel's
        // bottom.
        int textWidth = (int) whitePaint.measureText(buttonText);
        buttonTextPosition = new int[]{
                (screenWidth - textWidth) / 2,
                (int) (panelRect.bottom - ContextUtil.dpToPx(context, 28.0f))
        };

        // The button is centred in the panel (336 wide for a 580 panel). It spans the label's
        // ascent to descent, padded by dashLength; ascent is negative, so the top lies above the
        // baseline.
        int btnWidth = bubbleImageWidth * 336 / 580;
        RectF btnRect = new RectF(
                (int) (panelRect.left + (bubbleImageWidth - btnWidth) / 2),
                (int) (buttonTextPosition[1] + whitePaint.ascent() - dashLength),
                (int) (panelRect.right - (bubbleImageWidth - btnWidth) / 2),
                (int) (buttonTextPosition[1] + whitePaint.descent() + dashLength)
        );
        // buttonRect is also the hit area tested in onSingleTapUp.
        buttonRect = btnRect;

        String hintText = mode == TYPE_TIP_DOWN ? "戳“+”妖气娘可以帮你找回该分类的推荐呦，么么哒～～" :
                "戳“-”可设置不喜欢的分类，定制专属首页推荐，但此分类仍可阅读和找回哦！";
        int textMargin = ContextUtil.dpToPx(context, 12.0f);

        SpannableString spanStr = new SpannableString(hintText);
        // Colours the first four characters of the hint text.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff505c")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Wraps the hint to the panel width minus a 12dp margin on each side, with 1.3 line
        // spacing.
        textLayout = new StaticLayout(
                spanStr,
                textPaint,
                bubbleImageWidth - 2 * textMargin,
                Layout.Alignment.ALIGN_NORMAL, 1.3f, 1.0f, false);

        int currentTextTop = textLayout.getHeight();
        // Places the wrapped text so that it ends 15dp above the button's top.
        layoutPosition = new int[]{(int) (panelRect.left + textMargin), (int) (btnRect.top - ContextUtil.dpToPx(context, 15.0f) - currentTextTop)};

        imageDrawable = getResources().getDrawable(R.mipmap.image_mark_classify);
        int imageWidth = bubbleImageWidth * 326 / 580;
        int imageHeight = imageWidth * 294 / 326;
        int imageLeft = (int) (panelRect.left + (bubbleImageWidth - imageWidth) / 2);
        int imageRight = (int) (panelRect.right - (bubbleImageWidth - imageWidth) / 2);
        // The image is stacked so that it ends dashLength above the hint text; at width 720 it is
        // 326 by 294.
        int imageTop = layoutPosition[1] - dashLength - imageHeight;
        int imageBottom = layoutPosition[1] - dashLength;
        imageBounds = new Rect(imageLeft, imageTop, imageRight, imageBottom);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float clickX = e.getX();
                float clickY = e.getY();

                // Edges count as inside; a tap anywhere else in the overlay does nothing.
                if (clickX >= buttonRect.left && clickX <= buttonRect.right && clickY >= buttonRect.top && clickY <= buttonRect.bottom) {
                    if (clickListener != null) {
                        clickListener.onButtonClick(ClassifyGridMaskView.this);
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    private void initDimensions(Context context) {
        screenHeight = ContextUtil.getScreenHeight(context);
        screenWidth = ContextUtil.getScreenWidth(context);
        rectOffset = ContextUtil.dpToPx(context, 1.5f);
        strokeWidth = ContextUtil.dpToPx(context, 3.0f);
        dashGap = ContextUtil.dpToPx(context, 5.0f);
        dashLength = ContextUtil.dpToPx(context, 10.0f);
        horizontalMargin = ContextUtil.dpToPx(context, 20.0f);
        verticalMargin = ContextUtil.dpToPx(context, 30.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures as the full screen, whatever the parent offers.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == TYPE_EDIT) {
            canvas.drawPath(maskPath, fillPaint);
            arrowDrawable.draw(canvas);
            textDrawable.draw(canvas);
            imageDrawable.draw(canvas);
        } else {
            // The anchor rectangle is added here and stroked with the dashed paint, which draws
            // the dashed outline.
            maskPath.addRect(anchorRect, Path.Direction.CCW);
            canvas.drawPath(maskPath, dashedStrokePaint);
            canvas.drawRoundRect(bubbleRect, 8.0f, 8.0f, fillPaint);
            if (mode == TYPE_TIP_DOWN) {
                canvas.drawPath(highlightPath, whitePaint);
            } else {
                canvas.drawPath(innerPath, whitePaint);
            }
            // Bounds are applied just before drawing, since layoutTipMode only stores them.
            arrowDrawable.setBounds(arrowBounds);
            arrowDrawable.draw(canvas);
            canvas.drawRoundRect(panelRect, 20, 20, whitePaint);
            canvas.drawRoundRect(buttonRect, 16f, 16f, fillPaint);
            canvas.drawText(buttonText, buttonTextPosition[0], buttonTextPosition[1], whitePaint);
            // StaticLayout draws from the origin, so the canvas is moved to layoutPosition and
            // restored afterwards.
            canvas.save();
            canvas.translate(layoutPosition[0], layoutPosition[1]);
            textLayout.draw(canvas);
            canvas.restore();
            imageDrawable.setBounds(imageBounds);
            imageDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so only a plain ACTION_UP matches in TYPE_EDIT; a release
        // anywhere on the overlay reports a click.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (mode == TYPE_EDIT) {
            if (action == MotionEvent.ACTION_UP) {
                if (clickListener != null) {
                    clickListener.onButtonClick(this);
                }
            }
        } else {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the later events of each gesture coming here, so the
        // detector can recognise a tap, and touches do not reach views under the overlay.
        return true;
    }

    /**
     * Drops the listener and drawable references; the view is not meant to be drawn after this.
     */
    public void release() {
        clickListener = null;
        arrowDrawable = null;
        imageDrawable = null;
        textDrawable = null;
        destroyDrawingCache();
    }

}
