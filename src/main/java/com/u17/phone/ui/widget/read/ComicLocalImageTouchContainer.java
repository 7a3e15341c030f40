/*
 * Shows a comic as a horizontal strip of three recycled page views (previous, current, next) laid
 * out absolutely, and moves between them by scrolling the container itself. Each of the three
 * slots holds a view, an adapter position and an x offset; the display order is not stored but
 * recomputed from the positions (lowest, middle, highest), so slots can rotate freely as pages
 * change. Touch events go to a GestureDetector and a ScaleDetector. Drags and pinches are shared
 * with the progress listener, which may consume part of them for the current image. When the
 * finger lifts, finishSwipe either slides to a neighbour or snaps back. A slide recycles the far
 * slot to the opposite end and reports the change to the listeners and to the pages' onHidden and
 * onShown. setAdapter performs the first layout, and the slide and selection methods read the
 * adapter and the views it created.
 */
package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.util.Vector2f;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.ui.adapter.ComicImageAdapter;
import com.u17.phone.ui.widget.comic.ComicImageView;
import com.u17.phone.ui.widget.comic.ComicImageView.DisplayListener;

/**
 * Implements DisplayedImageDisplayListener so that changed display parameters reach whichever view
 * currently fills the center slot.
 */
public class ComicLocalImageTouchContainer extends AbsoluteLayout implements
        DisplayedImageDisplayListener {

    /**
     * Receives adapter positions as pages change. setSelectionImage, slideNext and slidePrevious
     * call onPageLeft for the outgoing page before onPageEntered for the incoming one;
     * layoutPagesAt reports only onPageEntered.
     */
    public interface ViewPortListener {

        public void onPageLeft(int position);

        public void onPageEntered(int position);

    }

    public interface EdgeListener {

        /**
         * Called with atLeft true when slidePrevious is refused at the first page and false when
         * slideNext is refused at the last page; the returned value is not read here.
         */
        public boolean onEdgeReached(boolean atLeft);

    }

    private Context context;

    private boolean reachedEdge = false;

    /**
     * Three slots, indexed 0 to 2, whose views bindPage creates lazily; a slot stays null if its
     * position was outside the adapter range when it was first bound.
     */
    private ComicImageView[] imageViews;

    private static String tag = ComicLocalImageTouchContainer.class
            .getSimpleName();

    /**
     * indicates whether the container is at the last page
     */
    private boolean atLastPage;

    /**
     * indicates whether the container is at the first page
     */
    private boolean atFirstPage;

    private boolean dragging = false;

    private GestureDetector gestureDetector;

    private ScaleDetector scaleDetector;

    /**
     * Minimum movement in pixels a fling must exceed to count as a page switch, compared as a
     * squared distance in exceedsTouchSlop.
     */
    private float touchSlop = 5f;

    /**
     * the width of the screen
     */
    private int screenWidth;

    /**
     * the GAP between pages
     */
    private int pageGap;

    /**
     * the scroller instance
     */
    private Scroller scroller;

    /**
     * we cache all the {@link AbsoluteLayout.LayoutParams} used for laying out
     * each page, so as to avoid creating of unnecessary instances
     */
    private AbsoluteLayout.LayoutParams[] pageLayoutParams;

    /**
     * x offset from which the pages are laid out
     */
    private int startOffset;

    private AbsoluteLayout.LayoutParams[] cachedLayoutParams;

    /**
     * the height of a page
     */
    private int pageHeight;

    /**
     * indicates which position of the comic does the page display
     */
    private int[] pagePositions;

    /**
     * indicates the x offset of the page
     */
    private int[] pageXOffsets;

    /**
     * Handler that AutoScroller posts itself to for each animation step.
     */
    private Handler handler = new Handler();

    /**
     * Set by onFling or finishSwipe and reset by finishSwipe on the finger lift that reads it, so
     * a fling becomes a page change only when the up event is processed.
     */
    private boolean pendingNextPage;

    private boolean pendingPrevPage;

    /**
     * strategy when user scrolls between pages
     */
    private OnImageTouchProgressListener progressUnitListener = null;

    /**
     * null until setAdapter; the touch listeners return early while it is null.
     */
    private ComicImageAdapter adapter;

    /**
     * the value multiplied on screen width to get the gap between pages
     */
    private static float gapRatio = 0.05f;

    private DisplayListener displayListener;
    private ViewPortListener viewPortListener;

    private EdgeListener edgeListener;

    private CenterTouchListener centerTouchListener;

    /**
     * Horizontal fling speed in pixels per second, as GestureDetector reports it, that a fling
     * must exceed to set a pending page change.
     */
    private static int minFlingVelocity = 500;

    /**
     * Pixels per millisecond used to turn a scroll distance into a duration: 600 px gives 600 /
     * 0.4 = 1500 ms before capping.
     */
    private static float scrollSpeedFactor = .4f;

    /**
     * Upper bound in milliseconds on the scroll durations computed in smoothScrollBy and
     * AutoScroller.
     */
    private static int maxScrollDuration = 1300;

    public static float edgeResistance = 3f;

    public static int snapThreshold = 50;

    public static int flingDistanceLimit = 1600;

    public static int minScrollDuration = 300;

    public ComicLocalImageTouchContainer(Context context) {
        this(context, null);
    }

    public ComicLocalImageTouchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initState();
    }

    /**
     * Page width and gap come from the screen width, not from this view's measured width; a 1080
     * px screen gives a gap of (int) (1080 * 0.05) = 54 px.
     */
    private void initState() {
        imageViews = new ComicImageView[3];
        pageLayoutParams = new LayoutParams[3];
        pagePositions = new int[3];
        pageXOffsets = new int[3];
        screenWidth = ContextUtil.getScreenSize(context).width;
        pageHeight = ViewGroup.LayoutParams.FILL_PARENT;
        initGestures();
        pageGap = (int) (screenWidth * gapRatio);
        pendingNextPage = pendingPrevPage = false;
    }

    public void setProgressUnit(OnImageTouchProgressListener unit) {
        progressUnitListener = unit;
    }

    /**
     * Lays out startPos and its two neighbours at once, so the adapter must already hold its
     * items.
     */
    public void setAdapter(ComicImageAdapter adapter, int startPos) {
        this.adapter = adapter;
        layoutPagesAt(startPos);
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(this.getContext(),
                new FlingGestureListener());
        scaleDetector = new ScaleDetector(getContext(),
                new ScaleGestureListener());
        scroller = new Scroller(getContext());
    }

    private ComicImageView getImageView(int slotPosition) {
        return imageViews[slotPosition];
    }

    /**
     * @param slotPos
     *            the position in this container by which to display the image,
     *            always within [0, 2]
     */
    private void bindPage(int slotPos) {
        // Binds the slot's view to the slot's adapter position. A missing view is created from the
        // adapter only when the position is in range, so the slots before the first page and after
        // the last stay empty. An existing view is reused as the convertView, or has its image
        // cleared when its position is out of range, for example -1 or getCount().
        ComicImageView display = imageViews[slotPos];
        int position = pagePositions[slotPos];
        if (display == null) {
            if(position >=0 && position < adapter.getCount()) {
                ComicImageView comicImageView = (ComicImageView) adapter.getView(
                        position, null,
                        null);
                if (displayListener != null) {
                    comicImageView.setOnComicImageDisplayListener(displayListener);
                }
                // The cached params take the slot's current x offset, so pageXOffsets must be set
                // before the slot's first bind.
                AbsoluteLayout.LayoutParams lp = getPageParams(slotPos);
                imageViews[slotPos] = comicImageView;
                addView(comicImageView, lp);
            }
        } else {
            if(position >=0 && position < adapter.getCount()) {
                adapter.getView(
                    position, display,
                    null);
            }else{
                (display).setImage(null);
            }
        }
    }

    /**
     * rebind the views in slots
     *
     * @param slideNext
     *            the associated behavior when sliding next or previous
     */
    private void shiftPages(boolean slideNext) {
        // bind page1 first then others in order in which they are shown
        int page1 = getSlotIndex(1);
        // The center page is bound first so the visible page gets its image before either
        // neighbour; the neighbour on the side being moved toward is bound next.
        bindPage(page1);
        if (slideNext) {
            int page3 = getSlotIndex(2);
            int page2 = getSlotIndex(0);
            bindPage(page3);
            bindPage(page2);
        } else {
            int page2 = getSlotIndex(0);
            int page3 = getSlotIndex(2);
            bindPage(page2);
            bindPage(page3);
        }
    }

    /**
     * set the {@link AbsoluteLayout.LayoutParams} for the page, assume that the
     * bmp in pages have been bound
     */
    private void layoutPage(int slotPosition) {
        // Changes the cached params in place; callers that move a slot update pageXOffsets and
        // then call this so the view takes the new x on its next layout.
        AbsoluteLayout.LayoutParams lp = getPageParams(slotPosition);
        lp.x = pageXOffsets[slotPosition];
        lp.width = screenWidth;
        lp.height = pageHeight;
        lp.y = 0;
    }

    /**
     * Creates each slot's params once, from the slot's offset at that moment; later moves go
     * through layoutPage.
     */
    private AbsoluteLayout.LayoutParams getPageParams(int slotPosition) {
        AbsoluteLayout.LayoutParams lp = pageLayoutParams[slotPosition];
        if (lp == null) {
            lp = new AbsoluteLayout.LayoutParams(screenWidth, pageHeight,
                    pageXOffsets[slotPosition], 0);
            pageLayoutParams[slotPosition] = lp;
        }
        return lp;
    }

    /**
     * With three slots this is the leftmost page's position, which is -1 while the first page is
     * centered.
     */
    private int getMinPositionInAdapter() {
        int min = Integer.MAX_VALUE;
        for (int pos : pagePositions) {
            if (pos < min) {
                min = pos;
            }
        }
        return min;
    }

    private int getMaxPositionInAdapter() {
        int max = Integer.MIN_VALUE;
        for (int pos : pagePositions) {
            if (pos > max) {
                max = pos;
            }
        }
        return max;
    }

    /**
     * The three positions are always consecutive (layoutPagesAt and setSelectionImage assign pos -
     * 1, pos, pos + 1, and slides replace an end with the next value past the other end), so the
     * midpoint is the center: positions 4, 5, 6 give (6 + 4) / 2 = 5.
     */
    private int getCenterPositionInAdapter() {
        return (getMaxPositionInAdapter() + getMinPositionInAdapter()) / 2;
    }

    /**
     * get the index of the view that displays the corresponding logical
     * position in order of 0, 1, 2
     *
     * @param logicalPosition
     *            the relative position of the view that's currently displayed
     * @return the index of the view
     */
    private int getSlotIndex(int logicalPosition) {
        // Slots are not kept in display order, so the slot is found by matching positions: with
        // pagePositions {6, 4, 5}, logical 0 (position 4) is slot 1, logical 1 (position 5) is
        // slot 2 and logical 2 (position 6) is slot 0. Slot 0 is returned when nothing matches.
        int result = 0;
        int targetPos = 0;
        if (logicalPosition == 0) {
            targetPos = getMinPositionInAdapter();
        } else if (logicalPosition == 1) {
            targetPos = getCenterPositionInAdapter();
        } else if (logicalPosition == 2) {
            targetPos = getMaxPositionInAdapter();
        }

        for (int i = 0; i < 3; i++) {
            if (pagePositions[i] == targetPos) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void layoutPagesAt(int pos) {
        // Offsets put the center page at x = 0: with width 1080 and gap 54, startOffset is -1242
        // and the slots get x = -1188, 0 and 1188, with two gaps between adjacent pages.
        startOffset = -(screenWidth + pageGap * 3);
        int x = startOffset;
        // Slot 0 takes pos - 1 and slot 2 takes pos + 1, so at the first or last page bindPage
        // leaves one neighbour slot empty.
        int pagePos = pos - 1;
        for (int i = 0; i < 3; i++) {
            x += pageGap;
            // binding
            pagePositions[i] = pagePos;
            pageXOffsets[i] = x;
            x += pageGap + screenWidth;
            pagePos++;
        }
        shiftPages(true);
        // The edge flags follow the center position; slideNext and slidePrevious read them to
        // refuse moves past either end.
        if (getCenterPositionInAdapter() >= adapter.getCount() - 1) {
            atLastPage = true;
        } else {
            atLastPage = false;
        }
        if (getCenterPositionInAdapter() <= 0) {
            atFirstPage = true;
        } else {
            atFirstPage = false;
        }

        if (null != viewPortListener) {
            viewPortListener.onPageEntered(pos);
        }
        if (getImageView(getSlotIndex(1)) != null) {
            getImageView(getSlotIndex(1)).onShown();
        }
    }

    /**
     * Rebuilds the strip for a new orientation while keeping each slot's view and position, and
     * moves the current page back to x = 0.
     */
    public void relayout(int orientation) {
        Vector2Int screenSize = ContextUtil.getScreenSize(this.getContext());
        int tmp;
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        // The longer screen side becomes the width in landscape and the shorter one in portrait,
        // whichever way round the reported screen size is.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenWidth < screenHeight) {
                tmp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmp;
            }
        } else {
            if (screenWidth > screenHeight) {
                tmp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmp;
            }
        }
        pageHeight = ViewGroup.LayoutParams.FILL_PARENT;

        this.screenWidth = screenWidth;
        this.pageGap = (int) (this.screenWidth * gapRatio);

        this.startOffset = -(this.screenWidth + pageGap * 3);
        int x = startOffset;
        // update the positions of all pages
        for (int i = 0; i < 3; i++) {
            // Offsets are reassigned in display order, so the page at logical 1 lands at x = 0
            // again, as in layoutPagesAt.
            int pageIndex = getSlotIndex(i);

            x += pageGap;
            // binding
            pageXOffsets[pageIndex] = x;
            layoutPage(pageIndex);
            x += pageGap + this.screenWidth;

        }

        // reset container content position
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // With the center page at x = 0, a scroll of 0 shows it exactly; the running scroll is
        // stopped first so computeScroll cannot move the container away afterwards.
        scrollTo(0, 0);

        int center = getSlotIndex(1);
        for (int i = 0; i < 3; i++) {
            if(imageViews[i] != null) {
                // Every created view refits to the new size, but only the center view's returned
                // parameters go to progressUnitListener, which must be set whenever they are
                // non-null.
                ImageDisplayParams displayParams =
                        imageViews[i].resize(
                                screenWidth,
                                screenHeight);
                if (i == center) {
                    if (displayParams != null) {
                        progressUnitListener.updateDisplayParams(displayParams);
                    }
                }
            }
        }
        requestLayout();
    }

    public boolean hasPages() {
        return adapter != null && adapter.getCount() != 0;
    }

    /**
     * switch to certain image
     *
     * @param pos
     *            the position in adapter
     */
    public void setSelectionImage(int pos) {
        if(adapter != null) {
            if(pos == adapter.getCount()) {
                System.out.println("==pos value = mAdapter.value = "
                    + pos);
            }
            if(pos >= 0 && pos < adapter.getCount()) {
                // Jumps without animation: the center slot keeps its view and takes pos, the other
                // two slots take pos - 1 and pos + 1, and the container scroll is left as it is.
                int currentPos = getCenterPositionInAdapter();
                if (pos == currentPos) {
                    return;
                }

                if (viewPortListener != null) {
                    viewPortListener.onPageLeft(currentPos);
                }
                int currentPageInSlot = getSlotIndex(1);
                ((ComicImageView) getImageView(currentPageInSlot)).onHidden();

                boolean fromLeft = pos < currentPos;
                int slot0 = getSlotIndex(0);
                int slot2 = getSlotIndex(2);
                pagePositions[slot0] = pos - 1;
                pagePositions[currentPageInSlot] = pos;
                pagePositions[slot2] = pos + 1;
                if(getCenterPositionInAdapter() >= adapter.getCount() - 1){
                    atLastPage = true;
                }else{
                    atLastPage = false;
                }
                if (getCenterPositionInAdapter() <= 0) {
                    atFirstPage = true;
                } else {
                    atFirstPage = false;
                }
                // The direction only decides which neighbour is bound right after the center:
                // jumping forward binds the right neighbour first.
                shiftPages(!fromLeft);
                if (viewPortListener != null) {
                    viewPortListener.onPageEntered(pos);
                }
                ((ComicImageView) getImageView(currentPageInSlot)).onShown();
            }
        }
    }

    /**
     * Clears the data on every created view but keeps slot positions, so a later bind through the
     * adapter can refill them.
     */
    public void clearImages() {
        if (adapter == null)
            return;
        for (int i = 0; i < 3; i++) {
            ComicImageView imageView = (ComicImageView) getImageView(i);
            if(imageView != null) {
                imageView.setComicImageData(null);
            }
        }
    }

    /**
     * Returns the slot array itself, indexed by slot rather than display order, with null for
     * slots never created.
     */
    public ComicImageView[] getAllImageView() {
        return imageViews;
    }

    public ComicImageView getDisplayedImageView() {
        return (ComicImageView) getImageView(getSlotIndex(1));
    }

    /**
     * set display listener
     */
    public void setOnComicImageDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setOnViewPortListener(ViewPortListener listener) {
        viewPortListener = listener;
    }

    public void setOnOutImageEdgeListner(EdgeListener paramex) {
        edgeListener = paramex;
    }

    public void setOnCenterTouchListener(CenterTouchListener listener) {
        centerTouchListener = listener;
    }

    /**
     *
     * @return whether the slide next is successful?
     */
    public boolean slideNext() {
        // edgeReached is true when the container is not at the last page, and only then does the
        // slide go ahead.
        boolean edgeReached = false;
        boolean nextFailed = true;
        edgeReached = !atLastPage;
        if (edgeReached) {
            // keep track of the page view indexes
            int currentPageIndexInSlot = getSlotIndex(1);
            int prevPageIndexInSlot = getSlotIndex(0);
            int nextPageIndexInSlot = getSlotIndex(2);
            int currentPosInAdapter = getCenterPositionInAdapter();
            int nextPosInAdapter = getMaxPositionInAdapter();
            int prevPosInAdapter = pagePositions[prevPageIndexInSlot];

            ComicImageView currentPage = (ComicImageView) getImageView(currentPageIndexInSlot);
            ComicImageView prevPage = (ComicImageView) getImageView(prevPageIndexInSlot);
            ComicImageView nextPage = (ComicImageView) getImageView(nextPageIndexInSlot);
            int scrollRemaining;
            // scrollRemaining is how far the scroll's target lies past the current page's left
            // edge: the scroller's final x while it is animating, else the present scroll.
            if (scroller.isFinished()) {
                scrollRemaining = this.getScrollX() -
                        currentPage.getLeft();
            } else {
                scrollRemaining = scroller.getFinalX() -
                        currentPage.getLeft();
            }
            // The leftmost slot is recycled. Its view is detached, assigned the position after the
            // next page and placed two gaps right of that page. A next page spanning 1188 to 2268
            // with a 54 px gap puts it at 2376.
            if (prevPage != null) {
                removeView(prevPage);
            }

            pagePositions[prevPageIndexInSlot] = nextPosInAdapter + 1;
            pageXOffsets[prevPageIndexInSlot] =
                    nextPage.getRight() + 2 * pageGap;
            bindPage(prevPageIndexInSlot);
            layoutPage(prevPageIndexInSlot);
            // If the slot had no view, bindPage has already created and added one when the
            // position was in range; an existing view is re-added with its updated params.
            if (prevPage == null) {
                prevPage = (ComicImageView) getImageView(prevPageIndexInSlot);
            } else {
                addView(prevPage, getPageParams(prevPageIndexInSlot));
            }
            if (currentPosInAdapter >= 0) {
                atFirstPage = false;
            }
            // A new rightmost position equal to getCount() means the new center, the old next
            // page, is the last page.
            if(pagePositions[prevPageIndexInSlot]>=adapter.getCount()){
                atLastPage = true;
            }
            // The distance that brings the scroll to the next page's left edge: width 1080, gap 54
            // and 600 px remaining give 1080 + 108 - 600 = 588, ending at 1188.
            int distance =
                    currentPage.getWidth() + 2 * pageGap
                            - scrollRemaining;
            smoothScrollBy(distance, 0);
            // Listeners and the views' onHidden and onShown are called at once, before the scroll
            // animation ends.
            if (null != viewPortListener) {
                viewPortListener.onPageLeft(currentPosInAdapter);
            }
            ((ComicImageView) currentPage).onHidden();
            if (null != viewPortListener) {
                viewPortListener.onPageEntered(nextPosInAdapter);
            }
            ((ComicImageView) nextPage).onShown();
            nextFailed = false;
        } else {
            if (null != edgeListener) {
                edgeListener.onEdgeReached(false);
            }
        }
        // True only when a slide was started; a refusal at the last page returns false after
        // notifying the edge listener.
        return !nextFailed;
    }

    /**
     *
     * @return whether previous is successful?
     */
    public boolean slidePrevious() {
        boolean edgeReached = false;
        boolean previousFailed = true;
        // edgeReached is true when the container is not at the first page, and only then does the
        // slide go ahead.
        edgeReached = !atFirstPage;

        if (edgeReached) {
            // keep track of the page view indexes
            int currentPageIndexInSlot = getSlotIndex(1);
            int prevPageIndexInSlot = getSlotIndex(0);
            int nextPageIndexInSlot = getSlotIndex(2);
            int currentPosInAdapter = getCenterPositionInAdapter();
            int nextPosInAdapter = getMaxPositionInAdapter();
            int prevPosInAdapter = getMinPositionInAdapter();

            ComicImageView currentPage = (ComicImageView) getImageView(currentPageIndexInSlot);
            ComicImageView prevPage = (ComicImageView) getImageView(prevPageIndexInSlot);
            ComicImageView nextPage = (ComicImageView) getImageView(nextPageIndexInSlot);

            int scrollRemaining =
                    scroller.isFinished() ? this.getScrollX()
                            - currentPage.getLeft() : scroller.getFinalX()
                            - currentPage.getLeft();
            // The rightmost slot is recycled to the position before the previous page, placed two
            // gaps plus one page width left of that page: a previous page at -1188 puts it at
            // -2376.
            if (nextPage != null) {
                removeView(nextPage);
            }

            pagePositions[nextPageIndexInSlot] = prevPosInAdapter - 1;
            pageXOffsets[nextPageIndexInSlot] =
                    prevPage.getLeft() - 2 * pageGap - screenWidth;
            bindPage(nextPageIndexInSlot);
            layoutPage(nextPageIndexInSlot);
            if (nextPage == null) {
                nextPage = (ComicImageView) getImageView(nextPageIndexInSlot);
            } else {
                addView(nextPage, getPageParams(nextPageIndexInSlot));
            }
            if (currentPosInAdapter < adapter.getCount()) {
                atLastPage = false;
            }
            // A new leftmost position of -1 means the new center, the old previous page, is the
            // first page.
            if (pagePositions[nextPageIndexInSlot] < 0) {
                atFirstPage = true;
            }
            // Negative distance that reaches the previous page's left edge: with the scroll 600 px
            // left of the current page (remaining -600), width 1080 and gap 54, -1080 - 108 + 600
            // = -588, ending at -1188.
            int distance =
                    -prevPage.getWidth() - 2 * pageGap - scrollRemaining;

            smoothScrollBy(distance, 0);
            if (null != viewPortListener) {
                viewPortListener.onPageLeft(currentPosInAdapter);
            }
            ((ComicImageView) currentPage).onHidden();
            if (null != viewPortListener) {
                viewPortListener.onPageEntered(
                        prevPosInAdapter);
            }
            ((ComicImageView) prevPage).onShown();

            previousFailed = false;
        } else {
            if (null != edgeListener) {
                edgeListener.onEdgeReached(true);
            }
        }
        return !previousFailed;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only single-pointer events go to the paging gestures, so a pinch neither drags nor
        // flings pages, while the scale detector sees every event. The gesture detector runs
        // before finishSwipe so that an onFling raised by this up event has already set its
        // pending flag.
        if (event.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                finishSwipe();
            }
        }
        scaleDetector.onTouchEvent(event);
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    public int getSelectPos() {
        return getCenterPositionInAdapter();
    }

    /**
     * called when the user lifts the finger; switches pages or snaps back to
     * the current page
     */
    private void finishSwipe() {
        ComicImageView currentPage = (ComicImageView) getImageView(getSlotIndex(1));
        if(currentPage != null) {
            // While a scroll is animating its final x is used, so a lift during motion is judged
            // by where the scroll will end.
            int currentOffsetX = scroller.isFinished() ? this.getScrollX()
                    : scroller.getFinalX();
            int leftOffset = currentOffsetX - currentPage.getLeft();
            // Being half a screen or more from the current page's left edge switches pages: on a
            // 1080 px screen an offset of -600 requests the previous page and 540 the next.
            if (Math.abs(leftOffset) >= screenWidth / 2) {
                if (leftOffset < 0) {
                    pendingPrevPage = true;
                } else {
                    pendingNextPage = true;
                }
            }
            // A slide refused at an edge falls through to the snap-back below.
            if (pendingNextPage) {
                pendingNextPage = false;
                if (slideNext()) {
                    return;
                }
            }
            if (pendingPrevPage) {
                pendingPrevPage = false;
                if (slidePrevious()) {
                    return;
                }
            }
            // Scrolls back by the offset so the current page's left edge lines up with the view
            // again.
            if (leftOffset != 0) {
                smoothScrollBy(-leftOffset, 0);
            }
        }
    }

    private void smoothScrollBy(int distanceX, int distanceY) {
        int sx = this.getScrollX();
        int sy = this.getScrollY();
        // The duration comes from the requested distance alone, before any merge with a running
        // scroll: 200 px gives 500 ms, which becomes 300 ms below, and 588 px gives 1470 ms,
        // capped at 1300.
        int duration = (int) (Math.sqrt(distanceX * distanceX + distanceY
                * distanceY) / scrollSpeedFactor);
        if (!scroller.isFinished()) {
            // While a scroll runs, the new one starts from the present position but aims at the
            // old target plus the new distance, so quick successive requests add up.
            distanceX += scroller.getFinalX() - sx;
            distanceY += scroller.getFinalY() - sy;
        }
        duration = Math.min(duration, maxScrollDuration);
        // durations strictly between 300 and 800 are shortened to 300
        duration = duration >= 800 || duration <= 300 ? duration
                : 300;
        scroller.startScroll(sx, sy, distanceX, distanceY, duration);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Called by the view system while drawing; as long as the scroller is still moving, each
        // frame applies its position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            int currX = this.getScrollX();
            int left = scroller.getFinalX() - currX;
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * moves a slot index by the given offset, wrapping around within [0, 2]
     */
    private int offsetSlot(int slot, int offset) {
        // Wraps results from -3 to -1 and from 3 to 5 back into [0, 2]: slot 0 with offset -1
        // gives 2, slot 2 with offset +1 gives 0.
        int result = slot + offset;
        if (result < 0) {
            result += 3;
        } else if (result > 2) {
            result -= 3;
        }
        return result;
    }

    /**
     * Linear, time-based scroll that moves the container by posting itself to handler until it
     * reaches its target; start only sets the state and cancels pending steps, so run has to be
     * posted once to begin.
     */
    private class AutoScroller implements Runnable {
        public int startX, startY, targetX, targetY;

        public float velocityX, velocityY;

        public long startTime;

        public boolean finished = true;

        public void start(int startX, int startY, int distanceX, int distanceY) {
            handler.removeCallbacks(this);
            if (!finished) {
                // While unfinished, the new target is the old target plus the new distance,
                // measured from the new start.
                distanceX += targetX - startX;
                distanceY += targetY - startY;
            }
            finished = false;
            this.startX = startX;
            this.startY = startY;
            targetX = startX + distanceX;
            targetY = startY + distanceY;
            int duration =
                    (int) Math.min(Math.sqrt(distanceX * distanceX + distanceY
                            * distanceY)
                            / scrollSpeedFactor, maxScrollDuration);
            // Velocities are in pixels per millisecond; the zero-duration branch avoids dividing
            // by zero.
            if (duration != 0) {
                velocityX = (float) distanceX / duration;
                velocityY = (float) distanceY / duration;
            } else {
                velocityX = distanceX;
                velocityY = distanceY;
            }
            startTime = System.currentTimeMillis();
        }

        public void stop() {
            finished = true;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long timePassed = now - startTime;
            int deltaX = (int) (velocityX * timePassed);
            int deltaY = (int) (velocityY * timePassed);
            int currX = startX + deltaX;
            int currY = startY + deltaY;
            // Each axis is clamped to its target in the direction of travel, so a late step never
            // overshoots; once both axes reach their targets the runnable stops reposting.
            if (deltaY > 0) {
                currY = Math.min(currY, targetY);
            } else {
                currY = Math.max(currY, targetY);
            }
            if (deltaX > 0) {
                currX = Math.min(currX, targetX);
            } else {
                currX = Math.max(currX, targetX);
            }
            scrollTo(currX, currY);
            if (currX == targetX && currY == targetY) {
                finished = true;
            } else {
                handler.post(this);
            }
        }
    }

    /**
     * onCenterTap is called for taps the progress listener classifies as center taps; other taps
     * go to onCenterTapRequest, and a true result stops them from turning pages.
     */
    public interface CenterTouchListener {

        public void onCenterTap();

        public boolean onCenterTapRequest();
    }

    @Override
    public void onImageDisplayed(Image image, int state, ImageDisplayParams imageDisplayParams) {

    }

    @Override
    public void onDisplayParamsChanged(ImageDisplayParams imageDisplayParams) {
        // Only the center slot's view receives the parameters.
        ComicImageView currentPage = imageViews[getSlotIndex(1)];
        currentPage.applyDisplayParams(imageDisplayParams);
    }

    /**
     * Scale callbacks are forwarded only when the center image is ready, so a pinch over a page
     * that is not ready goes nowhere; returning true keeps the detector reporting the gesture.
     */
    private class ScaleGestureListener extends ScaleDetector.ScaleListener {
        @Override
        public void onScaleEnd(ScaleDetector d) {
            if (adapter == null)
                return;
            int indexSlot = getSlotIndex(1);
            ComicImageView currentView = (ComicImageView) getImageView(indexSlot);
            if (currentView.isImageReady()) {
                progressUnitListener.onScaleEnd(d);
            }
        }

        @Override
        public boolean onScaleBegin(ScaleDetector d) {
            if (adapter == null)
                return true;
            int indexSlot = getSlotIndex(1);
            ComicImageView currentView = (ComicImageView) getImageView(indexSlot);
            if (currentView.isImageReady()) {
                progressUnitListener.onScaleBegin(d);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleDetector detector, float focusX, float focusY) {
            if (adapter == null)
                return true;
            int indexSlot = getSlotIndex(1);
            ComicImageView currentView = (ComicImageView) getImageView(indexSlot);
            if (currentView.isImageReady()) {
                progressUnitListener
                        .onScale(detector, focusX, focusY);
            }
            return true;
        }
    }

    private class FlingGestureListener
            extends
            GestureDetector.SimpleOnGestureListener {
        /**
         * tapCount counts down events since the last long press, confirmed tap or scroll, and
         * onDoubleTap needs at least two; scrolled is set by scrolls and flings and cleared on
         * each down, so a drag is never taken as a tap.
         */
        private int tapCount = 0;
        private boolean scrolled = false;

        @Override
        public boolean onDown(MotionEvent e) {
            scrolled = false;
            tapCount++;
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (adapter == null)
                return;
            int displayIndex = getSlotIndex(1);
            tapCount = 0;

            super.onLongPress(e);

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (adapter == null)
                return false;
            if (scrolled)
                return false;

            tapCount = 0;
            int displayIndex = getSlotIndex(1);
            ComicImageView currentView = (ComicImageView) getImageView(displayIndex);
            if (currentView != null) {
                boolean handled = false;
                if (centerTouchListener != null) {
                    // A center tap calls onCenterTap but leaves handled false, so it still goes on
                    // to tap placement; other taps are offered to onCenterTapRequest first.
                    if (progressUnitListener.isCenterTap(e)) {
                        centerTouchListener.onCenterTap();
                    } else {
                        handled = centerTouchListener.onCenterTapRequest();
                    }
                }
                if (handled) {
                    return true;
                } else {
                    // Placement 1 slides to the next page and 0 to the previous one; any other
                    // value, including -1, turns no page, yet the tap is still consumed.
                    int tapPlacement = progressUnitListener.getTapPlacement(e);
                    if (tapPlacement != -1
                            || !currentView.isImageReady()) {
                        if (tapPlacement == 1) {
                            slideNext();
                        } else if (tapPlacement == 0) {
                            slidePrevious();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (adapter == null)
                return false;
            // With fewer than two counted downs, for example after a scroll reset the count, the
            // double tap is consumed without zooming.
            if (tapCount < 2)
                return true;

            int displayIndex = getSlotIndex(1);
            ComicImageView currentView = (ComicImageView) getImageView(displayIndex);
            if (currentView.isImageReady()) {
                progressUnitListener.onDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (adapter == null)
                return true;
            if (!scrolled) {
                scrolled = true;
            }
            tapCount = 0;
            int visibleIndex = getSlotIndex(1);
            ComicImageView currentView = (ComicImageView) getImageView(visibleIndex);
            if (currentView == null)
                return false;
            // curScrollY is the current page's left edge minus the scroll x: negative when the
            // container has moved toward the next page, positive toward the previous one.
            int curScrollY = currentView.getLeft() - getScrollX();
            if (curScrollY < 0) {
                // A drag back toward alignment first takes up the container offset. With the page
                // at 0 and scroll x 300 (curScrollY -300), distanceX -100 gives unScroll 200, so
                // only the container moves. distanceX -400 aligns the page with scrollBy(-300) and
                // passes the remaining -100 on.
                if (distanceX < 0) {
                    float unScroll = distanceX - curScrollY;
                    if (unScroll >= 0) {
                        scrollBy((int) distanceX, 0);
                        return true;
                    } else {
                        scrollBy(curScrollY, 0);
                        distanceX = unScroll;
                    }
                }
            } else if (curScrollY >= 0) {
                // This is the mirror case. When curScrollY is 0 and distanceX positive, unScroll
                // equals distanceX, so scrollBy(0) moves nothing and the whole distance is passed
                // on.
                if (distanceX > 0) {
                    float unScroll = distanceX - curScrollY;
                    if (unScroll <= 0) {
                        scrollBy((int) distanceX, 0);
                        return true;
                    } else {
                        scrollBy(curScrollY, 0);
                        distanceX = unScroll;
                    }
                }
            }

            // Whatever is left goes first to the progress listener when the image is ready; what
            // it returns moves the container horizontally only, and a null result moves nothing.
            Vector2f remain = new Vector2f(distanceX, distanceY);
            if (currentView.isImageReady() && progressUnitListener != null) {
                remain = progressUnitListener.consumeScroll(distanceX, distanceY);
            }
            if (remain != null) {
                scrollBy((int) remain.x, 0);
            }
            return true;
        }

        private void scrollContainerBy(float dstX) {
            smoothScrollBy((int) dstX, 0);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if(adapter == null) return true;
            if (!scrolled) {
                scrolled = true;
            }
            // These distances span the whole gesture, from its down event to the last event, not
            // just the final step.
            float distanceX = Math.abs(e2.getX() - e1.getX());
            float distanceY = Math.abs(e2.getY() - e1.getY());
            int mCurrentSlot = getSlotIndex(1);
            ComicImageView currImageView = (ComicImageView) getImageView(mCurrentSlot);

            if (currImageView == null)
                return true;

            // A fling requests a page change only when the view allows switching at this width,
            // its speed exceeds minFlingVelocity, it moved more horizontally than vertically and
            // it passed touchSlop; a positive, rightward velocity asks for the previous page.
            // finishSwipe acts on the flag.
            if (currImageView.canSwitchPage(screenWidth)) {
                if (velocityX > minFlingVelocity && distanceX > distanceY &&
                        exceedsTouchSlop(distanceX, distanceY)) {
                    pendingPrevPage = true;
                }
                if (velocityX < -minFlingVelocity && distanceX > distanceY &&
                        exceedsTouchSlop(distanceX, distanceY)) {
                    pendingNextPage = true;
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    /**
     * @param distanceX
     *            movement on x direction, in pixels
     * @param distanceY
     *            movement on y direction, in pixels
     * @return Whether the movement distance exceeds the touch slop?
     */
    private boolean exceedsTouchSlop(float distanceX, float distanceY) {
        // Squared values are compared to avoid a square root: a move of 3 by 4 px gives 25, which
        // does not exceed 5 * 5 = 25, so it returns false.
        if (distanceX * distanceX + distanceY * distanceY > touchSlop
                * touchSlop) {
            return true;
        } else {
            return false;
        }
    }

}
