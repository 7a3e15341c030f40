/*
 * Draws one shared full-screen bitmap, which the renderer fills through getNextPage, and turns
 * touches into page turns or menu opening. A gesture counts as moved once it passes the touch
 * slop. Moved gestures turn the page only when they are mostly horizontal, and they always end
 * with onScrollEnd. Taps go to the renderer first and then to the left, middle or right third of
 * the width. The boolean results of onLeftTap and onRightTap are not used here.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.u17.comic.phone.bookreader.reader.BookPageRenderer;

/**
 * 小说阅读页：显示 BookPageRenderer 画好的整屏页面位图，并把点击和滑动分给翻页/菜单。
 * <p>
 * 左三分之一点击或向右滑为上一页，右三分之一点击或向左滑为下一页，中间点击打开菜单；
 * 点击先交给 renderer（付费区域、段评图标）。
 */
public class BookReaderView extends View {

    private BookPageRenderer bookPageFactory;
    private BookTouchListener bookTouchListener;
    /**
     * renderer 把要显示的页画在这里，画完后重绘本view
     */
    private Bitmap nextPage;

    /**
     * These record the down point and whether the finger has left the slop since then; they are
     * reset on each ACTION_DOWN.
     */
    private float downX;
    private float downY;
    private boolean moved;
    private final int touchSlop;

    public BookReaderView(Context context) {
        this(context, null);
    }

    public BookReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBookPageFactory(BookPageRenderer bookPageFactory) {
        this.bookPageFactory = bookPageFactory;
    }

    public void setBookTouchListener(BookTouchListener bookTouchListener) {
        this.bookTouchListener = bookTouchListener;
    }

    /**
     * 整屏大小的页面位图，第一次取时创建
     */
    public synchronized Bitmap getNextPage() {
        // synchronized, so that concurrent first calls create only one bitmap. It is sized from
        // the display metrics rather than the view, so it can be created before layout. RGB_565
        // uses 2 bytes per pixel, about 4 MB at 1080x1920.
        if (nextPage == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            nextPage = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);
        }
        return nextPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the bitmap has been created.
        if (nextPage != null) {
            canvas.drawBitmap(nextPage, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Consuming ACTION_DOWN is required to receive the MOVE and UP events of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, moved stays true for the rest of the gesture, even if the finger comes
                // back.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (bookTouchListener == null) {
                    return true;
                }
                float dx = event.getX() - downX;
                if (moved) {
                    // A swipe needs a horizontal distance beyond the slop that is also larger than
                    // the vertical distance; for example, dx = -120 with dy = 40 calls onRightTap,
                    // while a mostly vertical drag turns no page.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        if (dx > 0) {
                            bookTouchListener.onLeftTap();
                        } else {
                            bookTouchListener.onRightTap();
                        }
                    }
                    bookTouchListener.onScrollEnd();
                    return true;
                }
                // The renderer claims taps on its own hot spots first; when it returns true, no
                // page turn or menu follows.
                if (bookPageFactory != null && bookPageFactory.onTouchPoint((int) event.getX(), (int) event.getY())) {
                    return true;
                }
                int width = getWidth();
                // For a width of 1080, x < 360 goes back a page, x > 720 goes forward, and
                // anything between opens the menu.
                if (event.getX() < width / 3f) {
                    bookTouchListener.onLeftTap();
                } else if (event.getX() > width * 2 / 3f) {
                    bookTouchListener.onRightTap();
                } else {
                    bookTouchListener.onCenterClick();
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, go to View and leave the gesture state
                // until the next down.
                return super.onTouchEvent(event);
        }
    }

    public interface BookTouchListener {
        void onCenterClick();

        /**
         * @return 是否翻到了上一页
         */
        boolean onLeftTap();

        /**
         * @return 是否翻到了下一页
         */
        boolean onRightTap();

        void onScrollEnd();
    }
}
