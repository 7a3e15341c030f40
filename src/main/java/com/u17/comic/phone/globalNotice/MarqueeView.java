/*
 * Scrolls notice entities from right to left across one line, drawing each notice's text at its
 * own horizontal offset. A NoticeDispatcher supplies them, and setDataDispatcher must be called
 * before the view draws or scrolls, because onDraw and run read it with no null check. startScroll
 * starts a background thread that requests a redraw about every 10 ms while running is set and the
 * dispatcher's running queue holds notices. Each onDraw moves the visible notices left, drops
 * those that have left the view, and releases the next waiting notice once the newest has cleared
 * a gap. When the dispatcher is idle, scrolling stops and the state listener is told.
 */
package com.u17.comic.phone.globalNotice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GlobalNoticeEntity;
import com.u17.utils.DensityUtils;

import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * MarqueeView is a view which scrolls global notices horizontally on
 * one line.<br/>
 */
public class MarqueeView extends View implements Runnable {

    private static final String TAG = "MarqueeView";

    /**
     * Pixels each notice moves left per onDraw; with run's 10 ms redraw cadence, 2 px per frame is
     * up to about 200 px per second.
     */
    private int scrollStep = 2;

    private int textColor = 0xFF000000;
    private float textSize = 12;

    /**
     * Gap in pixels between the end of one notice and the start of the next, 70 dp by default;
     * onDraw uses it as pixels.
     */
    private int textDistance = DensityUtils.dp2px(AppConfig.getContext(), 70);

    private String separator = "";

    /**
     * Multiplier on the view width used as the start offset when setContent resets the position.
     */
    private float speedRatio = 1f;

    /**
     * clickToStop: Default disabled, if enabled, click to switch the running status
     */
    private boolean clickToStop = false;

    /**
     * resetOnSet: With the setting of contents, automatically return to the start position
     */
    private boolean resetOnSet = true;

    /**
     * offset of the starting position
     */
    private float offsetX = 0;


    /**
     * Thread executing this view's run loop; startScroll replaces it and stopScroll interrupts and
     * drops it.
     */
    private Thread scrollThread;
    /**
     * Set by startScroll and cleared by stopScroll, which onDraw also calls when everything has
     * scrolled away; run loops only while it is true.
     */
    private boolean running = false;
    private Rect textBounds;

    private int resetCount = 0;

    private String lastContent;

    private boolean enabled = true;



    private int distanceWidth;
    private int totalWidth;
    private float spaceWidth;

    private String text = "";

    private OnStateChangedListener stateListener;

    private NoticeDispatcher dispatcher;
    private TextPaint textPaint;
    private float measuredHeight;
    /**
     * Text baseline, recomputed on every onDraw to centre the line vertically.
     */
    private float baseY;


    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gives the dispatcher this view's paint and measures the notices already waiting, so their
     * widths match this view's text size.
     */
    public void setDataDispatcher(NoticeDispatcher dispatcher) {
        this.dispatcher = dispatcher;

        this.dispatcher.setPaint(textPaint);
        this.dispatcher.measureAll();
    }

    /**
     * Attributes are read before initPaint so the paint picks up the colour and size from XML.
     */
    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

        initPaint();

        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks toggle scrolling only when clickToStop is enabled.
                if (clickToStop) {
                    if (running) {
                        stopScroll();
                    } else {
                        startScroll();
                    }
                }
            }
        });

    }

    /**
     * Reads overrides from R.styleable.MarqueeView by index within that styleable, keeping each
     * field's default when an attribute is absent or there is no attribute set.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.MarqueeView);
        textColor = typedArray.getColor(3, textColor);
        clickToStop = typedArray.getBoolean(1, clickToStop);
        resetOnSet = typedArray.getBoolean(0, resetOnSet);
        scrollStep = typedArray.getInt(6, scrollStep);
        textSize = typedArray.getFloat(5, textSize);
        // Read as a plain integer and stored without unit conversion.
        textDistance = typedArray.getInteger(4, textDistance);
        speedRatio = typedArray.getFloat(7, speedRatio);

        typedArray.recycle();
    }

    public Paint getPaint() {
        return textPaint;
    }

    private void initPaint() {

        textBounds = new Rect();

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));
    }

    public int dpToPx(float dp) {
        final float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 7 dp at
        // density 1.5 is 10.5, plus 0.5 gives 11.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getHeight() / 2 is integer division; adding half the font's top-to-bottom height moves
        // the baseline below centre. Example: height 101, top -20, bottom 6 gives 50 + 13 = 63.
        baseY = getHeight() / 2 + getContentHeight() / 2;

        final Deque<GlobalNoticeEntity> runningQue = dispatcher.getRunningQueue();

        Iterator<GlobalNoticeEntity> iterator;

        // With an empty running queue nothing is drawn or popped here, so restartScroll must
        // supply the first notice.
        if (!CommonUtil.isEmptyCollection(runningQue)) {
            iterator = runningQue.iterator();

            GlobalNoticeEntity entity;
            while (iterator.hasNext()) {
                entity = iterator.next();

                // A notice is drawn at x = width - offset, so it has fully left once the offset
                // exceeds its text width plus the view width. Example: view 1000 and text 200
                // means removal after the offset passes 1200, when x is below -200.
                if (entity.getOffsetX() > entity.getRect().right + getWidth()) {

                    // Removing through the iterator keeps the loop valid while the deque shrinks.
                    iterator.remove();

                    // all notices disappeared. no more notices to show.
                    if (dispatcher.isIdle()) {
                        // Idle means the waiting queue is empty too, so the frame ends here with
                        // nothing left to pop.
                        stopScroll();

                        if (stateListener != null) {
                            stateListener.onStateChanged();
                        }

                        return;
                    }
                } else {
                    // Draws at the current offset, then advances it, so the next frame shows the
                    // notice scrollStep pixels further left.
                    canvas.drawText(entity.getContent(), getWidth() - entity.getOffsetX(), baseY, textPaint);

                    entity.setOffsetX(entity.getOffsetX() + scrollStep);
                }
            }

            GlobalNoticeEntity lastEntity = runningQue.peekLast();
            // try to pop some next notice from the queue to show.
            if (lastEntity == null || lastEntity.getOffsetX() >=  lastEntity.getRect().right + textDistance) {
                dispatcher.popNext();
            }
        }
    }

    @Override
    public void run() {

            // postInvalidate is used because this runs off the UI thread; the actual movement
            // happens in onDraw.
            while (running && !CommonUtil.isEmptyCollection(dispatcher.getRunningQueue())) {
                try {
                    Thread.sleep(10);
                    offsetX -= scrollStep;

                    postInvalidate();

                } catch (InterruptedException e) {
                    // An interrupt from stopScroll lands here, after which the loop rechecks
                    // running and exits.
                    e.printStackTrace();
                }
            }
    }

    public void restartScroll() {

        // just dispatch the next notice.
        dispatcher.popNext();

        startScroll();
    }

    public void startScroll() {

        // if not running.
        if (!running) {

            // A previous thread whose loop already ended may still be referenced; it is
            // interrupted and dropped before a new one starts.
            if (scrollThread != null) {
                scrollThread.interrupt();
                scrollThread = null;
            }

            running = true;
            scrollThread = new Thread(this);
            scrollThread.start();

        }
    }

    public void stopScroll() {
        // Clearing running ends the loop; the interrupt wakes the thread from its sleep early.
        running = false;

        if (scrollThread != null) {
            scrollThread.interrupt();
            scrollThread = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remembers whether it was scrolling so onAttachedToWindow can resume it.
        pausedOnDetach = running;
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedOnDetach) {
            pausedOnDetach = false;
            startScroll();
        }
    }

    private boolean pausedOnDetach = false;

    private void setClickStop(boolean state) {
        clickToStop = state;
    }

    /**
     * set text distance
     *
     * @param distance in DP unit
     */
    public void setTextDistance(int distance) {

        // Converts the dp gap into a whole number of spaces. Example: 10 px space, 70 dp at
        // density 2 is 140 px, so 14 spaces and distanceWidth 140, with at least one space kept.
        // The loop runs spaceNum + 1 times, giving 15 spaces here.
        spaceWidth = getBlacktWidth();

        int pxDist = dpToPx(distance);

        int spaceNum = (int) (pxDist / spaceWidth);
        if (spaceNum == 0) {
            spaceNum = 1;
        }
        distanceWidth = (int) (spaceWidth * spaceNum);

        separator = "";
        for (int idx = 0; idx <= spaceNum; idx++) {
            separator += " ";
        }

        // Re-applies the current text so it ends with the new separator.
        setContent(text);
    }

    /**
     * A lone space has no drawn pixels for getTextBounds, so the difference between these two
     * strings isolates the width a space adds.
     */
    private float getBlacktWidth() {
        return measureTextWidth("en en") - measureTextWidth("enen");
    }

    private float measureTextWidth(String text) {
        if (text == null || text == "") {
            return 0;
        }

        if (textBounds == null) {
            textBounds = new Rect();
        }

        // getTextBounds measures the drawn glyphs only, so leading and trailing blanks add no
        // width.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Side effect: refreshes measuredHeight whenever a width is measured.
        measuredHeight = getContentHeight();

        return textBounds.width();
    }

    private float getContentHeight() {
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        return Math.abs(fm.bottom - fm.top) / 2;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        // color is resolved as a colour resource id; 0 is skipped because no resource has id 0.
        if (color != 0) {
            this.textColor = color;
            textPaint.setColor(getResources().getColor(color));
        }
    }

    public void setTextSize(float textSize) {
        if (textSize > 0) {
            this.textSize = textSize;
            // Scales the new size with dpToPx, then refreshes totalWidth to include the separator
            // gap.
            textPaint.setTextSize(dpToPx(this.textSize));
            totalWidth = (int) (measureTextWidth(text) + distanceWidth);
        }
    }

    public void setContent(List<String> content) {
        // Rebuilds the separator first so each item is followed by the current gap: ["a", "b"]
        // becomes "a" + separator + "b" + separator. A null or empty list yields "", which
        // setContent ignores.
        setTextDistance(textDistance);
        String temp = "";
        if (content != null && content.size() != 0) {
            for (int idx = 0; idx < content.size(); idx++) {
                temp += content.get(idx);
                temp += separator;
            }
        }
        setContent(temp);
    }

    /**
     * 设置循环显示内容
     */
    public void setContent(String content) {

        // Empty or null content leaves text, offset and scroll state unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (resetOnSet) {
            offsetX = getWidth() * speedRatio;
        }

        if (!content.endsWith(separator)) {
            content += separator;
        }
        text = content;
        // Compares against the previous text's width, since totalWidth is remeasured only on the
        // next line.
        if (offsetX < 0 && -this.offsetX > totalWidth) {
            offsetX = getWidth() * speedRatio;
        }
        this.totalWidth = (int) measureTextWidth(text);
        lastContent = content;

        if (!running) {
            startScroll();
        }
    }

    /**
     * set the view is reset position while calling {@link #setContent(String)}
     *
     * @param reset boolean <code>true</code> reset while set <code>false</code> otherwise
     */
    private void setResetLocation(boolean reset) {
        resetOnSet = reset;
    }


    public void onContentSet(String text) {
        // you may override this method to do someghing.
    }

    public void setOnStateChangedListener(OnStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Invoked on the UI thread from onDraw once the last notice has scrolled out and the
     * dispatcher is idle.
     */
    public interface OnStateChangedListener {
        public void onStateChanged();
    }
}
