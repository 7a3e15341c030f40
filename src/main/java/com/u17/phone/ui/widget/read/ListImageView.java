package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.Vector2Int;
import com.u17.phone.AppSettings;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.model.ImageHelper;
import com.u17.phone.ui.adapter.PageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读模式——图片列表
 * @hide  
 */
public class ListImageView extends View implements ImageDisplayCallback
{

	protected static final int SPACING_SMALL = 4;

	public interface PageChangeListener {
		void onPageChanged(int pageIndex, boolean animated);
	}

	/**
	 * Chapter boundary callbacks fired by notifyChapterChange when a drag or fling stops at an
	 * edge: reaching the top of the first item calls onNextChapter and reaching the bottom of the
	 * last item calls onPreviousChapter, each with the chapter id of the first listed item, or -1
	 * when the list is empty. Their boolean results are not read.
	 */
	public interface ChapterListener {

		boolean onPreviousChapter(int chapterId);
		boolean onNextChapter(int chapterId);
	}

	/**
	 * States are reported through notifyScrollState, which passes the current adapter position and
	 * lastFlingDelta and drops a report equal to the previous one, so each transition reaches the
	 * listener once.
	 */
	public interface ScrollStateListener {
		public final static int SCROLL_STATE_FLING = 2;
		public final static int SCROLL_STATE_DRAG = 1;
		public final static int SCROLL_STATE_IDLE = 0;

		public final static int SCROLL_STATE_ZOOM = 3;
		/**
		 * 滚动状态改变
		 * @param view 滚动视图
		 * @param scrollState 新的滚动状态
		 * @param currentPosition 当前所在位置的索引
		 * @param pageDelta 最近一次切换页的方向
		 */
		public abstract void onScrollStateChanged(ListImageView view, int scrollState, int currentPosition,
				int pageDelta);
	}
	/**
	 * Receives taps from handleSingleTap that land inside calcButtonRect of an item whose state
	 * code is not 800001, 800007 or 800008, together with the item's adapter position.
	 */
	public interface ImageClickListener {
		
		public abstract void onImageClick(int clickPosition, ImageHelper clickedImage);
	}
	/**
	 * @hide
	 * 执行单击处理的Runnable。
	 */
	final class SingleTapRunnable implements Runnable {
		private int position;
		private ImageHelper item;
		private int touchX;
		private int touchY;

		/**
		 * Constructs a new SingleTapRunnable from a position and an item.
		 * @param position The position of the clicked item in the list
		 * @param clickedItem the clicked item
		 */
		public SingleTapRunnable(int position, ImageHelper clickedItem, int x, int y) {
			this.position = position;
			this.item = clickedItem;
			this.touchX = x;
			this.touchY = y;
		}

		/**
		 * Forwards the values captured at tap-up; position is already an adapter position (list
		 * index plus firstVisibleIndex), while x and y are raw event coordinates later tested
		 * against the zone and button rects.
		 */
		public void run() {
			handleSingleTap(position, item, touchX, touchY);
		}
	}


	/**
	 * Posted from ACTION_DOWN after the tap timeout; it acts only if no move has changed
	 * touchState meanwhile, promoting the press to state 1, or to state 2 when getItem finds
	 * nothing at pressedIndex minus firstVisibleIndex. ACTION_UP treats 0, 1 and 2 alike as a tap.
	 */
	final class PressRunnable implements Runnable {
		public void run() {
			if (touchState == TOUCH_IDLE) {
				touchState = STATE_DRAGGING;
				// 按下位置没有可用项
				if (getItem(pressedIndex - firstVisibleIndex) == null) {
					touchState = 2;
				}
			}
		}
	}
	/**
	 * 
	 * @hide  
	 */
	class ScrollAnimator implements Runnable {
		/**
		 * Zoom level when a zoom animation begins; the reset path interpolates from it down to 1
		 * and the zoom-in path uses 2 minus it as the span.
		 */
		private float startScale;
		/**
		 * 
		 * @hide  
		 */
		public ScrollAnimator() {
			// The same PageScroller serves both animation kinds: for flings its value is a running
			// position whose frame-to-frame change becomes the scroll distance, and for zooms
			// startScroll runs it from 0 to 1000 so the value reads as progress per mille.
			scroller = new PageScroller(context,
					new AccelerateDecelerateInterpolator());
		}
		/** 用于获取某个时刻滚动的偏移信息 */
		private final PageScroller scroller;
		   /** 动画运行过程中执行滚动的距离 */
		private int distance = 0;
		
		/** 上一帧的滚动值 */
		private int endValue = 0; 
		
		/** 滚动是否仍在进行 */
		private boolean keepScrolling = false;
		
		/** 当前的滚动值 */
		private int elapsedTime = 0;
		
		/**
		 * 根据指定的初始速度启动Animator，产生惯性滚动效果。
		 * @param initialVelocity 用于计算动画的初始速度
		 */
		void startFling(int initialVelocity) {        

			// Each start resets the per-frame bookkeeping so that run measures distance from this
			// fling's own starting value rather than from an earlier animation.
			elapsedTime = 0;

			keepScrolling = true;
            distance = 0;
            
            // Starting at 0 for positive and at Integer.MAX_VALUE for negative velocity keeps the
            // scroller inside its 0..MAX_VALUE bounds either way. run takes distance as previous
            // minus current value, so a velocity of 2000 makes the value rise and yields negative
            // distances, moving the content up.
            endValue = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            
            // 设置速度与滚动限制
            scroller.fling(0, endValue, 0, initialVelocity,
                    0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);  
            
			// 4：惯性滚动
			touchState = 4;
			notifyScrollState(ScrollStateListener.SCROLL_STATE_FLING);
			// Every frame is a separate post on the view's message queue; run reposts itself until
			// the fling ends.
			ListImageView.this.post(this);
		}


		/**
		 * Scrolls the content by value pixels over millis milliseconds unless an edge stops it
		 * first; a positive value moves content up, revealing later pages, which snapToItem and
		 * PageFlipper rely on. It reports SCROLL_STATE_DRAG rather than FLING and shares run's
		 * fling branch through STATE_FLING_VALUE.
		 */
		void startFlingTimed(int value, int millis)
		{        

			elapsedTime = 0;

			keepScrolling = true;
			distance = 0;

			endValue = value < 0 ? Integer.MAX_VALUE : 0;

			touchState = STATE_FLING_VALUE;
			notifyScrollState(ScrollStateListener.SCROLL_STATE_DRAG);

			scroller.startScroll(0, endValue, 0, value, millis);

			invalidate();

			ListImageView.this.post(this);

		}

		/**
		 * Toggles between fit and double size: at or below 1.01 it animates up to 2, otherwise
		 * back to 1. A running fling is stopped first so its scroller can be reused for the
		 * 0..1000 progress run lasting ZOOM_DURATION ms.
		 */
		void startZoomToggle() {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			endValue = 0;
			startScale = zoomScale;
			
			// The 1.01 margin treats a zoom that ended slightly above 1 through float rounding as
			// unzoomed.
			if (zoomScale <= 1.01) touchState = STATE_ZOOM_IN;
			if (zoomScale > 1.01) touchState = STATE_ZOOM_RESET;
			notifyScrollState(ScrollStateListener.SCROLL_STATE_ZOOM);
			
			scroller.startScroll(0, 0, 0, 1000, ZOOM_DURATION);

			invalidate();
			
			ListImageView.this.post(this);
		}
		/**
		 * 
		 * @hide  
		 */
		void startZoomReset() {
			// Same progress run as startZoomToggle but always towards 1 with no toggle test; the
			// ZOOM state is reported by run on its first frame.
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			endValue = 0;
			startScale = zoomScale;
			touchState = STATE_ZOOM_RESET;
			
			scroller.startScroll(0, 0, 0, 1000, ZOOM_DURATION);

			invalidate();
			
			ListImageView.this.post(this);
		}
		
		/**
		 * Setting touchState to -1, a value no branch of run handles, makes any frame already
		 * posted fall into the default case and stop; the IDLE report also makes notifyScrollState
		 * refresh the current page.
		 */
		final void stopAnimation() {
			endValue = 0;
			touchState = -1;
			notifyScrollState(ScrollStateListener.SCROLL_STATE_IDLE);
			ListImageView.this.removeCallbacks(this);
			scroller.forceFinished(true);
		}

		/**
		 * Frame dispatcher keyed on touchState, so any code that changes touchState between frames
		 * also redirects or ends the animation.
		 */
		public void run() {
			
			switch (touchState) {
			case 4:
			case STATE_FLING_VALUE: {
				if (ITEM_COUNT == 0 || getChildCount() == 0) {
					stopAnimation();
					break;
				}

				// computeScrollOffset turns false on the final frame, but that frame's value is
				// still applied below before the animation stops.
				keepScrolling = scroller.computeScrollOffset();

				elapsedTime = scroller.getCurrValue();
				distance = endValue - elapsedTime;

				// Positive distance moves content down, so the top item becomes the reference;
				// negative distance moves it up and the bottom item is used instead.
				if (distance > 0) {
					// down

					pressedIndex = firstVisibleIndex;

					startItemTop = getFillChildTop();
					// Movement per frame is capped below one view height, since scrollContent adds
					// pages only at one edge per step and cannot fill a larger jump. With a height
					// of 1920, a frame distance of 2500 becomes 1920, and -2500 becomes -1919.
					distance = Math.min(getHeight(), distance);
				} else {
					// up

					final int bottomIndex = getChildCount() - 1;

					pressedIndex = bottomIndex + firstVisibleIndex;

					startItemTop = getFillChildBottom();

					distance = Math.max(-(getHeight() - 1), distance);
				}

				// The same value is passed as total and per-event distance, with no horizontal
				// motion.
				final int result = scrollContent(distance, distance, 0, 0);

				// Any result other than SCROLL_MOVED with a nonzero distance means an edge clamp
				// blocked the move, which ends the fling early.
				final boolean edgeReached = (result != SCROLL_MOVED) && distance != 0;

				if (keepScrolling && !edgeReached) {
					invalidate();
					// Saving this frame's value makes the next frame's distance the delta since
					// now, not since the start.
					endValue = elapsedTime;
					ListImageView.this.post(this);
					break;
				}
				// On the last frame the edge result goes to the chapter callbacks, and the current
				// page is recomputed from the final layout.
				stopAnimation();
				notifyChapterChange(result);
				updateCurrentItem();
				break;
			}
				
			case STATE_ZOOM_IN:
			case STATE_ZOOM_OUT: {
				
				if (ITEM_COUNT == 0 || getChildCount() == 0) {
					stopAnimation();
					break;
				}
				
				if (!scroller.computeScrollOffset()) {
					stopAnimation();
					break;
				}
				
				notifyScrollState(ScrollStateListener.SCROLL_STATE_ZOOM);
				
				float newZoom = 1.0f;
				if (touchState == STATE_ZOOM_IN) {
					// Zoom-in progress maps linearly onto 1..(3 - startScale): from startScale
					// 1.0, progress 500 gives 1.5 and progress 1000 gives 2.0.
					newZoom = 1 + ((2.0f - startScale) / 1000.0f * scroller.getCurrValue());
				}
				if (touchState == STATE_ZOOM_OUT) {
					newZoom = 1 - ((2.0f - startScale) / 1000.0f * scroller.getCurrValue());
				}
				
				// applyZoom rescales rects relative to their present size, so it needs the ratio
				// to the previous frame rather than the absolute level: going from 1.5 to 1.8
				// passes 1.2.
				final float dScale = (newZoom / zoomScale);
				zoomScale = newZoom;
				applyZoom(dScale, zoomPivotX, touchPivotY);

				invalidate();
				
				// Stops as soon as the target is reached instead of waiting for the scroller to
				// finish.
				if ((newZoom >= 2.0f && touchState == STATE_ZOOM_IN)
						|| (newZoom <= 1.0f && touchState == STATE_ZOOM_OUT)) {
					stopAnimation();
					break;
				}
				
				ListImageView.this.post(this);
				break;
			}
			
			case STATE_ZOOM_RESET: {
				
				if (ITEM_COUNT == 0 || getChildCount() == 0) {
					stopAnimation();
					break;
				}
				
				if (!scroller.computeScrollOffset()) {
					stopAnimation();
					break;
				}
				
				notifyScrollState(ScrollStateListener.SCROLL_STATE_ZOOM);
				
				// Linear from startScale down to 1: starting at 2.0, progress 250 gives 1.75 and
				// progress 1000 gives 1.0. This branch has no target check and ends only when
				// computeScrollOffset returns false.
				float newZoom = startScale - (startScale - 1) * ((float)scroller.getCurrValue() / 1000.0f);
				final float dScale = (newZoom / zoomScale);
				zoomScale = newZoom;
				applyZoom(dScale, zoomPivotX, touchPivotY);
				
				ListImageView.this.post(this);
				break;
			}
			
			// Any other state, including -1 from stopAnimation and the touch states 0 to 3, ends
			// the frame loop without reposting.
			default:
				return;
			}
		}	
		
	}
	
	/**
	 * Results of scrollContent: 9 when content already sits at the top of the first page and the
	 * step would go further down, 10 at the bottom of the last page, 11 after a normal move;
	 * SCROLL_END_TOP shares the value 10.
	 */
	private static final int SCROLL_START_TOP = 9;
	private static final int SCROLL_END_TOP = 10;
	private static final int SCROLL_END_BOTTOM = 10;
	private static final int SCROLL_MOVED = 11;
	
	/**
	 * Results of relationOf, used only by snapToItem.
	 */
	private static final int RELATION_CONTAINS = 14;
	private static final int RELATION_OUTSIDE = 12;
	private static final int RELATION_PARTIAL = 13;

	private static final int TOUCH_IDLE = 0;
	
	/**
	 * Only its intrinsic size is used, as the source rect when the button bitmaps are drawn into
	 * calcButtonRect.
	 */
	private Drawable sdPayDrawable;
	private Paint measurePaint;
	/**
	 * Unscaled size of the normal button bitmap; calcButtonRect multiplies it by zoomScale.
	 */
	private Rect buttonRect;
	private int sdPayX;
	private int zoomPivotY;
	private ComicReadContainerView comicReaderContainer;
	private int buttonMargin;
	private Context context;
	/**
	 * Tap point saved by startZoom and used as the focus of each zoom frame; touchPivotY is its
	 * vertical part.
	 */
	private int zoomPivotX;
	private int touchPivotY;
	
	private static int INDEX_TEXT_SIZE_DP = 150;
	private static int TITLE_TEXT_SIZE_DP = 15;
	private static int TEXT_PADDING_DP = 5;

	/**
	 * Duration in ms of the 0..1000 zoom progress run.
	 */
	private static int ZOOM_DURATION = 300;
	/** 子项之间的间距（dp） */
	static int HEADER_OFFSET = 0;
	/**
	 * Height given in layoutItem to any item whose type is not 0, scaled by zoomScale.
	 */
	private static final int SPECIAL_ITEM_HEIGHT_DP = 80;
	protected static final int STATE_DRAGGING = 1;
	/**
	 * 滚动状态
	 *  
	 */
	protected static final int STATE_SCROLLING = 3;

	protected static final int STATE_ZOOM_IN = 15;
	protected static final int STATE_ZOOM_OUT = 14;
	protected static final int STATE_ZOOM_RESET = 16;
	protected static final int STATE_FLING_VALUE = 17;
    protected static final int MODE_NONE = 0;
	protected static final int ORIENTATION_LANDSCAPE = 2;

	static float MAX_ZOOM = 5f;
	static float MIN_ZOOM = 0.7f;
	
	private Rect tempRect;
	private Paint bitmapPaint, textPaint, backgroundPaint;
	/**
	 * Viewport every item rect is measured against; initDrawing sets it to the screen size and
	 * layoutForSize to the orientation-corrected size.
	 */
	Rect viewBounds;

	/**
	 * 对ListView进行按页切换滚动的步长控制，m / STEP，其中m为ListView的高度
	 */
	private static int SCROLL_STEP_DIVISOR = 2;

	/**
	 * Created on the first fling or zoom and reused afterwards; it may be null before that, which
	 * clearItems allows for.
	 */
	ScrollAnimator scroller;
	private ScaleGestureDetector scaleDetector;
	private ScaleGestureDetector.OnScaleGestureListener scaleListener;

	/**
	 * Adapter count snapshot taken in bindAdapter; fillDown never lays out a position at or past
	 * it.
	 */
	int ITEM_COUNT;

	/**
	 * Adapter position of items.get(0); list index i is adapter position i + firstVisibleIndex, so
	 * every add or remove at the list's front must adjust it.
	 */
	int firstVisibleIndex = 1;
	private int lastVisibleIndex;
	/**
	 * Direction of the last move: true when content moved up (scrollContent sets it from dy < 0).
	 * It decides whether fills append below or insert above, the draw order, which way findItemAt
	 * scans and which edge removeEdgeItem trims.
	 */
	boolean scrollDownward = true;
	private int totalItemCount;

	/**
	 * Top of the item under the finger when a drag or fling frame starts; scrollContent derives
	 * currentItemTop from it.
	 */
	private int startItemTop;
	private int currentItemTop;


	private int touchSlop;

	private int minFlingVelocity;

	private int maxFlingVelocity;
	/**
	 * Direction, +1 or -1, of the last page change that moved exactly one page; passed to the
	 * scroll listener.
	 */
	private int lastFlingDelta = -1;
	private String statusText = "";
	private Bitmap normalButtonBitmap;
	private Bitmap pressedButtonBitmap;
	private ImageClickListener clickListener;
	private CenterTouchListener centerTouchListener;

	private int doubleTapTimeout;
	private Paint scalePaint;
	/**
	 * Only the pages currently near the viewport, ordered top to bottom; scrolling and zoom update
	 * their rects in place.
	 */
	private List<ImageHelper> items = new ArrayList<ImageHelper>();
	private VelocityTracker velocityTracker;
	/**
	 * Adapter position of the page being read, -1 until updateCurrentItem first records one.
	 */
	int currentIndex = -1;

	private int activePointerId;
	/**
	 * Cached by scrollContent before it moves anything: how far content reaches above
	 * viewBounds.top and below viewBounds.bottom, so a step larger than either means new pages
	 * must be laid out.
	 */
	private int topOverflow;
	private int bottomOverflow;
	private ChapterListener chapterListener;
	private PageFlipper pageFlipper;
	/**
	 * 1 is fit to width and 2 the toggled zoom; each ImageHelper records the scale its rect was
	 * built at so layoutItem can rescale stale rects.
	 */
	float zoomScale = 1.0f;
	private int touchDownY;
	private int lastTouchYAlt, lastTouchX, lastTouchXAlt;
	/**
	 * Set to the list index under the finger on touch-down and when a drag is rebased at an edge;
	 * fling frames set it from the edge item.
	 */
	public int pressedIndex;
	private int touchYOffset;
	/**
	 * Holds the top of the first item at the start of scrollContent, used for the top clamp and
	 * topOverflow.
	 */
	private int fillBottomCache;

	private PressRunnable pressRunnable;

	SingleTapRunnable clickRunnable;
	/**
	 * True while bindAdapter rebuilds items, during which onTouchEvent consumes every event
	 * without acting on it.
	 */
	boolean ignoreTouch = false;
	boolean singleTapPending = false;
	/**
	 * While true, a tap-up posts LongPressRunnable after the double-tap timeout and clears this
	 * flag; a tap-up while it is false counts as the second tap and toggles zoom.
	 */
	boolean longPressEnabled = true;
	/**
	 * Shared state machine: 0 pressed, 1 held, 2 held over no item, 3 dragging, 4 flinging, 14 to
	 * 17 animator states and -1 for none; touch handling, PressRunnable and ScrollAnimator write
	 * it and startZoom reads it. previousCount is ITEM_COUNT before the last bindAdapter, used by
	 * removeEdgeItem.
	 */
	int touchState, previousCount;
	/**
	 * Last state delivered to the scroll listener, used to suppress repeats.
	 */
	private int lastScrollState;
	private int lastTouchX2;
	boolean layingOut;
	private boolean logEnabled = true;
	private String logTag = ListImageView.class.getSimpleName();
	/**
	 * Item whose button is being pressed; drawStatusButton draws it with the pressed bitmap until
	 * tap-up clears it.
	 */
	private ImageHelper selectedHelper;
	private ScrollStateListener scrollListener;
	private OnViewPortListener viewPortListener;
	protected static final int SCROLL_MARGIN = 5;
	boolean resetFirstPosition;
	/**
	 * Page chosen by updateCurrentItem; its rect and image feed displayParams and the sliding view
	 * on every move and zoom.
	 */
	private ImageHelper readingHelper;
	private SlidingImageView slidingView;
	private ImageHelper pressedHelper;
	private ImageDisplayListener imageDisplayListener;
	/**
	 * Created by the touch-progress listener in bindAdapter and updated in place as the reading
	 * page moves or zooms.
	 */
	private ImageDisplayParams displayParams;
	private DataSetObserver adapterObserver;
	PageAdapter adapter;
	OnImageTouchProgressListener imageTouchProgressListener;


	static final int NO_POSITION = -1;
    /**
     * getChildCount returns this (-1) instead of 0 for an empty list, so callers test count > 0.
     */
    private static final int NO_ITEM = -1;


	public ListImageView(Context context) {
		this(context, null);
	}

	/**
	 * defStyleAttr is not passed on; construction is the same as with two arguments.
	 */
	public ListImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	public ListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDrawing();
	}
	
	
	public void setImageTouchProgress(OnImageTouchProgressListener imageTouchProgress){
		imageTouchProgressListener = imageTouchProgress;
	}
	
	
	/**
	 * clearItems, and through it bindAdapter, layoutForSize and setSelection, call into the view
	 * set here, so it must be set before any of them.
	 */
	public void setSlidingView(SlidingImageView slidingImageView){
		this.slidingView = slidingImageView;
	}
	
	
	public void setIsResetFirstPosition(boolean isResetFirst){
		resetFirstPosition = isResetFirst;
	}

	/**
	 * Paints and observers are created only when null, so reinitialize can rerun this, but the
	 * button bitmaps, button rect, scale detector and viewBounds are rebuilt on every call;
	 * viewBounds holds the full screen until layoutForSize resets it.
	 */
	private void initDrawing() {
		buttonMargin = ContextUtil.dip2px(getContext(), 10);
        Vector2Int result = ContextUtil.getScreenSize(context);
        int deviceWidth = result.width;
        int deviceHeight = result.height;
        
		viewBounds = new Rect();
		viewBounds.set(0, 0, deviceWidth, deviceHeight);

		if (backgroundPaint == null) {
			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setColor(context.getResources().getColor(R.color.app_bg_color));
			backgroundPaint.setStyle(Paint.Style.FILL);
		}

		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(context.getResources().getColor(R.color.green));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setAlpha(255);
		}
		
		if (measurePaint == null) {
			measurePaint = new Paint();
		}
		
		if (adapterObserver == null) {
			adapterObserver = new AdapterDataObserver(this);
		}
		
		if (scaleListener == null) {
			scaleListener = new ScaleListener(this);
		}

		this.currentIndex = -1;

		// Reloaded here because clearItems recycles both button bitmaps.
		normalButtonBitmap = ContextUtil.getBitmapFromRes(R.drawable.bt_readview_normal, context);
		pressedButtonBitmap = ContextUtil.getBitmapFromRes(R.drawable.bt_readview_pressed, context);
		
		sdPayDrawable = context.getResources().getDrawable(R.drawable.bt_readview_sdpay);
		
		// Unscaled button size comes from the normal bitmap; calcButtonRect scales it per zoom
		// level.
		buttonRect = new Rect(0, 0, normalButtonBitmap.getWidth(), normalButtonBitmap.getHeight());
		
		scaleDetector = new ScaleGestureDetector(this.context, scaleListener);

		// Touch slop, fling velocity limits and double-tap timeout come from ViewConfiguration,
		// scaled for screen density.
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
	}

	/**
	 * HEADER_OFFSET is static, so this sets the page gap for every instance: 0 dp in vertical mode
	 * and 10 dp otherwise.
	 */
	final void updateHeaderOffset() {
		if (adapter != null) {
			HEADER_OFFSET = adapter.isVerticalMode() ? 0 : 10;
		}
	}
	
	/**
	 * Reloads only bitmaps that are missing or recycled, as after clearItems.
	 */
	public void refreshButtonBitmaps() {
		if (normalButtonBitmap == null || normalButtonBitmap.isRecycled()) {
			normalButtonBitmap = ContextUtil.getBitmapFromRes(R.drawable.bt_readview_normal, context);
		}
		if (pressedButtonBitmap == null || pressedButtonBitmap.isRecycled()) {
			pressedButtonBitmap = ContextUtil.getBitmapFromRes(R.drawable.bt_readview_pressed, context);
		}
	}
	
	
	@Deprecated
	private void computeButtonPosition() {
		
		int buttonHeight = (int)(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale) + sdPayDrawable.getIntrinsicHeight()+ dipToPx(TEXT_PADDING_DP);
		
		int buttonY = viewBounds.centerY() + buttonHeight/2 - sdPayDrawable.getIntrinsicHeight();
		sdPayX = viewBounds.centerX() - sdPayDrawable.getIntrinsicWidth()/2 - viewBounds.left;
		zoomPivotY = buttonY - viewBounds.top;
	}
	
	
	public void setComicReadContainerView(ComicReadContainerView comicReadContainerView) {
		this.comicReaderContainer = comicReadContainerView;
	}

	public PageAdapter getAdapter() {
		return this.adapter;
	}


	/**
	 * Relays out only while the adapter reports it is not loaded, taking the orientation from app
	 * settings.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (adapter != null && !adapter.isLoaded()) {
			layoutForSize(AppSettings.getInstance().isLandscapeSetting() ? ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT, new Vector2Int(w, h));
		}
	}

	/**
	 * Uses the full screen size rather than the view's measured size.
	 */
	public void layoutForOrientation(int targetOrientation) {
		layoutForSize(targetOrientation, ContextUtil.getScreenSize(context));
	}

	/**
	 * 按给定方向与尺寸重新布局
	 * @param targetOrientation 目标方向
	 * @param vector2Int 可用尺寸
	 */
	public void layoutForSize(int targetOrientation, Vector2Int vector2Int) {
		// The adapter is bracketed by onLayoutStart, onLayoutPrepared once the items are cleared,
		// and onLayoutEnd after the new layout.
		if (adapter != null) {
			adapter.onLayoutStart();
		}
		
		int width = vector2Int.width;
		int height = vector2Int.height;
		
		// XOR swaps make width the longer side in landscape and height the longer side otherwise:
		// landscape 1080x1920 becomes 1920x1080, and landscape 1920x1080 is swapped twice and
		// stays 1920x1080. The swaps also hold for equal sizes because width and height are
		// separate variables.
		if (targetOrientation == ORIENTATION_LANDSCAPE) {
			// reverse W & H
			width = (width^height); height = (width^height); width = (width^height);
			if (width < height) {
				width = (height^width); height = (width^height); width = (height^width);
			}
		}
		else {
			if (width > height) {
				width = (width^height); height = (width^height); width = (width^height);
			}
		}

		// viewBounds always starts at the origin here, so later comparisons against a top of 0
		// hold.
		viewBounds.top = 0;
		viewBounds.left = 0;
		viewBounds.right = width;
		viewBounds.bottom = height;
		
		if (imageTouchProgressListener != null) {
			imageTouchProgressListener.onViewSizeChanged(new Vector2Int(width, height));
		}
		
		
		int topPix = 0;
		if ( items !=null && items.size() > 0)
		{
			ImageHelper imageHelper = items.get(0);
			if (imageHelper != null) {
				Rect r = imageHelper.getmRect();
				if (r != null) topPix = r.top;
			}
		}
		
		// Clearing also stops any animation; resetting currentIndex makes the next
		// updateCurrentItem report the page again.
		clearItems();
		currentIndex = -1;
		
		if (adapter != null) adapter.onLayoutPrepared();
		
		
		// scrollDownward must be true before filling, because fillDown passes it to layoutItem as
		// the append flag.
		scrollDownward = true;
		fillFromPosition(0);
		// Shifting everything up by the gap hides the gap above the first page.
		offsetItems(0, -dipToPx(HEADER_OFFSET));
		adjustLastItem();
		invalidate();
		updateCurrentItem();
		
		if (adapter != null) adapter.onLayoutEnd();
	}
	
	

	/**
	 * Scale sent to the display params is the fit-to-width ratio times the item's zoom: a 720 px
	 * wide image in a 1080 px view at zoom 2 gives 1.5 x 2 = 3.0.
	 */
	private void setPositionAndScale(ImageHelper imageHelper) {
		if (imageHelper != null) {
			Rect r = imageHelper.getmRect();
			Image image = imageHelper.getImage();
			if (r != null && image != null) {
				float imageRatio = (float)viewBounds.width()/(float)image.getWidth();
				displayParams.setImageX(r.left);
				displayParams.setImageY(r.top);
				displayParams.setImageScale(imageRatio * imageHelper.getScale());
			}
		}
	}
	
	/**
	 * Like setPositionAndScale, but also sends container size and image dimensions; used when the
	 * reading page changes.
	 */
	private void setFullDisplayParams(ImageHelper imageHelper) {
		if (imageHelper != null) {
			Rect r = imageHelper.getmRect();
			Image image = imageHelper.getImage();
			if (r != null && image != null) {
				float imageRatio = (float)viewBounds.width()/(float)image.getWidth();
				displayParams.setImageX(r.left);
				displayParams.setImageY(r.top);
				displayParams.setContainerWidth(viewBounds.width());
				displayParams.setContainerHeight(viewBounds.height());
				displayParams.setImageHeight(image.getWidth());
				displayParams.setImageWidth(image.getHeight());
				displayParams.setImageScale(imageHelper.getScale() * imageRatio);
			}
		}
	}
	

	/**
	 * currentPageIndex is a page number relative to the top item's image index: with the top
	 * item's image index 5 at firstVisibleIndex 10, page 7 gives itemPosition 3 and adapter
	 * position 13. Out-of-range targets, or an empty list, leave the view unchanged.
	 */
	public void setSelection(int currentPageIndex) {
		ImageHelper topItem = getItem(0);

		if (topItem != null) {
			final int itemPosition = currentPageIndex - (topItem.getImageIndex() - 1);
			int actualItemPosition = itemPosition + firstVisibleIndex;
			if (adapter == null ||actualItemPosition < 0 || actualItemPosition > adapter.getCount() - 1) return;

			// The window is rebuilt from the target position instead of scrolling to it.
			clearItems();

			firstVisibleIndex = actualItemPosition;

			
			int top = getPaddingTop();


			if (!scrollDownward) {
				scrollDownward = true;
			}

			fillFromPosition(top);
			offsetItems(0, -dipToPx(HEADER_OFFSET));
			adjustLastItem();

			invalidate();

			updateCurrentItem();
		}
	}

	/**
	 * 若最后一项为信息项，把其上方的剩余空间平分给其余各项，并移除该项。
	 */

	final void adjustLastItem() {
		int count = getChildCount();

		// 至少两项时才处理
		if (count >= 2) {
			ImageHelper item = getItem(count - 1);

			if (item != null && item.getItemType() == 2)
			{
				int itemTop = item.getmRect().top;
				int heightOffset = viewBounds.bottom - itemTop;

				if (itemTop < viewBounds.bottom) {
					final int itemHeight = heightOffset / (count - 1);

					for (int i = 0; i < count - 1; i++) {
						ImageHelper imageItem = getItem(i);
						if (imageItem != null) {
							imageItem.setItemType(3);

							Rect rect = imageItem.getmRect();

							// Insetting by -h/2 then offsetting by h/2 keeps each top in place and
							// moves the bottom down by about itemHeight. With viewBounds.bottom
							// 1920, the info item's top at 1600 and three items, heightOffset is
							// 320, itemHeight 160, and each of the two remaining items grows by
							// 160; type 3 makes drawBitmapItem centre the bitmap in the taller
							// rect.
							rect.inset(0, -itemHeight / 2);
							rect.offset(0, itemHeight / 2);
						}
					}

				}
				// The info item is removed even when it starts below the viewport and nothing was
				// stretched.
				items.remove(count - 1);
			}
		}
	}

	public ImageHelper getReadingHelper() {
		return readingHelper;
	}

	/**
	 * Stops any animation before dropping items, since animation frames index into items. Button
	 * bitmaps are recycled here and reloaded when drawStatusButton next needs them.
	 */
	public void clearItems() {
		slidingView.clearTucao();
		if (scroller != null) scroller.stopAnimation();
		if (!DataTypeUtils.isEmpty(items)) {
			items.clear();
		}
		if (normalButtonBitmap != null && !normalButtonBitmap.isRecycled()) {
			normalButtonBitmap.recycle();
			normalButtonBitmap = null;
		}
		
		if (pressedButtonBitmap != null && !pressedButtonBitmap.isRecycled()) {
			pressedButtonBitmap.recycle();
			pressedButtonBitmap = null;
		}
		
		if (pressRunnable != null) pressRunnable = null;
	}

	/**
	 * Order matters: the old window is cleared and the old adapter unregistered before the new one
	 * is observed, and ITEM_COUNT must be set before fillFromPosition uses it as the fill limit.
	 * newAdapter must not be null, as it is used right away.
	 */
	public void bindAdapter(PageAdapter newAdapter, int currentPageIndex) {
		ignoreTouch = true;
		clearItems();

		if (adapter != null) {
			adapter.unregisterObserver(adapterObserver);
		}
		this.adapter = newAdapter;
		
		if (adapterObserver != null) {

			adapter.registerObserver(adapterObserver);
		}
		// previousCount keeps the earlier count for removeEdgeItem.
		this.previousCount = this.ITEM_COUNT;
		this.ITEM_COUNT = this.adapter.getCount();
		// Adapter position is one more than currentPageIndex.
		this.firstVisibleIndex = currentPageIndex + 1;
		
		scrollDownward = true;
		
		if (imageTouchProgressListener != null) {
			// Display params exist only when the touch-progress listener is already set here;
			// later position updates write into them.
			displayParams = imageTouchProgressListener.createDisplayParams();
			imageTouchProgressListener.onViewSizeChanged(new Vector2Int(viewBounds.width(), viewBounds.height()));
		}
		

		// The window is filled downward from firstVisibleIndex, the leading gap hidden and the
		// current page reported before touches are accepted again.
		this.fillFromPosition(getPaddingTop());
		this.offsetItems(0, -dipToPx(HEADER_OFFSET));
		adjustLastItem();
		updateCurrentItem();
		invalidate();
		ignoreTouch = false;
	}

	/**
	 * Strict comparisons: rects that only share an edge do not intersect.
	 */
	private boolean intersects(Rect r2, Rect r1) { 
		return r1.bottom > r2.top
				&& r1.top < r2.bottom 
				&& r1.left < r2.right
				&& r1.right > r2.left;
	}

	/**
	 * Scans from the bottom for the lowest visible item whose top, less half the gap, is above the
	 * viewport centre. With a viewport 0..1920 (centre 960) and items with tops 0 and 1000, the
	 * second fails the test and the first is chosen. Position 0 is mapped to 1.
	 */
	final void updateCurrentItem() {
		int currentCount = items == null ? 0 : items.size();

		if (currentCount == 0) return;
		int currentIndex = -1;
		
		ImageHelper item = null;
		
		Rect rect = null;
				
		for (int i = currentCount - 1; i >= 0; i--) {
			item = items.get(i);
			if (item == null) continue;
			rect = item.getmRect();
			if (intersects(viewBounds, rect)) {
				if (rect.top - dipToPx(HEADER_OFFSET) / 2 < viewBounds.centerY()) {
					currentIndex = i + firstVisibleIndex;
					this.readingHelper = item;
					break;
				}
			}
		}

		if (currentIndex == -1) return;
		
		if (currentIndex == 0) {
			currentIndex = 1;
		} else if (currentIndex == ITEM_COUNT - 1 && ITEM_COUNT > 2) {
			currentIndex = ITEM_COUNT - 1;
		}
		
		// Nothing is reported when the page is unchanged, so callers may run this after every
		// move.
		if (this.currentIndex == currentIndex) {
			return;
		}
		
		int lastIndex = this.currentIndex;
		// A jump of more than one page, as after setSelection, leaves lastFlingDelta unchanged.
		if (Math.abs(lastIndex - currentIndex) == 1) {
			lastFlingDelta = currentIndex - lastIndex;
		}
		// currentIndex, the adapter's page notice and the display params advance only while a
		// viewport listener is set, although readingHelper is updated above either way.
		if (viewPortListener != null) {
			
			viewPortListener.onPageLeave(this.currentIndex);
			viewPortListener.onPageEnter(currentIndex);
			this.currentIndex = currentIndex;
			adapter.notifyPageSelected(this.currentIndex);
			if (imageDisplayListener != null) imageDisplayListener.onImageChanged(readingHelper.getImage(), null);
			setFullDisplayParams(readingHelper);
			notifyReadingChanged();
		}
	}

	/**
	 * 发送当前章节切换信息到调用者。
	 * @param result 滚动的终点信息。
	 */
	private void notifyChapterChange(int result) {
		final ImageHelper imageItem = getItem(0);
		int position = -1;
		if (imageItem != null) {
			position = imageItem.getChapterId();
		}

		// Only the two edge codes act; SCROLL_MOVED and -1 fall through with no callback.
		switch (result) {
		case SCROLL_START_TOP:
			scrollDownward = false;
			if (chapterListener != null) {
				chapterListener.onNextChapter(position);
			}
			break;

		case SCROLL_END_BOTTOM:
			scrollDownward = true;
			if (chapterListener != null) {
				chapterListener.onPreviousChapter(position);
			}
			break;
		}
	}

	/**
	 * Drops one item from the edge implied by scrollDownward, then lays out neighbours on that
	 * same edge. On the front edge the index shift comes from the change in adapter count:
	 * ITEM_COUNT 30 after previousCount 20 moves firstVisibleIndex forward by 11.
	 */
	final void removeEdgeItem() {
		int count = items.size();
		int removeIndex;
		if (scrollDownward) {
			removeIndex = count - 1;
			items.remove(removeIndex);
		}
		else {
			removeIndex = ITEM_COUNT - previousCount;
			firstVisibleIndex = firstVisibleIndex + removeIndex + 1;
			currentIndex = firstVisibleIndex + removeIndex+ 1;
			items.remove(0);
		}
		layoutNeighbours();
	}


	/**
	 * Existing paints are kept; bitmaps, button rect, scale detector, touch constants and
	 * viewBounds are rebuilt.
	 */
	public void reinitialize() {

		initDrawing();
	}


	/**
	 * Gives the item at an adapter position a rect and adds it to items: when filldown is true it
	 * is appended and top is its upper edge, otherwise it is inserted at the front and top is its
	 * lower edge. startLeft carries the horizontal offset of zoomed content.
	 */
	private void layoutItem(int position, final int top, boolean filldown, final int startLeft)
	{
		int h = 0;
		int w = 0;
		if (items == null) return;
		
		final ImageHelper imageHelper = adapter.getHelper(position);

		if (imageHelper != null && imageHelper.getmRect() != null) {
			w = imageHelper.getmRect().width();
			h = imageHelper.getmRect().height();
			// A rect built at another zoom level is rescaled by the ratio of levels, so 1080x2400
			// built at 1 becomes 2160x4800 at 2.
			if (imageHelper.getScale() != zoomScale) {
				float scale = zoomScale/imageHelper.getScale();
				w = (int)(w * scale);
				h = (int)(h * scale);
				imageHelper.setScale(zoomScale);
			}
		} else if (imageHelper != null) {
			Image image = imageHelper.getImage();
			// Without image size the placeholder uses the viewport, and a wide viewport gets a
			// taller placeholder: 1920x1080 gives h = 1920*1920/1080 = 3413.
			if (image == null) {
				w = (int)((viewBounds.right - viewBounds.left) * zoomScale);
				h = (int)((viewBounds.bottom - viewBounds.top) * zoomScale);
				if (w > h) h = w*w/h;
				imageHelper.setScale(zoomScale);
			} else {
				// Image items fit the view width and keep their aspect: a 720x1600 image in a 1080
				// px view gives ratio 1.5 and height 2400, both then multiplied by zoomScale.
				float imageRatio = (float)viewBounds.width()/(float)image.getWidth();
				h = (int)(image.getHeight() * imageRatio);
				w = (int)(viewBounds.width() * zoomScale);
				h = (int)(h * zoomScale);
				imageHelper.setScale(zoomScale);
			}
			
		}

		if (imageHelper != null) {
			// Non-page items drop the computed height and use the fixed special height.
			if (imageHelper.getItemType() != 0) h = (int)(dipToPx(SPECIAL_ITEM_HEIGHT_DP) * zoomScale);
		}
		
		if (filldown && imageHelper != null) {
			
			imageHelper.setmRect(new Rect(startLeft, top,
					startLeft + w, top + h));
			items.add(imageHelper);
			
		} else if (imageHelper != null) {
			imageHelper.setmRect(new Rect(startLeft,
					top - h, startLeft + w, top));
			items.add(0, imageHelper);
		}
		
	}

	/**
	 * Everything outside viewBounds is clipped. Items are drawn top to bottom after an upward move
	 * and bottom to top otherwise, which decides which one paints last where rects overlap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		
		canvas.clipRect(viewBounds);

		if (scrollDownward) {
			for (int i = 0; i < items.size(); i++) {
				drawItem(canvas, items.get(i), i);
			}
		} else {
			for (int i = items.size() - 1; i >= 0; i--) {
				drawItem(canvas, items.get(i), i);
			}
		}

	}
	
	/**
	 * index is an adapter position; the item is redrawn only if it is in the current window and
	 * intersects the viewport. With checkBitmap returning 0 as written, only the item's rect is
	 * invalidated and no relayout happens.
	 */
	public void onImageLoaded(ImageHelper helper,int index) {
		
		if (helper == null || index < 0 || index >= adapter.getCount()) return;
		Rect rect = helper.getmRect();
		
		if (rect == null) return;
    	
        int itemIndex = index - firstVisibleIndex;
        int checkResult = 0;

        if (itemIndex >= 0 && itemIndex < getChildCount()) {
        	
            if (intersects(viewBounds, rect)) {
                checkResult = checkBitmap(adapter.getBitmap(helper), helper);
                if (checkResult != 0) {
                	this.scrollItems(itemIndex, checkResult);
                } else {
                	invalidate(rect);
                }
            }
        }
    }

	/**
	 * Types 1 and 2 draw only their message on a background; type 3 gets a background under its
	 * state content. Of the state codes, 800001 draws the bitmap, 800007 and 800008 draw the page
	 * number with the message below it, and the other listed codes draw a status prompt with a
	 * labelled button.
	 */
	private void drawItem(Canvas canvas, ImageHelper imageHelper, int index) {
		if (imageHelper == null) return;
		
		if (imageHelper.getItemType() == 1) {
			drawItemBody(canvas, imageHelper, true);
			return;
		}
		
		if (imageHelper.getItemType() == 2) {
			drawItemBody(canvas, imageHelper, false);
			return;
		}
		
		if (imageHelper.getItemType() == 3) {
			drawBackground(canvas, imageHelper);
		}
		
		
		
		switch (imageHelper.getStateCode()) {
		case 800001:
			Bitmap bitmap = adapter.getBitmap(imageHelper);
			if (bitmap == null || bitmap.isRecycled()) {
				drawBackground(canvas, imageHelper);
				drawIndexText(canvas, imageHelper);
				// While the bitmap is missing, each draw shows the page number and asks the
				// adapter for the image again, passing the adapter position and the scroll
				// direction.
				adapter.requestImage(firstVisibleIndex + index, true, scrollDownward);
				break;
			}
			drawBitmapItem(canvas, bitmap, imageHelper, index);
			break;
		case 800002:
		case 800003:
			statusText = "现在登录";
			drawStatusItem(canvas, imageHelper, statusText);
			break;
		case 800004:
			statusText = "成为VIP";
			drawStatusItem(canvas, imageHelper, statusText);
			break;
		case 800005:
			statusText = "现在支付";
			drawStatusItem(canvas, imageHelper, statusText);
			break;
		case 800006:
		case 800009:		
			statusText = "重试";
			drawStatusItem(canvas, imageHelper, statusText);
			break;
		case 800007:
		case 800008:
			drawBackground(canvas, imageHelper);
			drawMessageAt(canvas, imageHelper, drawIndexText(canvas, imageHelper));
			break;
		default:
			break;
		}

	}

	/**
	 * Paints background, page number, then message and button, in that order.
	 */
	private void drawStatusItem(Canvas canvas,
			ImageHelper imageHelper, String statusDesc) {
		drawBackground(canvas, imageHelper);
		drawIndexText(canvas, imageHelper);
		drawStatusButton(canvas, imageHelper, statusDesc);
	}
	
	/**
	 * Sends the new reading page's image and position to the sliding view; displayParams must
	 * already exist.
	 */
	private void notifyReadingChanged() {
		if (readingHelper != null) {
			Image image = readingHelper.getImage();
			if (image == null) return;
			Rect r = readingHelper.getmRect();
			displayParams.setImageX(r.left);
			displayParams.setImageY(r.top);
			slidingView.bindImage(image ,displayParams);
		}
	}
	
	/**
	 * The position comes from the reading item's rect, which offsetItems has already moved, so dx
	 * and dy are not needed.
	 */
	private void notifyDisplayChanged(int dx, int dy) {
		if (readingHelper != null) {
			Rect r = readingHelper.getmRect();
			Image image = readingHelper.getImage();
			if ((r == null) || (image == null)) return;
			displayParams.setImageX(r.left);
			displayParams.setImageY(r.top);
			slidingView.setDisplayParams(displayParams);
		}
	}

	private void drawBackground(Canvas canvas, ImageHelper imageHelper) {

		Rect imageBounds = imageHelper.getmRect();

		canvas.drawRect(imageBounds, backgroundPaint);

	}

	/**
	 * Size and stroke scale with zoom; the returned text height lets drawMessageAt place the
	 * message under the number.
	 */
	private int drawIndexText(Canvas canvas, ImageHelper imageHelper) {

		textPaint.setTextSize(dipToPx(INDEX_TEXT_SIZE_DP) * zoomScale);
		textPaint.setColor(context.getResources().getColor(R.color.read_index));
		textPaint.setStrokeWidth(dipToPx(INDEX_TEXT_SIZE_DP) * zoomScale / 10);
		return drawTextCentered(canvas, imageHelper.getmRect(), ""+imageHelper.getImageIndex(), textPaint);


	}

	private void drawMessageAt(Canvas canvas, ImageHelper imageHelper, int heightOffset)
	{

		textPaint.setTextSize(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale);
		textPaint.setColor(context.getResources().getColor(R.color.read_index));
		textPaint.setStrokeWidth(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale / 10);
		Rect itemRect = imageHelper.getmRect();
		canvas.save();
		
		// Moving the canvas down by half the number's height plus padding puts the centred message
		// just below the centred number.
		canvas.translate(0, heightOffset/2 + dipToPx(TEXT_PADDING_DP));
		
		drawTextCentered(canvas, itemRect, imageHelper.getMessage(), textPaint);
		canvas.restore();
		

	}
	
	/**
	 * The message goes in a full-width strip just above the button, and the button uses the
	 * pressed bitmap while selectedHelper equals this item. Button bitmaps are reloaded first if
	 * clearItems recycled them.
	 */
	private void drawStatusButton(Canvas canvas, ImageHelper imageHelper, String desc) {
		
		
		if (imageHelper == null) return;
		Rect r = imageHelper.getmRect() ;
		if (r == null) return;
		
		
		if (normalButtonBitmap == null || normalButtonBitmap.isRecycled()) {
			refreshButtonBitmaps();
		}
		
		Rect rect = calcButtonRect(r);
		final Paint paint = textPaint;
		paint.setTextSize(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale);
		paint.setColor(context.getResources().getColor(R.color.black));
		paint.setStrokeWidth(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale/ 10);
		
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.bottom - fm.top);
		drawTextCentered(canvas, new Rect(0, rect.top-this.dipToPx(TEXT_PADDING_DP) - textHeight, viewBounds.right, (int)(rect.top - this.dipToPx(TEXT_PADDING_DP) * zoomScale)), imageHelper.getMessage(), textPaint);
		
		Rect btnRect = new Rect(0,0,sdPayDrawable.getIntrinsicWidth(), sdPayDrawable.getIntrinsicHeight());
		
		if (selectedHelper != null  && selectedHelper.equals(imageHelper)) {
			canvas.drawBitmap(pressedButtonBitmap,btnRect, calcButtonRect(r), bitmapPaint);
		} else {
			canvas.drawBitmap(normalButtonBitmap, btnRect, calcButtonRect(r), bitmapPaint);
		}
		
		drawTextCentered(canvas, calcButtonRect(r), desc, textPaint);
		
	}
	
	private void drawItemBody(Canvas canvas, ImageHelper imageHelper, boolean drawIndex)
	{

		
		this.drawBackground(canvas, imageHelper);
		
		final Paint paint = textPaint;

		paint.setTextSize(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale);
		paint.setColor(context.getResources().getColor(R.color.black));
		paint.setStrokeWidth(dipToPx(INDEX_TEXT_SIZE_DP) * zoomScale/ 10);
		

		if (drawIndex)
		{
			drawTextCentered(canvas, imageHelper.getmRect(), imageHelper.getMessage(), textPaint);
		}
		else
		{
			drawTextCentered(canvas, imageHelper.getmRect(), imageHelper.getMessage(), textPaint);
		}

	}

	/*
	 * 检测图片状态，当前总是返回0
	 */
	private int checkBitmap(final Bitmap bitmap, ImageHelper helper) {
		if (bitmap == null || bitmap.isRecycled()) return 0;
		
		int result = 0;

		return result;
	}

	/**
	 * Type 3 items got a taller rect from adjustLastItem, so the bitmap is fitted to the rect
	 * width and centred vertically: a 720x1000 bitmap in a 1080x2000 rect gets height 1500 and
	 * insets of 250 top and bottom. Other items stretch the bitmap over the whole rect.
	 */
	private int drawBitmapItem(Canvas canvas, Bitmap bitmap,
			ImageHelper imageHelper, int index) {
		Rect dest = imageHelper.getmRect();

		Rect dest2 = new Rect();
		dest2.set(dest);
		
		Rect src = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		
		int result = MODE_NONE;
		
		if (imageHelper.getItemType() == 3) {
			int height = (int) ((float)src.height() / (float)src.width() * (float)dest.width());
			int verticalSpacing = (dest.height() - height) / 2;

			dest2.inset(0, verticalSpacing);
		}

		canvas.drawBitmap(bitmap, src, dest2, bitmapPaint);
		
		return result;
	}

	/**
	 * The baseline is placed so the ascent-to-descent box is centred in the rect: with top 0,
	 * height 200, text height 60 and fm.bottom 15, the baseline is 200 - 70 - 15 = 115. Metrics
	 * and drawing both use textPaint.
	 */
	private int drawTextCentered(Canvas canvas, Rect targetRect, String text, Paint paint) {
		
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
		canvas.drawText(text, targetRect.width()/2 + targetRect.left, targetRect.height() - (targetRect.height() - textHeight) / 2   - fm.bottom + targetRect.top, textPaint);
		
		return (int)textHeight;
	}

	/**
	 * Returns -1, not 0, when empty.
	 */
	public int getChildCount() {
		return (items == null || items.size() == 0) ? NO_ITEM : items.size();
	}

	/**
	 * Rescales the whole window by dScale about a focus point and restacks the items from the new
	 * top with gaps scaled the same way. The new top keeps the focus fixed: top 0, focus 960 and
	 * dScale 1.25 give 0 - (1200 - 960) = -240. Width is always zoomScale times the viewport
	 * width, so zoomScale must already hold the new level.
	 */
	private void applyZoom(float dScale, int focusX, int focusY) {
		int fillHeight = getFillChildBottom() - getFillChildTop();
		if (fillHeight <= 0) return;

		final ImageHelper firstImage = adapter.getHelper(firstVisibleIndex);
		if (firstImage == null || firstImage.getmRect() == null) return;
		
		float newHeight = fillHeight * dScale;
		float newWidth = zoomScale * viewBounds.width();
		
		// 缩放后未超出视图宽度时以视图中心为缩放中心
		if (newWidth <= viewBounds.width()) {
			focusX = viewBounds.centerX();
			focusY = viewBounds.centerY();
		}
		
		int offsetY1 = focusY - getFillChildTop();
		int offsetX1 = focusX - firstImage.getmRect().left;
		
		int firstPosition = (int)(getFillChildTop() - (offsetY1 * dScale - offsetY1));
		int leftPosition = (int) (firstImage.getmRect().left - (offsetX1 * dScale - offsetX1));
		final int bottom = (int) (newHeight + firstPosition);
		int right = (int) (leftPosition + newWidth);
		
		
		if (newWidth <= viewBounds.width()) {
			if (dScale < 1) {
				// Recentres narrower content: the expression reduces to half the spare width, so
				// 864 px of content in a 1080 px view gets left (1080 - 864) / 2 = 108.
				leftPosition = (int) (leftPosition - (right - viewBounds.right + (viewBounds.width() - newWidth) / 2.0f));
			}
		} else {
			// When zooming out content wider than the view, neither side may show a gap.
			if (dScale < 1) {
				if (leftPosition > 0) {
					leftPosition = 0;
				} else if (right < viewBounds.right) {
					leftPosition += viewBounds.right - right;
				}
			}
		}

		// The first top may not sit below the viewport top and the last bottom may not end above
		// the viewport bottom; the bottom correction, applied second, can override the top one.
		if (firstPosition > 0) {
			firstPosition = 0;
		}
		if (bottom < viewBounds.bottom) {
			firstPosition += viewBounds.bottom - bottom;
		}

		int Suop = 0;
		for (int i = 0; i < items.size(); i++) {
			ImageHelper helper = this.getItem(i);
			if (helper == null || helper.getmRect() == null) continue;
			
			Rect r = helper.getmRect();
			int h = r.height();
			r.top = firstPosition + Suop;
			r.bottom = (int)(h * dScale + r.top);
			
			r.left = leftPosition;
			r.right = (int) (leftPosition + newWidth);
			helper.setScale(zoomScale);
			Suop = (int) (Suop + r.height() + dipToPx(HEADER_OFFSET) * dScale);
		}
		// Reading page position and scale go to the sliding view after every zoom frame.
		setPositionAndScale(readingHelper);
		slidingView.setDisplayParams(displayParams);
		invalidate();
	}
	
	
	/**
	 * 以指定项为基准，依次重新排列其前后各项的位置。
	 * @param startIndex 基准项的索引。
	 * @param checkResult 图片检测结果，为Integer.MIN_VALUE时视为非法。
	 * @hide  
	 */
	private synchronized void scrollItems(int startIndex, int checkResult) {
		
		// Restacks items around the one at startIndex, which keeps its rect: items after it,
		// except the last, are placed below it and earlier ones above it, each separated by the
		// zoomed gap.
		if (checkResult == Integer.MIN_VALUE) {
			throw new RuntimeException("the image has illegal params");
		}
		
		final ImageHelper firstHelper = this.getItem(startIndex);
		int top = firstHelper.getmRect().top - (int)(dipToPx(HEADER_OFFSET) * zoomScale);
		int bottom = firstHelper.getmRect().bottom + (int)(dipToPx(HEADER_OFFSET) * zoomScale);
		int suCoun = 0;
		for (int i = startIndex+1; i < items.size()-1; i++) {
			Rect r = items.get(i).getmRect();
			int h = r.height();
			r.top = bottom + suCoun;
			r.bottom = r.top + h;
			suCoun += (int)(dipToPx(HEADER_OFFSET) * zoomScale) + h;
		}
		suCoun = 0;
		for (int i = startIndex-1; i >= 0; i--) {
			Rect r = items.get(i).getmRect();
			int h = r.height();
			r.bottom = top - suCoun;
			r.top = r.bottom - h;
			suCoun += (int)(dipToPx(HEADER_OFFSET) * zoomScale) + h;
		}
		invalidate();
	}

	/**
	 * 判断两个矩形的关系。
	 * @param mid "中心矩形"。
	 * @param dest "目标矩形"。
	 * @return RELATION_CONTAINS，"目标矩形"越过"中心矩形"底边且包含"中心矩形"；
	 * <br/>RELATION_PARTIAL，"目标矩形"越过"中心矩形"底边但未覆盖其顶边；
	 * <br/>RELATION_OUTSIDE，其余情况；
	 * <br/>任一矩形为null时返回-1。
	 * @hide  
	 */
	private int relationOf(Rect mid, Rect dest) {
		int relation = RELATION_OUTSIDE;
		if (dest == null || mid == null) return -1;
		if ((dest.bottom < mid.top || dest.bottom > mid.bottom) && dest.bottom > mid.top) {
			if (dest.top <= mid.top && dest.bottom >= mid.bottom) {
				relation = RELATION_CONTAINS;
			} else {
				relation = RELATION_PARTIAL;
			}
		}
		return relation;
	}

	/**
	 * Extends the window on the side the content moved away from, starting at the next adapter
	 * position past that edge.
	 */
	private void layoutNeighbours() {
		final int count = getChildCount();
		int position = -1;
		int nextTop = -1;

		if (scrollDownward) {
			position = count + firstVisibleIndex;
			nextTop = getItemTop();
		} else {
			position = firstVisibleIndex - 1;
			nextTop = getItemBottom();
		}
		
		
		if (scrollDownward) this.fillDown(position, nextTop);
		else this.fillUp(position, nextTop);
	}

	final void fillFromPosition(int top) {
		// Clamps firstVisibleIndex into -1..ITEM_COUNT-1 and replaces a negative result with 1;
		// with ITEM_COUNT 0 it ends at 1 and fillDown adds nothing.
		firstVisibleIndex = Math.max(firstVisibleIndex, -1);
		firstVisibleIndex = Math.min(firstVisibleIndex, ITEM_COUNT - 1);
		if (firstVisibleIndex < 0) {
			firstVisibleIndex = 1;
		}
		fillDown(firstVisibleIndex, top);
	}

	/**
	 * New items take the first item's left edge so they line up with content shifted sideways by
	 * zoom; 0 when the list is empty.
	 */
	private int getStartLeft() {
		int startLeft = 0;
		if (items != null && items.size() > 0) {
			ImageHelper helper = this.getItem(0);
			if (helper != null && helper.getmRect() != null) {
			}
			startLeft = helper.getmRect().left;
		}
		
		return startLeft;
	}
	
	/**
	 * 向前进行内容的添加，即从首项向上，直至顶端，起始项position至0。
	 * @param position 起始显示项。
	 * @param linebottom 未使用。
	 */
	private void fillUp(final int position, final int linebottom) {

		// Adds pages above the first item until its top reaches viewBounds.top or position 0 has
		// been added, then sets firstVisibleIndex to the last position added. layoutNeighbours
		// calls this only when scrollDownward is false, so layoutItem inserts at the front.
		int pos = position;
		int top = viewBounds.top;
		int bottom = getFillChildTop();

		final int startLeft = getStartLeft();
		while (bottom > top && pos >= 0) {
			layoutItem(pos, bottom - dipToPx(HEADER_OFFSET), scrollDownward, startLeft);
			pos--;
			bottom = getFillChildTop() - dipToPx(HEADER_OFFSET);
		}

		firstVisibleIndex = pos + 1;
	}

	/**
	 * 向后进行内容的添加，即从末项向下，直至底端，起始项position至末项。
	 * @param position 起始显示项。
	 * @param linetop 未使用。
	 */
	private void fillDown(final int position, final int linetop) {

		// Appends pages below the last item until its bottom passes viewBounds.bottom or
		// ITEM_COUNT is reached; with an empty list the first page starts at the gap, since
		// getFillChildBottom then returns 0. layoutItem receives scrollDownward as its append
		// flag, so it must be true here.
		int pos = position;
		int top = viewBounds.bottom;
		int bottom = getFillChildBottom() + dipToPx(HEADER_OFFSET);
		final int startLeft = getStartLeft();
		
		while (bottom < top && pos < ITEM_COUNT) {
			layoutItem(pos, bottom, scrollDownward, startLeft);
			bottom = getFillChildBottom() + dipToPx(HEADER_OFFSET);
			pos++;
		}

	}


	final int dipToPx(int dipValue) {
		return ContextUtil.dip2px(context, dipValue);
	}

	/**
	 * 0 for an empty list, which makes fillDown start at the top.
	 */
	private int getFillChildBottom() {
		int count = getChildCount();
		if (count == -1 || count == 0) {
			return 0;
		}
		int index = items.size() - 1;
		return items.get(index).getmRect().bottom;
	}
	
	
	private int getCurrentVisableLastPosition() {
		int position = NO_POSITION;
		
		if (items == null || items.size() == 0) return position;
    	
		ImageHelper helper;
		
		for(int i = getChildCount() - 1; i >= 0; i--) {
			helper = getItem(i);
				
            if (helper == null) continue;
            
            final Rect r = helper.getmRect();
            
            if (intersects(viewBounds, r)) {
            	position = adapter.getPageIndex(helper);
            	break;
            }
        }
		
		return position;
	}

	/**
	 * Integer.MIN_VALUE for an empty list; PageFlipper tests for that value.
	 */
	private int getFillChildTop() {
		int count = getChildCount();
		if (count == -1 || count == 0) {
			return Integer.MIN_VALUE;
		}
		return items.get(0).getmRect().top;
	}
	
	private Rect getFirstItemRect() {
		int count = getChildCount();
		if (count == -1 || count == 0) {
			return null;
		}
		return items.get(0).getmRect();
	}

	private int getItemTop() {
		return getChildCount() > 0 ? (getFillChildBottom()
				+ HEADER_OFFSET) : getPaddingTop();
	}

	private int getItemBottom() {
		return getChildCount() > 0 ? (getFillChildTop() - HEADER_OFFSET)
				: (viewBounds.bottom - getPaddingBottom());
	}


	/**
	 * Shared by drawing, pressed feedback and tap hit-testing, so all three agree. The button top
	 * sits below the centred page number, the message line and twice the padding: centre 1000,
	 * number height 200, message height 20 and 15 px padding at zoom 1 give 1000 + 100 + 20 + 30 =
	 * 1150; it is centred horizontally and scaled by zoomScale.
	 */
	private Rect calcButtonRect(Rect r) {
		measurePaint.setTextSize(dipToPx(INDEX_TEXT_SIZE_DP) * zoomScale);
		
		Paint.FontMetrics fm = measurePaint.getFontMetrics();
		int indexTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
		
		measurePaint.setTextSize(dipToPx(TITLE_TEXT_SIZE_DP) * zoomScale);
		
		Paint.FontMetrics fm1 = measurePaint.getFontMetrics();
		int titleTextHeight = (int) Math.ceil(fm1.descent - fm1.ascent);

		int buttonTop = r.centerY() + indexTextHeight/2 + titleTextHeight + (int)(dipToPx(TEXT_PADDING_DP) *zoomScale*2);
		int left = r.centerX() - (int)(buttonRect.width()*zoomScale/2);
		return new Rect(left, buttonTop, (int)(left+buttonRect.width()*zoomScale), (int)(buttonTop+buttonRect.height()*zoomScale));
	}


	/**
	 * Pinch gestures go to the scale detector first and end processing while in progress.
	 * Otherwise down, move and up drive touchState from press (0 to 2) to drag (3), and up ends in
	 * a tap, a fling or idle.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (ignoreTouch) {
			return true;
		}
		

		scaleDetector.onTouchEvent(event);
		if (scaleDetector.isInProgress()) {
			return true;
			
		}
		

		final int action = event.getAction();

		// The tracker lives from the first event until an up or cancel recycles it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			activePointerId = event.getPointerId(0);

			int x = (int) event.getX();
			final int y = (int) event.getY();
			int index = hitTestItem(x, y);
			
			if (!ignoreTouch) {
				// During a fling the press is not reset to idle, so the branch below can take over
				// the moving content.
				if (touchState != 4) {
					this.touchState = TOUCH_IDLE;
					if (index != -1) {
						if (pressRunnable == null) {
							pressRunnable = new PressRunnable();
						}
						// 按在按钮上时显示按下状态
						ImageHelper helper = items.get(index);
						if (helper != null) {
							Rect r = calcButtonRect(helper.getmRect());
							if (r.contains(x, y)) {
								selectedHelper = helper;
								invalidate(r);
							}
						}
						
						
						// If no move arrives within the tap timeout, PressRunnable marks the press
						// as held.
						postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
						
					}
				}
				// 惯性滚动中按下则直接转入拖动
				if (touchState == 4) {
					// No stopAnimation call is needed: the animator's next frame sees state 3,
					// falls into its default branch and stops reposting. touchYOffset 0 makes the
					// drag follow the finger from this point without slop.
					this.touchState = STATE_SCROLLING;
					this.touchYOffset = 0;
					index = findItemAt(y);
					this.notifyScrollState(ScrollStateListener.SCROLL_STATE_DRAG);
				}
			}

			
			// index is a list index from either hit test; it becomes pressedIndex for tap
			// handling.
			if (index >= 0) {
				ImageHelper imageItem = this.getItem(index);
				if (imageItem != null) {
					this.startItemTop = imageItem.getmRect().top;
				}
			}
			

			this.lastTouchX2 = x;
			this.touchDownY = y;
			this.pressedIndex = index;
			// MIN_VALUE marks that no move sample exists yet, so the first move uses the total
			// distance.
			this.lastTouchYAlt = Integer.MIN_VALUE;
			this.lastTouchX = Integer.MIN_VALUE;
			
			break;
		}

		case MotionEvent.ACTION_UP: {
			switch (touchState) {
			case TOUCH_IDLE:
			case STATE_DRAGGING:
			case 2: {
				// The tap path uses the up position of the tracked pointer; if that pointer is
				// gone the event is consumed without resetting the tracker.
				int index = event.findPointerIndex(activePointerId);
				int count = event.getPointerCount();

				// 点击路径不回收速度跟踪器
				if ((index < 0 || index >= count)) {
					return true;
				}

				int y = 0;
				int x = 0;
				try {
					y = (int) event.getY(index);
					x = (int) event.getX(index);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				
				
				final int pressedIndex = this.pressedIndex;
				final ImageHelper imageItem = this.getItem(pressedIndex);
				
				if (imageItem == null) {
					touchState = -1;
					break;
				}
				// Button press feedback ends as the finger lifts, and the button area is redrawn
				// in its normal look.
				selectedHelper = null;
				
				if (calcButtonRect(imageItem.getmRect()).contains(x, y)) {
					invalidate(calcButtonRect(imageItem.getmRect()));
				}

				// Carries the adapter position of the pressed item.
				clickRunnable = new SingleTapRunnable(pressedIndex + firstVisibleIndex, imageItem, (int)(event.getX()),  (int)(event.getY()));
				// First tap-up: LongPressRunnable is posted after the double-tap timeout and the
				// state is cleared. A tap-up while the flag is already false is taken as the
				// second tap of a double tap and toggles zoom at the up point.
				if (longPressEnabled) {
					longPressEnabled  = false;
					this.postDelayed(new LongPressRunnable(this, pressedIndex, imageItem, event), doubleTapTimeout);
					singleTapPending = false;
					touchState = -1;
				} else {
					singleTapPending = true;
					
					this.startZoom((int)(event.getX()),  (int)(event.getY()));
				}
				return true;
			}
			case STATE_SCROLLING:
				final int cCount = getChildCount();

				if (cCount > 0) {
					int fc = getFillChildTop();
					final int fillChildBottom = getFillChildBottom();
					// 如果已经到底部或者顶端，则不进行滑动。
					if (firstVisibleIndex == 0 && fc >= viewBounds.top
							&& cCount + firstVisibleIndex < ITEM_COUNT
							&& fillChildBottom <= (getHeight() - viewBounds.bottom)) {
						touchState = -1;
						notifyScrollState(ScrollStateListener.SCROLL_STATE_IDLE);
					} else {

						VelocityTracker vt = velocityTracker;
						// Velocity in px per second for the tracked pointer, capped at a third of
						// the system maximum.
						vt.computeCurrentVelocity(1000, maxFlingVelocity/3);
						int initialVelocity = (int) vt.getYVelocity(activePointerId);

						// Negated so a finger moving up (negative y velocity) gives a positive
						// value, which startFling turns into upward content motion.
						initialVelocity = -initialVelocity;

						// Below the system minimum the drag ends with no fling and the state goes
						// idle.
						if (Math.abs(initialVelocity) > minFlingVelocity) {
							if (scroller == null) {
								scroller = new ScrollAnimator();
							}
							scroller.startFling(initialVelocity);
						} else {
							touchState = -1;
							notifyScrollState(ScrollStateListener.SCROLL_STATE_IDLE);
						}
					}
				} else {
					touchState = -1;
					notifyScrollState(ScrollStateListener.SCROLL_STATE_IDLE);
				}
				break;

			default:
				break;
			}

			// Reached after drags and after taps that found no item; the tap path returns before
			// this.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			activePointerId = -1;
			break;
		}
		// Hands tracking to the remaining finger when the tracked one lifts.
		case MotionEvent.ACTION_POINTER_UP: {
			handlePointerUp(event);
			break;
		}

		// Cancel drops any drag or tap state without a fling.
		case MotionEvent.ACTION_CANCEL: {
			touchState = -1;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			activePointerId = -1;
			break;
		}
		// Only the tracked pointer's position is used; moves of other fingers are ignored.
		case MotionEvent.ACTION_MOVE: {
			int index = event.findPointerIndex(activePointerId);
			int count = event.getPointerCount();

			if ((index < 0 || index >= count)) {
				break;
			}

			int y = 0;
			int x = 0;
			try {
				y = (int) event.getY(index);
				x = (int) event.getX(index);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// Distances are measured from the touch-down point, or from the point last rebased at
			// an edge.
			int dy = y - touchDownY;
			int dx = x - lastTouchX2;

			switch (touchState) {
			case TOUCH_IDLE:
			case STATE_DRAGGING:
			case 2:
		
				// Starts a drag once either axis passes the touch slop.
				checkDragStart(dy, dx);
				break;
			case STATE_SCROLLING:
				// A move with the same y as the last one is skipped entirely, horizontal change
				// included.
				if (y == lastTouchYAlt) {
					return true;
				}
				// _dy and _dx are totals since the slop was crossed, _dy_ and _dx_ the change
				// since the last move. Down at 500, slop crossed at 530 (offset 30), then moves to
				// 540 and 560 give _dy 10 then 30 and _dy_ 10 then 20; scrollContent moves items
				// by _dy_.
				int _dy = dy - touchYOffset;
				int _dx = dx - lastTouchXAlt;
				int _dy_ = _dy;
				int _dx_ = _dx;
				if (lastTouchYAlt != Integer.MIN_VALUE) {
					_dy_ = y - lastTouchYAlt;
				}
				if (lastTouchX != Integer.MIN_VALUE) {
					_dx_ = x - lastTouchX;
				}
				
				// -1 when nothing moved, which notifyChapterChange ignores.
				int result = (_dy_ == 0 && _dx_ == 0) ? -1 : this.scrollContent(_dy, _dy_, _dx, _dx_);
				this.notifyChapterChange(result);
				
				// At an edge the drag is rebased to the current point and the item under the
				// finger, so reversing direction moves content at once.
				if ((result == SCROLL_END_BOTTOM || result == SCROLL_START_TOP)
						&& getChildCount() > 0) {

					final int _index = findItemAt(y);
					if (_index >= 0) {

						final ImageHelper imageItem = this.getItem(_index);
						if (imageItem != null) {
							this.startItemTop = imageItem.getmRect().top;
						}
						touchDownY = y;
						this.lastTouchX2 = x;
						this.pressedIndex = _index;
						this.invalidate();
					}
					
				}
				// Saved as the base for the next per-move delta.
				lastTouchYAlt = y;
				lastTouchX = x;
				break;
			default:
				break;
			}
			break;
		}
		}
		return true;
	}

	/**
	 * @hide  
	 */
	private void handlePointerUp(MotionEvent ev) {
		// Index of the pointer going up, decoded from the action bits.
		int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// With two pointers the other one is index 1 or 0; the drag continues from its
			// position, and the velocity tracker restarts so the handover does not create a jump
			// in speed.
			int index = (pointerIndex == 0 ? 1 : 0);

			lastTouchX2 = (int) ev.getX(index);
			touchDownY = (int) ev.getY(index);

			activePointerId = ev.getPointerId(index);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * @hide  
	 */
	private void startZoom(int x, int y) {
		// Zoom is refused while dragging or flinging. The tap point is stored as the pivot for
		// every frame of the animation.
		if (touchState == STATE_SCROLLING
				|| touchState == 4) return;
		this.zoomPivotX = x;
		this.touchPivotY = y;
		
		if (scroller == null) {
			scroller = new ScrollAnimator();
		} else {
			scroller.stopAnimation();
		}
		
		scroller.startZoomToggle();
	}
	
	/**
	 * Stops any running animation, then animates back to zoom 1 around the stored pivot.
	 */
	public void resetZoom() {
		if (scroller == null) {
			scroller = new ScrollAnimator();
		} else {
			scroller.stopAnimation();
		}
		
		scroller.startZoomReset();
	}

	/**
	 * @hide  
	 */
	public boolean isItemVisible(final int position) {
		// True only for positions strictly after firstVisibleIndex and before firstVisibleIndex +
		// count: with firstVisibleIndex 5 and three items, positions 6 and 7.
		return position > firstVisibleIndex
				&& position < (firstVisibleIndex + getChildCount());
	}

	/**
	 * 判断最后一项是否加载完毕且可见。
	 * @return 是否已经可见。
	 * @hide  
	 */
	public boolean isLastItemVisible() {
		// True for an empty list, or when the window ends at the adapter's last position and that
		// item's bottom is inside the viewport. It also refreshes lastVisibleIndex and
		// totalItemCount.
		final int count = getChildCount();
		
		if (count > 0) {
		
			lastVisibleIndex = firstVisibleIndex + count - 1;
			totalItemCount = getFillChildBottom();

			if (lastVisibleIndex != adapter.getCount() - 1
					|| totalItemCount > viewBounds.bottom) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @hide  
	 */
	private int scrollContent(int dy, int dyWithScale, int dx, int dxWithScale) {
		// Moves all items by one step and keeps the window filled. Vertical steps that would pull
		// the first page below the top or lift the last page above the bottom are shortened to
		// land on the edge, and a step made when already at that edge returns the edge code
		// without moving. Leading or trailing items the step moves wholly out of view are removed,
		// the rest offset, and new pages laid out when the step exceeds the content overhang.
		final int count = getChildCount();
		
		if (count <= 0) return -1;

		fillBottomCache = getFillChildTop();
		totalItemCount = getFillChildBottom();

		// Scrolling values cached for comparison
		topOverflow = viewBounds.top - fillBottomCache;
		bottomOverflow = totalItemCount - viewBounds.bottom;
		lastVisibleIndex = firstVisibleIndex + count - 1;

		// 控制滑出量；
		if (firstVisibleIndex == 0 && fillBottomCache + dyWithScale >= viewBounds.top) {
			
			// Only downward steps are shortened here; a first top at -50 with a step of 200 gets a
			// step of 50.
			if (dyWithScale >= 0) {
				dyWithScale = viewBounds.top - fillBottomCache;
			}
		}
		
		// The same rule at the bottom, for upward steps past the last page.
		if (lastVisibleIndex == adapter.getCount() - 1 && totalItemCount + dyWithScale <= viewBounds.bottom) {
			
			if (dyWithScale <= 0){
				dyWithScale = viewBounds.bottom - totalItemCount;
			}
		}

		// These tests see the shortened step, so a move that ends exactly at the edge still
		// happens, and the next one in that direction reports the edge.
		if (firstVisibleIndex == 0
				&& fillBottomCache >= viewBounds.top && dyWithScale >= 0) {
			return SCROLL_START_TOP;
		}
		if (lastVisibleIndex == adapter.getCount() - 1
				&& totalItemCount <= viewBounds.bottom && dyWithScale <= 0) {
			return SCROLL_END_BOTTOM;
		}
			
		// Horizontal moves apply only above zoom 1 and are trimmed so the content's left stays at
		// or left of 0 and its right at or right of the viewport's right. Left -100 with dx 150
		// would reach 50, so dx becomes 100.
		if (dxWithScale != 0) {
			Rect r = getFirstItemRect();
			int left = r.left + dxWithScale;
			int right = r.right + dxWithScale;
			if (zoomScale <= 1.0f) {
				dxWithScale = 0;
			} else {
				if (left > 0) {
					dxWithScale = dxWithScale - (left);
				}
				if (right < viewBounds.right) {
					dxWithScale = dxWithScale + (viewBounds.right - right);
				}
			}
		} else {
			dxWithScale = 0;
		}
		
		// 移出视图的项：起始索引与数量
		int stopIndex = 0;
		int moveIndex = 0;
		scrollDownward = dyWithScale < 0;
		// Moving up by dy, the leading items whose bottom lies above viewBounds.top - dy are
		// counted: with top 0 and dy -300, each leading item with a bottom below 300 is removed.
		// Moving down, trailing items whose top is below viewBounds.bottom - dy are counted from
		// the end, and stopIndex ends at the first of them.
		if (scrollDownward) {//向上拉
			int limit = viewBounds.top - dyWithScale;
			Rect r = null;
			for (int i = 0; i < count; i++) {
				ImageHelper helper = getItem(i);
				if (helper != null) r = helper.getmRect();
				if (r != null && r.bottom >= limit) {
					break;
				}
				moveIndex ++;
			}
		} else {
			int limit = viewBounds.bottom - dyWithScale;
			Rect r = null;
			for (int i = count-1; i >= 0 ; i--) {
				ImageHelper helper = getItem(i);
				if (helper != null) r = helper.getmRect();
				if (r != null && r.top <= limit) {
					break;
				}
				moveIndex ++;
				stopIndex = i;
			}
		}
		currentItemTop = startItemTop + dy;
		
		this.layingOut = true;
		
		if (moveIndex > 0) {
			this.removeItems(stopIndex, moveIndex);
		}
		
		offsetItems(dxWithScale, dyWithScale);
		
		// Removing leading items shifts the first adapter position forward by the number removed;
		// removals at the end need no index change.
		if (scrollDownward) {
			firstVisibleIndex += moveIndex;
		}
		
		
		// A step larger than the content hanging past either edge can expose empty space, so new
		// pages are laid out on the side given by scrollDownward.
		if (topOverflow < Math.abs(dyWithScale) || bottomOverflow < Math.abs(dyWithScale)) {
			layoutNeighbours();
		}
		
		
		invalidate();
		this.layingOut = false;
		
		return SCROLL_MOVED;
	}

	
	/**
	 * Moves every rect in place and then sends the reading page's new position to the sliding
	 * view.
	 */
	final void offsetItems(int dx, int dy) {
		if (items == null || items.size() == 0) return;
		
		for (ImageHelper helper: items) {
			helper.getmRect().offset(dx, dy);
		}
		
		this.notifyDisplayChanged(dx, dy);
		
	}
	
	/**
	 * Removes items from start to start + count - 1, clipped to the list size. removeAll drops
	 * every element equal to a staged one, so the number removed depends on ImageHelper.equals.
	 */
	private void removeItems(int start, int count) {
		final List<ImageHelper> referenceList = items;
		
		if (referenceList == null || referenceList.size() == 0 || count == 0) {
			return;
		}
		final int size = referenceList.size();
		
		if (start >= size) return;
		
		final List<ImageHelper> stageList = new ArrayList<ImageHelper>();
		for (int i = start; i < (start + count) && i < size; i++) {
			stageList.add(referenceList.get(i));
		}
		if (!stageList.isEmpty()) {
			referenceList.removeAll(stageList);
		}
	}
	

	/**
	 * @hide  
	 */
	private boolean checkDragStart(int dy, int dx) {
		boolean dragging =false;
		int yAbs = Math.abs(dy);
		if (Math.abs(dx) > touchSlop || yAbs > touchSlop) {
			this.touchState = STATE_SCROLLING;
			// Recording dy and dx at the moment the slop is crossed lets the drag start from zero
			// instead of jumping by the slop distance.
			this.touchYOffset = dy;
			this.lastTouchXAlt = dx;
			this.notifyScrollState(ScrollStateListener.SCROLL_STATE_DRAG);
			dragging = true;
		}
		return dragging;
	}

	/**
	 * 查找包含指定点的子项。
	 * @param x 测试点的X坐标。
	 * @param y 测试点的Y坐标。
	 * @return 包含指定点的子项位置，若不在任何一个子项范围内，返回-1 。
	 * @hide  
	 */
	private int hitTestItem(int x, int y) {
		// Returns a list index, not an adapter position; the scan stops at the first null item.
		int position = -1;
		if (tempRect == null) {
			tempRect = new Rect();
		}
		
		for(int i = getChildCount() - 1; i >= 0; i--) {
        	
			ImageHelper helper = getItem(i);
            if (helper == null) {
                break;
            }
            if (helper.getmRect().contains(x, y)) {
            	position = i;
            	break;
            }
        }
		return position;
	}
	
	
	/**
	 * Clears every item's message and sets items in states 800010, 800009 and 800008 back to
	 * 800001, so the next draw requests their image again; the adapter is then told the window
	 * changed.
	 */
	public void resetStatusItems() {
		if (items == null) return;
		for(ImageHelper helper : items) {
			helper.setMessage("");
			if (helper.getStateCode() == 800010 || helper.getStateCode() == 800009 || helper.getStateCode() == 800008) helper.setStateCode(800001);
		}
		if (adapter != null) adapter.notifyItemsChanged(firstVisibleIndex, items.size());
	}
	
	/**
	 * Bounds-checked against the list, so callers may pass any index and receive null outside
	 * 0..size-1.
	 */
	private ImageHelper getItem(int position) {
		int _position = position;
		
		if (items == null || items.size() == 0
				|| _position < 0 || _position > getChildCount() - 1) {
			return null;
		}
		return items.get(_position);
	}

	/**
	 * Direction-dependent: after an upward move it returns the first item with bottom >= y,
	 * otherwise the last item with top <= y. Returns a list index or -1.
	 */
	private int findItemAt(int y) {
		final int count = getChildCount();

		if (count <= 0) {
			return -1;
		}

		if (scrollDownward) {
			for (int i = 0; i < count; i++) {
				ImageHelper item = getItem(i);
				if (item != null && y <= item.getmRect().bottom) {
					return i;
				}
			}
		} else {

			for (int i = count - 1; i >= 0; i--) {
				ImageHelper item = getItem(i);

				if (item != null && y >= item.getmRect().top) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Chooses how far a tap in a page zone scrolls. The default step is four fifths of the
	 * viewport height, and a result below 10 px becomes a page flip instead.
	 */
	private void snapToItem(boolean isNext) {
		
		// A missing or scrolled-away current page is replaced by the first listed one.
		if (currentIndex == -1 || currentIndex < firstVisibleIndex) {
			currentIndex = firstVisibleIndex;
		}
		
		final ImageHelper imageItem = getItem(currentIndex - firstVisibleIndex);
		if (imageItem != null) {	
			Rect r = imageItem.getmRect();
			int top = r.top;
			int bottom = r.bottom;
			int distance = (viewBounds.height() * 4) / 5;
			
			int relation = this.relationOf(viewBounds, r);
			// Forward: while the page reaches past the viewport bottom the step is four fifths of
			// a screen, unless its bottom is close, in which case it scrolls just far enough to
			// align that bottom with the viewport bottom. In a 1920 px view a bottom at 5000 keeps
			// the 1536 step, while a bottom at 2500 gives 580; a page not crossing the bottom
			// flips instead.
			if (isNext) {
				if (relation == RELATION_CONTAINS|| relation == RELATION_PARTIAL) {
					int needPadding = bottom - distance - viewBounds.height();
					if (Math.abs(bottom) < distance || needPadding < viewBounds.height()/5) {
						distance = bottom - viewBounds.bottom;
					}
				} else {
					distance = -1;
				}
			} else {
				// Backward: a page starting far above the viewport scrolls back four fifths of a
				// screen; otherwise it scrolls by its top to align it with the viewport top, or
				// flips when the page only partly overlaps.
				if (relation == RELATION_CONTAINS|| relation == RELATION_OUTSIDE) {
					if (Math.abs(-top) >= distance && Math.abs(top  + distance) >= viewBounds.height()/5) {
						distance = -distance;
					} else {
						distance = top;
					}
				} else {
					distance = -1;
				}
			}
			
			if (Math.abs (distance) < 10) {
				if (isNext) {
					startPageFlip(true);
				} else {
					startPageFlip(false);
				}
			} else {
				// Duration is half the distance in ms, so a 1536 px step takes 768 ms.
				startFling(distance, Math.abs(distance) / SCROLL_STEP_DIVISOR);
			}
		}
		
	}


	/**
	 * Needs a current page; a pending flip is cancelled before the new one is posted.
	 */
	public void startPageFlip(boolean forward) {
		if (items == null || items.size() == 0 || currentIndex == -1) return;
		
		if (pageFlipper == null) {
			pageFlipper = new PageFlipper();
		} else {
			pageFlipper.cancelFlip();
		}

		
		if (forward && adapter.hasNextChapter() && currentIndex == adapter.getCount() -1 && isLastItemVisible()) {
		}
		pageFlipper.startFlip(forward);
	}

	/**
	 * 按指定的距离与时长启动Animator进行滚动
	 * @param to 滚动距离
	 * @param duration 滚动时长（毫秒）
	 */
	public void startFling(int to, int duration) {
		// Any running animation is stopped first so the scroller can be reused.
		if (scroller == null) {
			scroller = new ScrollAnimator();
		} else {
			scroller.stopAnimation();
		}
		
		scroller.startFlingTimed(to, duration);
	}

	void notifyScrollState(int newState) {
		// Entering IDLE always recomputes the current page, even when the listener is not told.
		if (newState == ScrollStateListener.SCROLL_STATE_IDLE) {
			updateCurrentItem();
		}
		// The remembered state changes only when a listener exists, so the same state is never
		// delivered twice in a row.
		if (newState != lastScrollState && scrollListener != null) {
			scrollListener.onScrollStateChanged(ListImageView.this, newState, currentIndex, lastFlingDelta);
			lastScrollState = newState;
		}
	}

	public void setOnScrollListener(ScrollStateListener l) {
		this.scrollListener = l;
	}

	/**
	 * 单击处理
	 * @param position
	 * @param imageItem
	 * @param x
	 * @param y 
	 * @hide  
	 */
	private boolean handleSingleTap(int position,
			ImageHelper imageItem, int x, int y) {
		// Button taps go to the click listener for items other than those in states 800001, 800007
		// and 800008; every other tap is routed by zone through the touch-progress listener. A
		// centerTouchListener must be set whenever that listener is, since the non-centre path
		// calls it directly.
		boolean handledEvent = false;
		
		
		if (!(position == -1 || position > ITEM_COUNT - 1 || imageItem == null)) {
			
			if (this.logEnabled) {
				Log.i(logTag + " performSingleClick", "singleclick");
			}
			
			Rect r = null;
			if (imageItem.getStateCode() != 800001 && imageItem.getStateCode() != 800007 && imageItem.getStateCode() != 800008) {
				r = calcButtonRect(imageItem.getmRect());
			}
			
			if (clickListener != null && r != null && r.contains(x, y)) {
				handledEvent = true;
				clickListener.onImageClick(position, imageItem);
			} else {
				if (imageTouchProgressListener != null) {//默认四个区域的响应
					if (imageTouchProgressListener.isCenterTouch(x, y) && centerTouchListener != null) {
						centerTouchListener.onCenterClick();
					} else {
						// When the centre listener reports it handled the touch, the tap is
						// swallowed and counts as handled.
						if (centerTouchListener.isCenterTouchHandled()) {
							return true;
						}
						// Right and bottom zones page forward, left and top backward; zones are
						// tested in that order, so an overlap goes to the earlier one.
						if (imageTouchProgressListener.isRightZone(x, y)) {
							snapToItem(true);
						} else if (imageTouchProgressListener.isLeftZone(x, y)) {	
							snapToItem(false);
						} else if (imageTouchProgressListener.isBottomZone(x, y)) {
							snapToItem(true);
						} else if (imageTouchProgressListener.isTopZone(x, y)) {
							snapToItem(false);
						}
					}
				}
				
			}
		}
		return handledEvent;
	}
	
	

	public void setOnCenteTouchListener(CenterTouchListener centerTouchListener) {
		this.centerTouchListener = centerTouchListener;
	}
	public void setOnClickListener(ImageClickListener imageClickListener) {
		this.clickListener = imageClickListener;
	}

	public void setChapterLoaderListener(ChapterListener l) {
		chapterListener = l;
	}

	public void setOnViewPortListener(OnViewPortListener listener) {
		this.viewPortListener = listener;

	}


	/**
	 * 翻页动画
	 *
	 */
	public class PageFlipper implements Runnable {
		/**
		 * Posts one run that computes a scroll distance to the neighbouring page and hands it to
		 * startFling, with a duration of half the viewport height in ms.
		 */
		private static final int FLIP_BACK = 2;
		private static final int FLIP_FORWARD = 1;

		private int fromIndex;
		private int flipDirection;
		private int targetIndex;

		private int stepSize;

		private final int fadingEdgeLength = ViewConfiguration.get(
				ListImageView.this.getContext()).getScaledFadingEdgeLength();

		private PageFlipper() {
		}

		/**
		 * 从当前页向前或向后翻一页
		 * @param isNext 是否翻到下一页
		 * @return 是否发起了翻页
		 */
		boolean startFlip( boolean isNext) {
			
			
			// Refuses to flip before the first or past the last adapter position; returns whether
			// a run was posted.
			boolean actionTriggered = false;
			fromIndex = currentIndex;
			int targetIndex;
			if (isNext) {
				targetIndex = fromIndex + 1;
			}
			else {
				targetIndex = fromIndex - 1;
			}
			
			if (targetIndex == -1 || targetIndex == ListImageView.this.adapter.getCount()) return false;//第一页，最后一页
			
			if (targetIndex < fromIndex) {
				flipDirection = FLIP_BACK;
			}
			else if (targetIndex > fromIndex) {
				flipDirection = FLIP_FORWARD;
			}
			else {
				return actionTriggered;
			}

			

			// Duration in ms from half the viewport height, e.g. 960 ms for 1920 px.
			stepSize = viewBounds.height()
					/ SCROLL_STEP_DIVISOR;
			this.targetIndex = targetIndex;


			actionTriggered = true;
			
			ListImageView.this.post(this);

			return actionTriggered;
		}

		/**
		 * Removes a pending run; an animation already handed to startFling keeps going.
		 */
		void cancelFlip() {

			ListImageView.this.removeCallbacks(PageFlipper.this);
		}

		@Override
		public void run() {
			final int height = viewBounds.height();

			final int currentPosition = ListImageView.this.firstVisibleIndex;
			
			switch (flipDirection) {
			case FLIP_FORWARD:

				// Abandons the flip when the list is empty or the page being left is no longer in
				// the window.
				if (ListImageView.this.getFillChildTop() == Integer.MIN_VALUE
						|| fromIndex < ListImageView.this.firstVisibleIndex) {
					cancelFlip();
					break;
				}

				// 目标项位于当前可视范围内
				final int frontPosition = fromIndex
						- ListImageView.this.firstVisibleIndex;
				if (frontPosition >= 0
						&& frontPosition < ListImageView.this.items.size()
						) {

					Rect r = ListImageView.this.items.get(frontPosition).getmRect();

					
					if (r == null) {
						cancelFlip();
						break;
					}

					// Scrolls content up by the current page's bottom plus the gap, bringing the
					// next page's top to the viewport top: a bottom at 1200 gives a 1200 px upward
					// scroll.
					int toItemTop = r.bottom + dipToPx(HEADER_OFFSET);
					
					
					ListImageView.this.startFling(toItemTop, stepSize);
				}
				break;

			case FLIP_BACK:

				if (ListImageView.this.getFillChildTop() == Integer.MIN_VALUE) {
					cancelFlip();

					break;
				}

				final int endPosition = fromIndex
						- ListImageView.this.firstVisibleIndex;

				if (endPosition >= 0 && endPosition < ListImageView.this.items.size()
						) {
					Rect r = ListImageView.this.items.get(endPosition).getmRect();

					if (r == null) {
						cancelFlip();
						break;
					}

					// Scrolls content down until the current page's top, less the gap, sits at the
					// viewport bottom, bringing the previous page into view: a page top at 0 in a
					// 1920 px view gives -1920.
					int targetTop = r.top - dipToPx(HEADER_OFFSET);
					int itemTop = targetTop - viewBounds.bottom;

					ListImageView.this.startFling(itemTop, stepSize);
				}
				break;
			}
		}
	}
	
	/**
	 * This listener is told the new image each time updateCurrentItem changes the reading page.
	 */
	public void setOnComicImageDisplayListener(ImageDisplayListener imageDisplayListener) {
		this.imageDisplayListener = imageDisplayListener;
	}
	
	@Override
	public void onImageDisplayed(Image imageInfo, int rotate,
			ImageDisplayParams displayParams) {

	}

	@Override
	public void onDisplayParamsChanged(ImageDisplayParams params) {
	}

}
