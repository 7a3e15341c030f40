/*
 * Custom View that shows a scrolling window of page items, the visibleItems list, starting at
 * adapter position firstPosition, and draws them through a ReadPageRenderer. Layout, scrolling and
 * hit testing go to an AbstractPageRender that setViewMode builds for each view mode, so
 * setViewMode must run before setAdapter, setSelection or any touch handling, since those use
 * pageScroller without a null check. Refills go through ensureItemsFilled, and the item that
 * crosses the content centre becomes the reading position, which is reported to the listeners.
 * Touches run as a state machine in touchMode: press, tap timeout, scroll past the touch slop,
 * then fling or tap on release, with a delayed runnable telling single taps from double taps. The
 * adapter is asked to attach or detach images around the visible range as it moves.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.phone.read.core.ListModeAdapter;
import com.u17.phone.read.core.PageSelectionListener;
import com.u17.phone.read.core.tucao.TucaoContainer;
import com.u17.phone.read.core.ui.ComicReadContainerView;
import com.u17.phone.read.core.ui.ReadTouchZones;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;

import java.util.ArrayList;
import java.util.List;

public class ListImageView extends View implements ImageViewConstants {
    private String logPrefix = ListImageView.class.getSimpleName();
    Context context;
    /**
     * Adapter item count, taken in setAdapter and updateFirstPosition; lastItemCount keeps the
     * value it replaced. performSingleClick and handleFling use it as the upper bound.
     */
    int itemCount;
    int lastItemCount;
    ListModeAdapter adapter;
    public ScaleGestureDetector scaleDetector;
    public ReadPageRenderer listRenderer;
    /**
     * Replaced on every setViewMode by PageRenderFactory; most methods here call it without a null
     * check.
     */
    public AbstractPageRender pageScroller;
    private Rect tempRect;
	/**
	 * Set in setViewMode right after the old items are cleared, so there the getItem* helpers
	 * always take their empty-list branch and yield padding and content edges.
	 */
	int itemRightBound, itemTopBound, itemLeftBound, itemBottomBound;
	
	/**
	 * True only when the factory returned a HorizontalPageRender; passed to drawItem and
	 * onExitScreen.
	 */
	public boolean isEvenMode;
	int touchSlop;
	int minFlingVelocity;
	int maxFlingVelocity;
	/**
	 * Starts as the mean of the system minimum and maximum fling velocities; rebuildLayout
	 * replaces it with page height / 0.175, e.g. a 700 px page gives 4000.
	 */
	int flingThreshold;

	/**
	 * Item chosen by updateReadingPosition as the one under the content centre; resetItems clears
	 * it.
	 */
	AbsPageHelper readingItem;
	
	int touchDownX;
	int touchDownY;
	
	/**
	 * Index into visibleItems, not an adapter position, of the item under the pointer on
	 * ACTION_DOWN; -1 when computeOffset found no item. handleTap adds firstPosition to get the
	 * adapter position.
	 */
	public int touchPosition;
	int touchMode;

    private OnItemClickListener onItemClickListener;

	int preloadStart;
	int preloadEnd;
	int cachedStart;
	int cachedEnd;
	
	/**
	 * Adapter position of the last visible item, refreshed by updateFirstPosition and
	 * getLastVisiablePosition and read by notifyReadingPositionChanged.
	 */
	int lastVisiblePosition;

	boolean isRecycling;
	
	private Handler handler = new Handler();
	/** Id of the last touch pointer */
	private int activePointerId;
	/**
	 * Ten density-independent pixels in pixels, e.g. 30 on a density-3 screen.
	 */
	int scaledDensityPadding;
	private SurfaceHolder surfaceHolder;
	private boolean isAttached = false;
	
    private int backgroundColor = 0;
	
	private DataSetObserver dataObserver;
	private ScaleGestureDetector.OnScaleGestureListener scaleListener;
	private int doubleTapTimeout;
	/**
	 * Two dp in pixels, set in initView.
	 */
	int doubleTapSlop = 0;
	/**
	 * Fifteen dp in pixels, passed to item.handleTouch as its click tolerance.
	 */
	int clickSlop = 0;

	/**
	 * Set while setViewMode or setAdapter rebuilds the item list; onTouchEvent swallows every
	 * event while it is true.
	 */
	boolean isDataChanging = false;
	private OnScrollListener onScrollListener;
	private int scrollState;
	private PageSelectionListener viewPortListener;
	
	/**
	 * Adapter position of the page being read, -1 when none; setViewMode restores firstPosition
	 * from it, and saveReadingPosition only moves it forward.
	 */
	private int readingPosition = -1;
	/**
	 * Set only when the reading position moves by exactly one page, so it holds +1 or -1 after
	 * such a step and is reported to OnScrollListener.
	 */
	private int scrollDelta = -1;
	
	/**
	 * Touch highlight from the renderer, set on ACTION_DOWN and cleared on ACTION_UP; drawItem
	 * receives it for every item.
	 */
	Rect highlightRect = null;
	/**
	 * Set when a second tap arrives inside the double-tap window, so the pending single-click
	 * runnable returns without clicking.
	 */
	private boolean isDoubleClickPending = false;
	/**
	 * False while a double-tap window is open; the runnable posted by handleTap sets it back to
	 * true.
	 */
	private boolean isDoubleTapTimeOut = true;
	public boolean isClickable2 = true;
	
	/** Decides whether the first position is kept when the view mode changes */
	boolean isResetFirstPosition = false;
	boolean isForward = true;
	private VelocityTracker velocityTracker;
	private ComicReadContainerView containerView;
	private ChapterLoaderListener chapterLoaderListener;
	private EdgeScroller loadingTip;
	private LongPressChecker longPressChecker;
	private SingleClickTask singleClickTask;
	
	public static final int TOUCH_MODE_SCROLL = 2;
	public static final int TOUCH_MODE_FLING = 15;
	private int viewHeight;
	private int viewWidth;
	
	private static final String TAG = "ListImageView";

	/**
	 * Ordered so that index i holds the item at adapter position firstPosition + i;
	 * updateReadingPosition, handleTap and preloadItems all rely on that mapping.
	 */
	List<AbsPageHelper> visibleItems = new ArrayList<AbsPageHelper>();
	int firstPosition = 1;
    
    /**
     * Current scaling factor
     */
    float zoomScale = 1;

	private static final boolean DEBUG = false;

	private float lastTouchX;
	private float lastTouchY;
	private float lastMoveY;
	private float lastMoveX;
	
    /**
     * Only this constructor runs initView; the other two delegate here, and the three-argument
     * form drops defStyle.
     */
    public ListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public ListImageView(Context context) {
        this(context,null);
    }

    public ListImageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
    
    public void pauseAdapter(){
    	if (adapter != null) {
			adapter.hideAdView();
		}
    }
    
	public void resumeAdapter(){
		if (adapter != null) {
			adapter.destroyNativeAds();
		}
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	/**
	 * Widened to a full invalidate, so the highlight rectangles passed from onTouchEvent repaint
	 * the whole view.
	 */
	@Override
	public void invalidate(Rect dirty) {
		invalidate();
	}
		
	/** 
	 * Switches the dark mode overlay
	 * @param b new dark mode status
	 */
	public void setDarkMode(boolean b){
		// Repaints only when the flag changes; drawItems lays the dark mask over the items when it
		// is set.
		if(isDarkMode != b){
			isDarkMode = b;
			invalidate();
		}
	}
	/**
	 * Set view mode and the fill direction
	 * @param viewMode
	 * @param readingView
	 * @param isForward
	 */
	public void setViewMode(int viewMode, ReadTouchZones readingView, boolean isForward){
		// The flag is stored in isReverseScroll, which picks the branch ensureItemsFilled uses:
		// false checks the bottom edge, true refills from the top.
		isReverseScroll = isForward;
		setViewMode(viewMode, readingView);
	}
	
	/**
	 * Switch view mode and re-layout the visible items
	 * @param viewMode
	 * @param readingView
	 */
	public void setViewMode(int viewMode, ReadTouchZones readingView){
		// Set first so that onTouchEvent ignores input while the renderer is swapped and the list
		// is rebuilt.
		isDataChanging = true;
		if(DEBUG){
			LogUtils.d(logPrefix + " setViewMode", 
					"mDataChanged set true,mode:" + viewMode + ",firstpos:" + firstPosition);
		}
		
		// The old renderer is kept so its state can be cleared once the new one is installed.
		PageTouchHandler prevHandler = pageScroller;
		pageScroller = PageRenderFactory.create(this, context, viewMode);
        isEvenMode = pageScroller instanceof HorizontalPageRender;
		
		// The parent must be a SlidingImageView, or the cast throws ClassCastException.
		SlidingImageView sliding = (SlidingImageView) getParent();
		pageScroller.attachSlider(sliding);
		readingView.layoutZones(getScreenSize(context));
		pageScroller.setTouchZones(readingView);
		
		isForward = true;
		// Example: readingPosition 7 without a pending reset makes firstPosition 7; with
		// readingPosition -1 and firstPosition -3, it becomes 0.
		int tmpPosition = readingPosition;
		if(tmpPosition != -1 && !isResetFirstPosition){
			firstPosition = tmpPosition;
		} else if(firstPosition < 0) {
			firstPosition = 0;
		}
		// The reset request is consumed here, before applyFirstPosition runs, so in this path
		// setFitMode always receives false.
		isResetFirstPosition = false;
		if(prevHandler != null) {
			prevHandler.clearState();
		}
		
		// The old items are copied before clearItems empties the list, so recycleRemovedItems can
		// detach those that are not refilled.
		List<AbsPageHelper> prevItems = null;
        if(!CommonUtil.isEmptyList(visibleItems)) {
        	prevItems = new ArrayList<AbsPageHelper>();
        	prevItems.addAll(visibleItems);
            clearItems(true);
        }
        // The rebuild runs only when the adapter has items; otherwise the list stays empty after
        // the clear above.
        if(adapter != null && !adapter.isEmptyList()){
        	pageScroller.resetScrollState();
        	
			itemRightBound = getItemRight();
			itemLeftBound = getItemLeft();
			itemTopBound = getItemTop();
			itemBottomBound = getItemBottom();
			
	        applyFirstPosition();
			// Content is added by the first position
	        ensureItemsFilled();
	        // With true, every old item that did not come back is detached, with no neighbour
	        // kept.
	        recycleRemovedItems(prevItems, visibleItems, true);
        	invalidate();
        }
        isDataChanging = false;
        if(DEBUG){
			LogUtils.d(logPrefix + " setViewMode", "mDataChanged set false");
		}
	}

	/**
	 * Detach previous items which are no longer visible
	 * @param prev
	 * @param curr
	 * @param activeOffscreen If true, detach every removed item, else keep the neighbours of the visible range
	 */
	public void recycleRemovedItems(List<AbsPageHelper> prev,
			List<AbsPageHelper> curr, boolean activeOffscreen) {
		if(CommonUtil.isEmptyList(prev) || CommonUtil.isEmptyList(curr)){
			return;
		}

		prev.removeAll(curr);
		// The range uses the current firstPosition and list size, so it must be called after the
		// new list is filled.
		int start = firstPosition;
		int end = start + getChildCount() -1;
		if(CommonUtil.isEmptyList(prev)) {
			return;
		}
		
		for(AbsPageHelper item : prev){
			int pos = item.getPosition();
			if(!activeOffscreen){
				if (pos >= start - 1 && pos <= end + 1) {
					continue;
				}
				item.detach();
			}else{
				item.detach();
			}
		}
	}

	/**
	 * Takes firstPosition from the first item's own position instead of trusting the field, then
	 * derives the last visible position; the adapter must be set whenever items exist.
	 */
	public void updateFirstPosition() {
		if (!CommonUtil.isEmptyList(visibleItems)) {
			AbsPageHelper helper = visibleItems.get(0);
			if (helper != null) {
				firstPosition = helper.getPosition();
			}
			int count = visibleItems.size();
			lastVisiblePosition = firstPosition + count - 1;
			
			lastItemCount = itemCount;
			itemCount = adapter.getItemCount();
		}
	}

	/**
	 * Stop all drawings of items in visibleItems, reset their scale, then clear visibleItems
	 */
	public void clearItems(boolean isKeepCache) {
		// Resetting the zoom here matches the per-item setScale(1) below, so refilled items start
		// unscaled.
		if(zoomScale != 1){
			zoomScale = 1;
		}

		for(AbsPageHelper item: visibleItems) {
			// The third flag is always the opposite of isKeepCache; the rect is nulled, which the
			// getFillChild* helpers handle by returning their sentinels.
			item.stopRendering(isKeepCache, true, !isKeepCache);
			item.setScale(1);
			item.setPageRect(null, this);
		}

		visibleItems.clear();
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!CommonUtil.isEmptyList(visibleItems)) {
            int count = visibleItems.size();
            for (int i = 0; i < count; i++) {
                AbsPageHelper item = visibleItems.get(i);
                if(item.getItemType() == 0) {
                    item.detach();
                }
            }
        }
        if(pageScroller != null) {
            pageScroller.clearState();
        }
        if (adapter != null) {
            adapter.detachCachedItems();
        }

        if(singleClickTask != null) {
            // A queued single click would otherwise fire on a detached view.
            removeCallbacks(singleClickTask);
        }
        isAttached = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!CommonUtil.isEmptyList(visibleItems)) {
            int count = visibleItems.size();
            for (int i = 0; i < count; i++) {
                AbsPageHelper item = visibleItems.get(i);
                if(item.getItemType() == 0) {
                    item.attach(this, listRenderer.contentRect, false);
                }
            }
            int start  = firstPosition;
            int end = start + visibleItems.size() -1;
            adapter.attachFullImage(true, end + 1);
            adapter.attachFullImage(true, end + 2);
            adapter.attachFullImage(false, start - 1);
            adapter.attachFullImage(false, start - 2);
        }

        isAttached = true;
    }

    public void setComicReadContainerView(ComicReadContainerView containerView) {
        this.containerView = containerView;
    }

    /**
	 * If set, the next view mode switch does not move the first position to the reading position
	 * @param isResetFirstPos
	 */
	public void setIsResetFirstPosition(boolean isResetFirstPos) {
		isResetFirstPosition = isResetFirstPos;
	}

    /**
     * Runs from the constructor and from reinitialize; each call builds a new renderer and scale
     * detector but keeps the existing observer and listener objects.
     */
    private void initView(){
        ScreenSize screenSize = getScreenSize(context);
        listRenderer = new ReadPageRenderer(context);
        listRenderer.setScreenSize(screenSize);
        backgroundColor = context.getResources().getColor(R.color.app_bg_color);
        if(dataObserver == null){
            dataObserver = new ListImageObserver(this);
        }
        if (scaleListener == null) {
            scaleListener = new PageScaleListener(this);
        }
        readingPosition = -1;
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
		// setQuickScaleEnabled exists only from KITKAT on, so older devices keep the system
		// default.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			scaleDetector.setQuickScaleEnabled(false);
		}
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        
		scaledDensityPadding =  (int) (10 * getContext()
				.getResources().getDisplayMetrics().density);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Example: minimum 150 and maximum 8000 px/s give 4075.
        flingThreshold = (minFlingVelocity + maxFlingVelocity) / 2;
        clickSlop = DensityUtils.dip2px(context, 15);
        
        if(DEBUG){
        	LogUtils.d(TAG, "mTouchSlop:" + touchSlop + ",min v:" + minFlingVelocity +
        			",max v:" + maxFlingVelocity);
        }
        
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        doubleTapSlop = DensityUtils.dip2px(context, 2);
    }
    
    /**
     * Uses the display metrics of the whole screen, not the view's size; onSizeChanged later
     * passes the real view size to the renderer.
     */
    private ScreenSize getScreenSize(Context ctx) {
        DisplayMetrics metric = ctx.getApplicationContext().getResources().getDisplayMetrics();
        return new ScreenSize(metric.widthPixels, metric.heightPixels);
    }

    public ListModeAdapter getAdapter(){
    	return adapter;
    }
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Every size change relays the items out, so the renderer's content rect follows the view.
		updateLayoutSize(w,h);
	}
	
	/**
	 * Re-layout all items for the new view size
	 */
	public void updateLayoutSize(int w, int h){
		// Mode 2 for horizontal reading, otherwise 1; the same value goes to the renderer and to
		// rebuildLayout.
		int mode = AppConfig.getInstance().isReadHorizontal() ? 2: 1;
		ScreenSize size = new ScreenSize(w, h);
		if(listRenderer != null){
			listRenderer.updateLayout(mode, size);
		}
		if(pageScroller != null) {
			// The scroller's page offset follows the renderer's content rect, so the renderer must
			// be updated first.
			pageScroller.setOffset(listRenderer.contentRect.width(), listRenderer.contentRect.height());
		}
		
		if(adapter != null && !adapter.isEmptyList()){
			rebuildLayout(mode, size);
		}
	}

	/**
	 * Each visible item is detached, attached and laid out again against the current content rect,
	 * then neighbours two positions past each end are requested, as in onAttachedToWindow.
	 */
	public void refreshItems() {
		if (adapter != null) {
			adapter.detachCachedItems();
		}
		if(!CommonUtil.isEmptyList(visibleItems)) {
			int count = visibleItems.size();
			for (int i = 0; i < count; i++) {
				AbsPageHelper item = visibleItems.get(i);
				item.detach();
				item.attach(this, listRenderer.contentRect, false);
				item.relayoutPage(this, listRenderer.contentRect);
			}
			int start = firstPosition;
			int end = start + visibleItems.size() - 1;
			adapter.attachFullImage(true, end + 1);
			adapter.attachFullImage(true, end + 2);
			adapter.attachFullImage(false, start - 1);
			adapter.attachFullImage(false, start - 2);
		}
		invalidate();
	}

	/**
	 * Rebuilds the visible window at firstPosition after a size change; resetItems also sets
	 * readingPosition to -1, so the next updateReadingPosition reports the page again.
	 */
	public void rebuildLayout(int direction, ScreenSize size) {
        // Loading is resumed for the rebuild and stays on, so the rebuilt pages get their images.
        if(adapter!=null) {
            adapter.resumeLoading();
        }
		// Record the top coordinate of the first visible item
		int offset = 0;
		if(visibleItems != null && visibleItems.size() > 0) {
			AbsPageHelper item = visibleItems.get(0);
			if(item != null) {
				Rect bound = item.getPageRect();
				if (bound != null) {
					offset = bound.top;
				}
			}
		}
		
		// Snapshot taken before resetItems empties the list, so the old items can be compared with
		// the refilled ones.
		List<AbsPageHelper> prevItems = new ArrayList<AbsPageHelper>();
		prevItems.addAll(visibleItems);
		
        resetItems(true);
        if (adapter != null) {
            // Image memory is handed back before the refill, so the new layout loads images at its
            // new size.
            adapter.releaseImages();
        }		
		flingThreshold = (int) (listRenderer.getPageHeight() / 0.175f);
		isForward = true;
		pageScroller.fillFromTop();

        ensureItemsFilled();

		// False keeps the old neighbours of the new range attached and detaches the rest; the
		// delayed invalidate lets the refilled items settle before the repaint.
		recycleRemovedItems(prevItems, visibleItems, false);
		postInvalidateDelayed(100);
	}

	public void setSelection(int pos) {
		setSelection(pos, 0, false);
	}

    /**
     * Compares the chapter value of the first visible item with that of the last visible one; when
     * the last is a chargeable chapter different from the first, the listener is asked to load it.
     */
    public void notifyReadingPositionChanged() {
	    if(!adapter.canSwitchType()) {
	        return;
        }
	    AbsPageHelper item = adapter.getItem(firstPosition);
        int frontChatperX = -1;
	    if(item instanceof AbstractPageHelper) {
            frontChatperX = ((AbstractPageHelper) item).getX();
        }
        GeneralPageHelper2 lastItem = getChapterItemAt(lastVisiblePosition);
        if(lastItem != null && lastItem.getX() != frontChatperX) {
            chapterLoaderListener.onChapterNextLoad(lastItem.getX(), lastItem.getStateCode());
        }
    }

    /**
     * Returns a page only when it is a GeneralPageHelper2 that is a pay page with auto
     * subscription on, or an open-vip page with vip buy on, and a chapter listener is set; callers
     * can therefore use the listener without a null check when the result is not null.
     */
    private GeneralPageHelper2 getChapterItemAt(int position) {
        AbsPageHelper item = adapter.getItem(position);
        if(item != null && item instanceof GeneralPageHelper2) {
            GeneralPageHelper2 child = (GeneralPageHelper2) item;
            if(child.isPayType() && chapterLoaderListener != null && adapter.isAutoSubscription()) {
                return child;
            } else if(child.isOpenVip() && chapterLoaderListener != null && adapter.isVipBuy()){
                return child;
            }
        }
        return null;
    }

    /**
     * Ignored until at least one item is visible and when pos is outside the adapter range, e.g.
     * with 10 items 0..9 pass and 10 is rejected. The list is reset, refilled from pos with the
     * given initial offset, and the reading position recomputed.
     */
    public void setSelection(int pos, int offset, boolean forDelete) {
		if (getItemAtIndex(0) == null) {
			return;
		}
		if (pos < 0 || pos > adapter.getItemCount() - 1) {
			return;
		}
		resetItems(forDelete);
		firstPosition = pos;
		if(!isForward){
			isForward = true;
		}
		// Content is added by the first position
		pageScroller.setInitialOffset(offset);

		ensureItemsFilled();
		invalidate();
		updateReadingPosition();
    }

	/**
	 * Refill the items from the bottom or from the top when the visible items do not fill the view
	 */
	public void ensureItemsFilled() {
		if(!pageScroller.isFillEnabled()){
			return;
		}
        if(!isReverseScroll) {
			int fillBottomY = getFillChildBottom() + pageScroller.scrollState;
			int shouldBottomY = listRenderer.getContentBottom();
			if (fillBottomY < shouldBottomY) {
				if (!CommonUtil.isEmptyList(visibleItems)) {
					visibleItems.clear();
				}
				isForward = false;
				pageScroller.setMinScale(shouldBottomY);
			}
        } else {
        	// In the reverse direction an empty list returns Integer.MIN_VALUE, which is never
        	// greater than the content top, so only a first item that starts below the top causes
        	// a refill from the top.
        	int fillTopY = getFillChildTop();
	        int shouldTopY = listRenderer.getContentTop();
        	if(fillTopY > shouldTopY) {
                if (!CommonUtil.isEmptyList(visibleItems)) {
                    visibleItems.clear();
                }
				isForward = true;
                pageScroller.fillFromTop();
            }
        }
	}
	
	/**
	 * When the last item is of type 2 and starts above the content bottom, the gap is shared by
	 * the other items, which become type 3. Example: gap 300 with 4 items gives unit 100; inset
	 * grows each rect by 50 at both ends, and the offset moves it back down 50, so its top is kept
	 * and its bottom grows by 100.
	 */
	void adjustLastItemSpacing() {
		int childCount = getChildCount();
		if(childCount < 2) {
			return;
		}
		AbsPageHelper lastItem = getItemAtIndex(childCount - 1);
		if (lastItem != null && lastItem.getItemType() == 2) {
			int fillBottom = lastItem.getPageRect().top;
			int shouldBottom = listRenderer.getContentBottom();
			if (fillBottom < shouldBottom) {
				int diff = shouldBottom - fillBottom;
				int unit = diff / (childCount - 1);
				for (int i = 0; i < childCount - 1; i++) {
					AbsPageHelper item = getItemAtIndex(i);
					if (item != null) {
						item.setItemType(3);
						Rect curr = item.getPageRect();
						curr.inset(0, -unit/2);
						curr.offset(0, unit/2);
					}
				}
			}
			// Drop the last item from the visible list
			visibleItems.remove(childCount - 1);
		}
	}

    public void notifyScrollOffset(int xOffset, int yOffset) {
        if(pageScroller != null) {
            pageScroller.setPosition(xOffset, yOffset);
        }
    }

    public void saveReadingPosition() {
		// Only ever moves forward: reading 4 with first 6 becomes 6, reading 8 with first 6 stays
		// 8.
		if(readingPosition == -1 || readingPosition < firstPosition) {
			readingPosition = firstPosition;
		}
	}
	
	public int getReadingPosition() {
		return readingPosition;
	}
	
	public Rect getReadingRect(){
		return readingItem == null ? null : readingItem.getPageRect();
	}
	
	public AbsPageHelper getReadingHelper() {
		return readingItem;
	}

	/**
	 * Clear attached view items that visible in screen
	 * @param isKeepCache passed to the items when their rendering is stopped
	 */
	public void resetItems(boolean isKeepCache) {
		if(pageScroller != null) {
			pageScroller.clearState();
		}
		if(!CommonUtil.isEmptyList(visibleItems)){
			for (AbsPageHelper item : visibleItems) {
				item.stopRendering(isKeepCache, true, !isKeepCache);
			}
			visibleItems.clear();
		}
        if (adapter != null) {
            adapter.detachCachedItems();
        }
		if(longPressChecker != null){
			longPressChecker = null;
		}
		readingPosition = -1;
		readingItem = null;
	}

    public void resetAll() {
        resetItems(false);
    }

    /**
     * Add ListAdapter
	 * @param adapter
	 * @param initPosition Init select position of the pager
	 */
	public void setAdapter(ListModeAdapter adapter, int initPosition) {
		isDataChanging = true;
		LogUtils.d(logPrefix + " setAdapter", "mDataChanged set true");

		resetAll();

		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (dataObserver != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}

		pageScroller.resetScrollState();
		lastItemCount = itemCount;
		itemCount = this.adapter.getItemCount();
		
		firstPosition = initPosition;
        isForward = true;
		pageScroller.setOffset(listRenderer.contentRect.width(), listRenderer.contentRect.height());
		pageScroller.fillFromTop();
		ensureItemsFilled();
		updateReadingPosition();

        invalidate();
		isDataChanging = false;
		if(DEBUG){
			LogUtils.d(logPrefix + " setAdapter", "mDataChanged set false");
		}
	}

	/**
	 * Get relative position between view rect and item rect
	 * @param view
	 * @param itemRect
	 * @return
	 */
	int getRectPosition(Rect view, Rect itemRect) {
		if (view == null || itemRect == null) {
			return -1;
		}
		// The bottom inside the view container
		if (itemRect.bottom >= view.top && itemRect.bottom <= view.bottom) {
			return 12;
		}
		// The bottom above the view top
		if (itemRect.bottom <= view.top) {
			return 12;
		}
		// The item covers the whole view
		if (itemRect.top <= view.top && itemRect.bottom >= view.bottom) {
			return 14;
		}
		return 13;
	}

	/**
	 * Strict comparisons, so rects that only share an edge do not count; an item whose bottom
	 * equals the content top does not intersect.
	 */
	private boolean rectsIntersect(Rect rect, Rect rect2) {
		return rect2.bottom > rect.top
				&& rect2.top < rect.bottom
				&& rect2.left < rect.right
				&& rect2.right > rect.left;
	}

	/**
	 * Update the reading position from the last visible item whose top is above the view center
	 */
	void updateReadingPosition() {
		if(visibleItems == null || visibleItems.size() == 0){
			return;
		}
		int currentPos = -1;
		int itemCount = visibleItems.size();
		for(int i = itemCount - 1; i >= 0; i--){
			AbsPageHelper item = visibleItems.get(i);
			Rect bounds;
			if(item != null && rectsIntersect(listRenderer.contentRect, (bounds = item.getPageRect()))) {
				int top = bounds.top;
				if(top - dpToPx(0) / 2 < listRenderer.contentRect.centerY()) {
					currentPos = i + firstPosition;
					readingItem = item;
					break;
				}
			}
		}
		
		if(currentPos != -1 && readingPosition != currentPos){
			int formerPos = currentPos;
			// The adapter may replace the chosen position or reject it with -1.
			currentPos = adapter.selectItem(formerPos, isForward);
			if(currentPos != -1 && Math.abs(readingPosition - currentPos) == 1){
				scrollDelta = currentPos - readingPosition;
			}

			// readingPosition and the scroller are updated only when a viewport listener is set;
			// the listener first receives the outgoing position, then the new one.
			if(viewPortListener != null && currentPos != -1){
				viewPortListener.onPageSelected(readingPosition);
				viewPortListener.onPageSelectedWithAnimation(currentPos, isForward);
				readingPosition = currentPos;
				pageScroller.onResume();
				pageScroller.setReadingItem(readingItem);
	            pageScroller.release();
			}
		}
	}

	/**
	 * Edge codes come from the renderer's scroll step: 10 reports the end of the first visible
	 * chapter, 19 asks for the chargeable chapter before the window, 20 for the one after it. Only
	 * 19 and 20 can return true, and onTouchEvent then returns false for the event.
	 */
	boolean checkLoadMore(int dir) {
		if(chapterLoaderListener == null) {
			return false;
		}
		if(DEBUG){
			LogUtils.d(TAG, "checkFor Load More:" + dir);
		}
		boolean hasHandled = false;
		switch(dir){
		case 10: {
			AbsPageHelper currentItem = adapter.getItem(firstPosition);
			if(currentItem instanceof AbstractPageHelper){
				int x = ((AbstractPageHelper) currentItem).getX();
				if(chapterLoaderListener != null) {
					chapterLoaderListener.onChapterEndReached(x);
				}
			}
			break;
		}
		case 19: {
			GeneralPageHelper2 frontItem = getChapterItemAt(firstPosition - 1);
			if(frontItem != null){
                hasHandled = chapterLoaderListener.onChapterPrevLoadAt(frontItem.getX(), frontItem.getStateCode());
			}
		    break;
		}
		case 20: {
			GeneralPageHelper2 lastItem = getChapterItemAt(firstPosition + getChildCount() - 1 + 1);
			if(lastItem != null) {
            	hasHandled = chapterLoaderListener.onChapterNextLoad(lastItem.getX(), lastItem.getStateCode());
			}
		    break;
		}
		default:
			break;
		}
		
		return hasHandled;
	}

	/**
	 * Compares the items' x value, not their list or adapter position, with the argument.
	 */
	public boolean containsPage(int position) {
		for(int it = visibleItems.size() -1; it >= 0; it--) {
			AbsPageHelper item = visibleItems.get(it);
			if(item != null && item instanceof AbstractPageHelper) {
				if(((AbstractPageHelper) item).x == position) {
					return true;
				}
			}
		}
		return false;
	}

	void applyFirstPosition() {
		pageScroller.setFitMode(isResetFirstPosition);
	}

	/**
	 * Builds a new renderer and scale detector; the adapter, items and listeners are kept.
	 */
	public void reinitialize(){
		initView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawItems(canvas);
	}

	public void drawItems(Canvas canvas){
        // Items and the dark mask are clipped to the renderer's content rect.
        canvas.clipRect(listRenderer.contentRect);
		// Forward fills paint first to last, so later items cover earlier ones; backward fills
		// paint in reverse, so the first item ends on top.
		if (isForward) {
			for(int i=0; i< visibleItems.size(); i++) {
				AbsPageHelper item = visibleItems.get(i);
				listRenderer.drawItem(canvas, item, highlightRect, item.getScale(), isEvenMode);
			}
		} else {
			for(int i=visibleItems.size() - 1; i >= 0; i--) {
				AbsPageHelper item = visibleItems.get(i);
                listRenderer.drawItem(canvas, item, highlightRect, item.getScale(), isEvenMode);
			}
		}
        if(isDarkMode){
            listRenderer.drawDarkMask(canvas, getMeasuredWidth(), getMeasuredHeight());
        }
	}

	/**
	 * Repaints only when the position is in the visible window and its rect meets the content
	 * area. Example: firstPosition 4 with 3 items accepts 4, 5 and 6; out-of-range positions are
	 * ignored.
	 */
	public void invalidateItem(AbsPageHelper item, int position) {
		if (item == null || position < 0 || position >= adapter.getItemCount()) {
			return;
		}
		Rect bound = item.getPageRect();
        if(bound == null){
            return ;
        }
		if(position >= firstPosition && position < (firstPosition + getChildCount()) && rectsIntersect(listRenderer.contentRect, bound)) {
			postInvalidate(bound.left, bound.top, bound.right, bound.bottom);
		}
	}

    /**
     * Same visibility test as invalidateItem, but using the single image's bounds.
     */
    public void invalidateItemView(SingleImageHelper item, int position) {
        if (item == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        Rect bound = item.getBounds();
        if(bound == null){
            return ;
        }
        if(position >= firstPosition && position < (firstPosition + getChildCount()) && rectsIntersect(listRenderer.contentRect, bound)) {
            postInvalidate(bound.left, bound.top, bound.right, bound.bottom);
        }
    }
	
	/**
	 * Only tiles whose renderer is attached and which have bounds request a repaint.
	 */
	public void invalidateChild(ImageTile childItem){
		if(childItem == null || childItem.getRenderer() == null 
				|| !childItem.getRenderer().isAttached()){
			return;
		}
		Rect bounds = childItem.getBounds();
		if(bounds == null) {
			return;
		}
		if(DEBUG){
			LogUtils.d(TAG, "now invalidateChildItem:" + childItem.getIndex());
		}
		postInvalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}
	
	void releaseResources() {
	}

    public TucaoContainer getTucaoContainView(){
    	// Null unless the parent is a SlidingImageView.
    	ViewParent parent = getParent();
    	if(parent != null && parent instanceof SlidingImageView) {
			SlidingImageView slideContainer = (SlidingImageView) parent;
    		TucaoContainer tucaoSurface = slideContainer.getTucaoSurfaceContainerView();
    		return tucaoSurface;
    	}
    	return null;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int checkBitmap(Bitmap bitmap, GeneralPageHelper item) {
        if(bitmap == null || bitmap.isRecycled()) {
            return 0;
        } else {
            return 0;
        }
    }
	
	/**
	 * Counts visibleItems, not Android child views; 0 when the list is null or empty.
	 */
	public int getChildCount() {
		return (visibleItems == null || visibleItems.size() == 0) ? 0 : visibleItems.size();
	}
	
    /**
     * Set the listener that will receive notifications every time the scroll state changes.
     *
     * @param l the scroll listener
     */
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}
	
    public void setOnClickListener(OnItemClickListener listener) {
    	onItemClickListener = listener;
	}
	
	public OnItemClickListener getOnClickListener() {
		return onItemClickListener;
	}
	
	public void setChapterLoaderListener(ChapterLoaderListener listener) {
		chapterLoaderListener = listener;
	}
	
	public void setOnViewPortListener(PageSelectionListener viewPortListener) {
		this.viewPortListener = viewPortListener;
	}
	
	/**
	 * Left edge of the first visible item, or 0 when there is no item or rect.
	 */
	int getStartLeft() {
		if (visibleItems != null && visibleItems.size() > 0) {
			AbsPageHelper helper = getItemAtIndex(0);
			return (helper == null || helper.getPageRect() == null) ? 0 : helper.getPageRect().left;
		} else {
			return 0;
		}
	}
	
	int getStartRight() {
		if (visibleItems != null && visibleItems.size() > 0) {
			AbsPageHelper helper = getItemAtIndex(0);
			return (helper == null || helper.getPageRect() == null) ? 0 : helper.getPageRect().right;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the transformed height according to the screen DPI
	 * @param val
	 * @return
	 */
	int dpToPx(int val){
		return DensityUtils.dip2px(context, val);
	}

	/**
	 * Bottom of the last visible item, or 0 for an empty list.
	 */
	int getFillChildBottom() {
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return 0;
		}
		int count = visibleItems.size();
		AbsPageHelper helper = visibleItems.get(count - 1);
		return helper.getPageRect().bottom;
	}
	
	int getFillChildRight() {
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return 0;
		}
		int count = visibleItems.size();
		AbsPageHelper item = visibleItems.get(count - 1);
		return item.getPageRect().right;
	}
	
	/**
	 * Integer.MIN_VALUE signals no item or no rect, which makes the comparison in
	 * ensureItemsFilled fail.
	 */
	int getFillChildLeft() {
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return Integer.MIN_VALUE;
		}
		Rect rect = visibleItems.get(0).getPageRect();
		if(rect == null) {
			return Integer.MIN_VALUE;
		}
		return rect.left;
	}
	
	/**
	 * Same MIN_VALUE sentinel as getFillChildLeft, for the top edge of the first item.
	 */
	int getFillChildTop() {
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return Integer.MIN_VALUE;
		}
		AbsPageHelper item = visibleItems.get(0);
		if(item.getPageRect() == null) {
			return Integer.MIN_VALUE;
		}
		return item.getPageRect().top;
	}
	
	Rect getFirstItemRect() {
		int childCount = getChildCount();
		if (childCount == -1 || childCount == 0) {
			return null;
		}
		AbsPageHelper item = visibleItems.get(0);
		return item.getPageRect();
	}
	
	/**
	 * With items, the last item's bottom plus the scroll state; with none, the top padding.
	 */
	int getItemTop() {
		return getChildCount() > 0 ? getFillChildBottom() + pageScroller.scrollState : getPaddingTop();
	}
	
	/**
	 * With items, the first item's top minus the scroll state; with none, the content bottom less
	 * the bottom padding.
	 */
	int getItemBottom() {
		return getChildCount() > 0 ? getFillChildTop() - pageScroller.scrollState : listRenderer.getContentBottom() - getPaddingBottom();
	}
	
	int getItemLeft() {
		return getChildCount() > 0 ? getFillChildLeft() - pageScroller.scrollState : getPaddingLeft();
	}
	
	int getItemRight() {
		return getChildCount() > 0 ? getFillChildRight() + pageScroller.scrollState : listRenderer.getContentRight() - getPaddingRight();
	}
	
	private boolean isDarkMode;
	private boolean isReverseScroll;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(DEBUG){
			LogUtils.d(logPrefix + "onTouchEvent", "onTouchEvent:" + event.getAction() + ",touch state:" + touchMode
					+ ",lastScrollState:" + scrollState);
		}

		// Events are consumed but ignored during a rebuild or while detached.
		if(isDataChanging || !isAttached) {
			return true;
		}

		if(pageScroller == null){
			return true;
		}
		
		// Sign about whether consume long click
		boolean consumesLongClick = false;
		boolean hasConsumed = true;
		
		// The renderer may claim the whole event; then nothing below runs, not even
		// handleTouchEvent.
		if(pageScroller.interceptTouchEvent(event)) {
			return true;
		}

		int action = event.getAction();
		
		if (velocityTracker == null) { 
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action & MotionEvent.ACTION_MASK) {
		// A press clears renderer state and hit-tests the pointer; in touch modes 14, 15 and 16
		// the press is consumed before any down coordinates are recorded.
		case MotionEvent.ACTION_DOWN: {
			pageScroller.clearState();
			activePointerId = event.getPointerId(0);
			final int pointerIndex = event.findPointerIndex(activePointerId);
			pointerX = (int) MotionEventCompat.getX(event, pointerIndex);
			pointerY = (int) MotionEventCompat.getY(event, pointerIndex);
			final int pos = pageScroller.computeOffset(pointerX, pointerY);
			if (!isDataChanging) {
				if (touchMode == 14 || touchMode == 15 || touchMode == 16) {
					return true;
				}

				// A press on a visible item right after touch mode 4 or 17 resumes scrolling in
				// mode 2; any other press starts in mode 0 and arms the tap-timeout checker.
				if ((touchMode == 4 || touchMode == 17)
						&& pageScroller.isPositionVisible(pos)) {
					// Restore scrolling between fling finished
					touchMode = 2;
					if(DEBUG) {
						LogUtils.d(logPrefix + " onTouchEvent", "now touchmode from flint or changepage to scroll");
					}
				} else {
					touchMode = 0;
					if(pos != -1){
						if(longPressChecker == null){
							longPressChecker = new LongPressChecker();
						}
						// pos comes from computeOffset and is used directly as a list index.
						AbsPageHelper item = visibleItems.get(pos);
						if(item != null){
						    highlightRect = listRenderer.getTouchHighlight(this, item, pointerX, pointerY);
							if(highlightRect != null) {
								invalidate(highlightRect);
							} else{
								highlightRect = null;
							}
						}
						if(DEBUG){
							LogUtils.d(logPrefix + " onTouchEvent", "now touchmode change from" + touchMode + "to down");
						}
						postDelayed(longPressChecker, ViewConfiguration.getTapTimeout());
					}
				}
			}
			// The down point is both the origin for total drag distance and the base for the first
			// incremental delta.
			lastTouchX = downX = pointerX;
			lastTouchY = downY = pointerY;
			if(DEBUG) {
				LogUtils.d(TAG, "onTouchEvent,down Y"+ lastTouchX + ",motiony:" + lastTouchY);
			}
			touchPosition = pos;
			lastMoveY = 0x80000000;
			lastMoveX = 0x80000000;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			if(DEBUG) {
				LogUtils.d(logPrefix + " onTouchEvent", "event ACTION_POINTER_UP:");
			}
			handlePointerUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			if(DEBUG) {
				LogUtils.d(logPrefix + " onTouchEvent", "event ACTION_POINTER_CANCEL:");
			}
			// Cancel drops the gesture: mode -1, no pointer, no tracker, and any renderer
			// animation stopped.
			touchMode = -1;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchPosition = -1;
			activePointerId = -1;
			pointerX = pointerY = -1;
			pageScroller.stopAnimation();
		    break;
		case MotionEvent.ACTION_MOVE: {
			// If the pointer index is invalid the exception is caught and x and y stay 0.
			final int pointerIndex = event.findPointerIndex(activePointerId);
			int y = 0;
			int x = 0;
			try {
				y = (int) MotionEventCompat.getY(event, pointerIndex);
				x = (int) MotionEventCompat.getX(event, pointerIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (touchMode) {
			case -1:
			case 0:
			case 1:
			// Modes -1 to 2 only check whether the drag has passed the touch slop;
			// checkScrollStart moves to mode 3.
			case 2: {
				float deltaY = y - lastTouchY;
				float deltaX = x - lastTouchX;
				checkScrollStart(deltaY, deltaX, x, y);
				break;
			}
			// Mode 3 scrolls: the incremental and total deltas go to computeZoomScrollState, whose
			// edge code drives chapter loading.
			case 3: {
				if (y != lastMoveY) {
					float deltaY = y - lastTouchY;
					float deltaX = x - lastTouchX;
					if(DEBUG){
						LogUtils.d(logPrefix + " onTouchEvent", "incrementalDeltalY:" + deltaY
								+ ",deltaY:" + 0.0F);
					}
					int atEdge = -1;
					if (deltaY != 0 || deltaX != 0) {
						consumesLongClick = pageScroller.enabled;
						atEdge = pageScroller.computeZoomScrollState(0.0F, deltaY, 0.0F, deltaX, x - downX, y - downY);
					}
					if(DEBUG) {
						LogUtils.d(logPrefix + " onTouchEvent, onScroll", "atEdge:" + atEdge);
					}
					hasConsumed = !checkLoadMore(atEdge);

					// At edge codes 10 or 9 the touched index is taken again, since the items
					// under the pointer may have changed.
					if((atEdge == 10 || atEdge == 9)
							&& getChildCount() > 0) {
						int newPos = pageScroller.computeOffset(x, y);
						if (newPos >= 0) {
							touchPosition = newPos;
							invalidate();
						}
					}
					lastTouchY = y;
					lastTouchX = x;
					lastMoveY = y;
					lastMoveX = x;
				}
				break;
			}
			default:
				break;
			}
		}
		break;
		case MotionEvent.ACTION_UP: {
			 if(DEBUG) {
				 LogUtils.d(logPrefix + " onTouchEvent", "now touch event up" + touchMode);
			 }
			final int pointerIndex = event.findPointerIndex(activePointerId);
			int y = 0, x = 0;
			try {
				y = (int) MotionEventCompat.getY(event, pointerIndex);
				x = (int) MotionEventCompat.getX(event, pointerIndex);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			
			if(highlightRect != null){
				highlightRect = null;
				invalidate();
			}
			
			// Modes 0 and 1 treat the release as a tap; modes 2 and 3 try a fling first.
			int position = touchPosition;
			AbsPageHelper item = getItemAtIndex(position);
			switch (touchMode) {
			case 0:
			case 1: {
			    if(DEBUG) {
			    	LogUtils.d(logPrefix + " onTouchEvent", "now touch event up" + touchMode + ",isDoubleTapTimeOut:" + isDoubleTapTimeOut);
			    }
				updateScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				if (item != null) {
					if(highlightRect != null) {
						highlightRect = null;
						invalidate(listRenderer.getTouchHighlight(this, item, pointerX, pointerY));
					}
					if(handleTap(event, position, item)) {
						return true;
					}
				}
				touchMode = -1;
				break;
			}
			case 2:
			case 3: {
                float deltaX = (int) (x - downX);
                float deltaY = (int) (y - downY);
                boolean isConsumed = handleFling(x, y, (int) deltaX, (int) deltaY);
				// Example: touchSlop 24 and a drag of (10, 15) gives 18, so it may still be a
				// click.
				boolean isMayBeClick = Math.sqrt(deltaX * deltaX + deltaY * deltaY) < touchSlop;
				if(DEBUG){
					LogUtils.d(logPrefix + " onTouchEvent", "event up, touchMode:" + touchMode + ", isConsumed:" + isConsumed
							+ ", isMayBeClick:" + isMayBeClick);
				}

                if (!isConsumed) {
                	// Only mode 2, never mode 3, can turn an unconsumed release into a tap.
                	boolean isClick = touchMode == 2;
                    if (isClick && isMayBeClick) {
	                    handleTap(event, position, item);
                    } else {
                        touchMode = -1;
                    }
    				updateScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                break;
            }
			default:
				break;
			}
			if(velocityTracker != null){
				velocityTracker.recycle();
				velocityTracker = null;
			}
			activePointerId = -1;
			pointerX = pointerY = -1;
			break;
		}
		default:
			break;
		}
		
		// Every event that gets this far is forwarded, including ACTION_UP; consumesLongClick is
		// true only after a scroll step while the renderer is enabled.
		pageScroller.handleTouchEvent(event, consumesLongClick);
		return hasConsumed;
	}

	private float downX;

	private float downY;

	private Canvas drawCanvas;
	
	/**
	 * Retrieve the visible item at the given coordinate
	 * @param x
	 * @param y
	 * @return the item, or null
	 */
	public AbsPageHelper getItemAt(int x, int y) {
		// computeOffset returns a list index, so it is checked against the item count before
		// lookup.
		int position = pageScroller.computeOffset(x, y);
		int lastVisiblePosition = getChildCount();
		if (position >= 0 && position < lastVisiblePosition) {
			return getItemAtIndex(position);
		}
		return null;
	}

    /**
     * This view calls onPrevPageRequest, onCenterClick and onNextPageRequest itself; the listener
     * is also handed to item.handleTouch.
     */
    public interface OnItemClickListener {
		boolean onPrevPageRequest();

		boolean onNextPageRequest();

		boolean onEdgeClick(int posi);

		boolean onCenterClick();

        void onShowMenu();

		void onHideMenu();

		void onPageLongClick(int x, int y);

		void onChildItemClick(int pos, ImageTile item);

		void onPageClickDetail(int x, int y, AbsPageHelper item, SingleImageHelper helper);

		void onPageClick(int x, int y);

	}

	/** An interface used to receive chapter loading callbacks */
    public static interface ChapterLoaderListener {
        boolean onChapterNextLoad(int position, int status);

        boolean onChapterPrevLoad(int position);

		boolean onChapterEndReached(int currentChapterPos);

		boolean onChapterPrevLoadAt(int position, int status);
	}
	
	/**
	 * States passed to updateScrollState; the listener hears only actual changes.
	 */
	public interface OnScrollListener {

		int SCROLL_STATE_IDLE = 0;

		int SCROLL_STATE_TOUCH_SCROLL = 1;

		int SCROLL_STATE_FLING = 2;

		int SCROLL_STATE_SETTLING = 3;

		/**
		 * Callback method to be invoked when the scroll state changes
		 * @param view the view whose scroll state changed
		 * @param scrollState the new scroll state
		 * @param position the reading position
		 * @param scrollDelta the last reading position change
		 * @param isForward the fill direction
		 */
		void onScrollStateChanged(ListImageView view, int scrollState, int position, int scrollDelta, boolean isForward);
	}
	
	/**
	 * Returns false with no items, or when the first item starts at adapter position 0 at or below
	 * the content top, more items follow, and the last bottom is within the bound; the release is
	 * then handled as a possible tap. Velocity is in pixels per second, capped at half the maximum
	 * fling velocity.
	 */
	private boolean handleFling(int x, int y, int deltaX, int deltaY) {
		int childCount = getChildCount();
		if(childCount > 0) {
			int top = getFillChildTop();
			int bottom = getFillChildBottom();
			if(firstPosition == 0 && top >= listRenderer.getContentTop()
					&& firstPosition + childCount < itemCount 
					&& bottom <= getHeight() - listRenderer.getContentBottom()) {
				// Fill view, do not fling
				return false;
			}
		} else {
			return false;
		}
		

		VelocityTracker velocityTracker = this.velocityTracker;
		velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity / 2);
		int yV = (int) velocityTracker.getYVelocity(activePointerId);
		int xV = (int) velocityTracker.getXVelocity(activePointerId);
		int lastTouchPosition = touchPosition;
		LogUtils.d(logPrefix + "touch event up", "motion pos:" + lastTouchPosition + "," );
		if(lastTouchPosition != -1 ){
			boolean isConsumed = pageScroller.fling(xV, yV, lastTouchPosition, deltaX, deltaY);
			return isConsumed;
		}
		// With no touched item the release counts as consumed, so no tap or idle update follows.
		return true;
	}
	

	int pointerX;
	int pointerY;

	/**
	 * The pointer index is taken from the action bits; only when the tracked pointer lifts does
	 * tracking switch to index 1, or to 0 if index 0 lifted. The velocity history is cleared so
	 * the new pointer's motion is not mixed with the old one.
	 */
	private void handlePointerUp(MotionEvent event) {
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
				>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if (event.getPointerId(pointerIndex) == activePointerId) {
			// The active pointer went up, continue with the other one
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchX = (int) event.getX(newPointerIndex);
			lastTouchY = (int) event.getY(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

    /**
     * Holds an adapter position, firstPosition plus list index at the time of the tap, and the tap
     * point.
     */
    private final class SingleClickTask implements Runnable {
		private int position;
		private AbsPageHelper item;
		private int touchX;
		private int touchY;

		public SingleClickTask(int position, AbsPageHelper item, int touchX, int touchY){
			this.position = position;
			this.item = item;
			this.touchX = touchX;
			this.touchY = touchY;
		}
		
		@Override
		public void run() {
			performSingleClick(position, item, touchX, touchY);
		}
	}

	/**
	 * Compares the straight-line drag distance with the touch slop. Past it, mode 3 starts and the
	 * last point is set one slop from the down point toward the drag, so the first scroll step
	 * leaves out the slop; e.g. down y 500, slop 24, drag down gives lastTouchY 524.
	 */
	private boolean checkScrollStart(float deltaY, float deltaX, float x, float y) {
		float absDeltaY = Math.abs(deltaY);
		float absDeltaX = Math.abs(deltaX);
		double distance = Math.sqrt(absDeltaX * absDeltaX + absDeltaY * absDeltaY);
		if (distance >= touchSlop) {
			if(DEBUG){
				LogUtils.d(logPrefix + " onTouchEvent", "deltalX:" + deltaX + ",deltaY:" + deltaY
						+ ",touchslop:" + touchSlop);
			}
			touchMode = 3;
			lastTouchX = (x - downX) > 0 ? downX + touchSlop : downX - touchSlop;
			lastTouchY = (y - downY) > 0 ? downY + touchSlop : downY - touchSlop;
			updateScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			return true;
		}
		return false;
	}

	/**
	 * Clears each visible item's error text, moves the listed state codes to 800027, then asks the
	 * adapter to preload around the visible range.
	 */
	public void releaseItems() {
		if(visibleItems == null || visibleItems.size() == 0){
			return;
		}
		for(AbsPageHelper item : visibleItems){
			item.setErrorMessage("");
			if(item.getStateCode() == 800022 || item.getStateCode() == 800020
					|| item.getStateCode() == 800021){
				item.setStateCode(800027);
			}
		}
		
		if(adapter != null) {
			adapter.preloadAround(firstPosition, visibleItems.size());
		}
	}
	
	public void setSeletionWithDelete(List<AbsPageHelper> newList, int selectedStartPosition){
	}
	
	/**
	 * Null for an empty list or an index outside 0..count-1, so callers can pass -1 from a failed
	 * hit test.
	 */
	AbsPageHelper getItemAtIndex(int position) {
		if (visibleItems == null || visibleItems.size() == 0) {
			return null;
		}
		if (position < 0 || position > getChildCount() - 1) {
			return null;
		}
		return visibleItems.get(position);
	}

	/**
	 * Needs a visible item and a reading position; an existing EdgeScroller is stopped and reused.
	 */
	public void startEdgeScroll(boolean forward) {
		if(visibleItems == null || visibleItems.size() == 0){
			return;
		}
		if(readingPosition == -1) {
			return;
		}
		if(loadingTip == null) {
			loadingTip = new EdgeScroller(this);
		} else {
			loadingTip.stopScroll();
		}
		loadingTip.startScroll(forward);
	}

    void updateScrollState(int newState) {
    	setScrollState(newState, false);
    }

    void setScrollState(int newState, boolean temporarily){
		// Leaving idle for a touch scroll or fling resets the stored previous and next read
		// positions to -1.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE 
				&& (newState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
			    || newState == OnScrollListener.SCROLL_STATE_FLING)){
			// A scroll starts, reset the read positions
			nextReadPosition = -1;
			prevReadPosition = -1;
		}
		if(newState == OnScrollListener.SCROLL_STATE_SETTLING){
			pageScroller.resetZoom();
		}
    	// A lasting return to idle recomputes the reading position before the listener is told, so
    	// it receives the new position.
    	if(newState == OnScrollListener.SCROLL_STATE_IDLE && !temporarily){
    		updateReadingPosition();
    	} else if(newState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
    			|| newState == OnScrollListener.SCROLL_STATE_SETTLING){
    		if(onItemClickListener != null){
    			onItemClickListener.onPrevPageRequest();
    		}
    	}
    	// The listener and the stored state change only on a real transition.
    	if (newState != scrollState) {
            if(onScrollListener != null){
            	onScrollListener.onScrollStateChanged(this, newState, readingPosition, scrollDelta, isForward);
            }
			if(DEBUG){
				LogUtils.d(TAG, "reportScrollStateChange,newState:" + newState);
			}
			scrollState = newState;
    	}
    }

	int prevReadPosition;
	int nextReadPosition;

    /**
     * The first tap opens a window of doubleTapTimeout and queues a check; a second tap inside it
     * marks a double click, so the queued check skips the single click. The field holds only the
     * latest task, which the check posts, or runs directly when post fails. Returns true only when
     * performDoubleClick does.
     */
    private boolean handleTap(final MotionEvent event, final int position, final AbsPageHelper item) {
    	singleClickTask = new SingleClickTask(
				position + firstPosition, item, (int)event.getX(), (int)event.getY());
		if(DEBUG){
			LogUtils.d(TAG + " onTouchEvent", "now check click, isDoubleTapOut:" + isDoubleTapTimeOut
					+ ",confirmDoubleClick:" + isDoubleClickPending);
		}
		// Check double click here
		if(isDoubleTapTimeOut){
			isDoubleTapTimeOut  = false;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					isDoubleTapTimeOut = true;
					if(isDoubleClickPending) {
						return;
					}
					if(DEBUG){
						LogUtils.d(TAG + " onTouchEvent", "now tap is confirm a single click");
					}
					if(!post(singleClickTask)) {
						performSingleClick(position + firstPosition, item, (int)event.getX(), (int)event.getY());
					}
				}
			}, doubleTapTimeout);
			isDoubleClickPending = false;
		} else{
			isDoubleClickPending = true;
			if(DEBUG){
				LogUtils.d(TAG + " onTouchEvent", "now tap is confirm a double click");
			}
			if(performDoubleClick((int)event.getX(), (int)event.getY())){
				return true;
			}
		}
		touchMode = -1;
		return false;
	}
    
    /**
     * Ignored while detached or not idle; records the point and reports whether the renderer is
     * animating.
     */
    private boolean performDoubleClick(int x, int y) {
    	if (DEBUG) {
    		Log.i(logPrefix + " performDoubleClick", "performDoubleClick");
    	}
        if (!isAttached) {
            return false;
        }
        if(scrollState != ListImageView.OnScrollListener.SCROLL_STATE_IDLE){
	    	return false;
	    }
		touchDownX = x;
		touchDownY = y;
        return pageScroller.isAnimating();
    }
	
    /**
     * Only an attached, idle view acts on a valid item. The item handles the touch first; if it
     * does not, the touch zones choose between onCenterClick and onNextPageRequest, and a click
     * still unhandled falls back to canScroll.
     */
    private boolean performSingleClick(int position, AbsPageHelper item, int x, int y) {
		if(DEBUG) {
    		LogUtils.d(logPrefix + " performSingleClick", "singleclick,pos:" + position);
	    }
	    boolean isHandled = false;
	    if(isAttached && item != null && position != -1 && position <= itemCount - 1 && item != null ){
		    if(scrollState != ListImageView.OnScrollListener.SCROLL_STATE_IDLE) {
		    	return false;
		    }
		    if (DEBUG) {
		    	LogUtils.d(logPrefix + " performSingleClick", "singleclick");
		    }
            if(!item.handleTouch(x, y, onItemClickListener, clickSlop)) {
            	ReadTouchZones zone = pageScroller.getTouchZones();
            	if(onItemClickListener != null){
					isHandled = zone.hitsMenu(x, y) ?
							onItemClickListener.onCenterClick() : onItemClickListener.onNextPageRequest();
            	}
                if (!isHandled) {
                    isHandled = pageScroller.canScroll(x, y);
                }
            } else {
                isHandled = false;
            }
	    }
	    return isHandled;
	}

	/**
	 * With the edge check passing, the container moves to page 1, or the chapter listener gets the
	 * first item's chapter value; returns true in either case.
	 */
	public boolean handleEndReached(boolean checkEdge) {
		if(checkEdge && isAtEdge()) {
			if(containerView != null) {
				containerView.setCurrentPage(1);
			} else if(chapterLoaderListener != null) {
				AbsPageHelper currentItem = adapter.getItem(firstPosition);
				if(currentItem instanceof AbstractPageHelper) {
					int x = ((AbstractPageHelper) currentItem).getX();
					chapterLoaderListener.onChapterEndReached(x);
				}
			}
			return true;
		}
		return false;
	}

	public void resetReadingPosition() {
		readingPosition = -1;
	}

	/**
	 * Excludes the first visible position: with firstPosition 3 and 4 items it accepts 4..6, while
	 * isPositionVisible accepts 3..6.
	 */
	public boolean isPositionVisibleExclusive(int pos) {
		return pos > firstPosition && pos < firstPosition + getChildCount();
	}
	
	public boolean isPositionVisible(int pos) {
		return pos >= firstPosition && pos < firstPosition + getChildCount();
	}

	public boolean isAtEdge() {
		return pageScroller.isScrolling();
	}

	/**
	 * Get the last visible position, or -1 when no item is visible
	 */
	public int getLastVisiablePosition() {
		int childCount = getChildCount();
		if(childCount > 0) {
			lastVisiblePosition = firstPosition + childCount - 1;
			return lastVisiblePosition;
		}
		return -1;
	}
	
    /**
     * Remove items from the visible list and detach the matching adapter items
     * @param startIndex
     * @param toPreloadItems
     */
    void preloadItems(int startIndex, int toPreloadItems) {
    	if(visibleItems == null || visibleItems.size() == 0 || toPreloadItems == 0){
    		return;
    	}
    	int maxCount = visibleItems.size();
    	if(startIndex >= maxCount){
    		return;
    	}
    	List<AbsPageHelper> toRemoveItems = new ArrayList<AbsPageHelper>();
		boolean isForward = this.isForward;
		int stopPreloadPosition = 0,stopPreloadPosition2 = 0;
        for(int it = startIndex; it < (startIndex + toPreloadItems) && it < maxCount; it++) {
        	AbsPageHelper item = visibleItems.get(it);
			toRemoveItems.add(item);
        	item.onExitScreen(isForward, isEvenMode);
			if (isForward) {
				stopPreloadPosition = it - 2;
				stopPreloadPosition2 = stopPreloadPosition + firstPosition;
				adapter.detachItem(isForward, stopPreloadPosition2, true, true);
				adapter.detachItem(isForward, stopPreloadPosition2 + 1, false, true);
			} else {
				stopPreloadPosition = it + 2;
				stopPreloadPosition2 = stopPreloadPosition + firstPosition;
				adapter.detachItem(isForward, stopPreloadPosition2, true, true);
				adapter.detachItem(isForward, stopPreloadPosition2 - 1, false, true);
			}
        }
        if(!toRemoveItems.isEmpty()) {
        	visibleItems.removeAll(toRemoveItems);
        }

		if(DEBUG){
			LogUtils.d(TAG, " removeRectsFromView" + 
					",stopPreloadPos:" + stopPreloadPosition);
		}
	}

    public static interface OnItemStateChangeListener {
    	public void onItemStateChanged(int status, boolean singleChapter);
    }

	/** Marks a press that stays on an item as a tap */
	final class LongPressChecker implements Runnable {
		@Override
		public void run() {
			// After the tap timeout, a press still in mode 0 becomes mode 1; if no item is under
			// it, it becomes mode 2, so the release goes through the fling-or-tap path.
			if (touchMode == 0) {
				touchMode = 1;
				if (getItemAtIndex(touchPosition) == null) {
					touchMode = 2;
				}
			}
		}
	}

}
