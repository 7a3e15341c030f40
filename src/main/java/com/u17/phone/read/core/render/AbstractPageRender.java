/*
 * Base page renderer for the image list. It holds the list view, the touch zones with their
 * display params, the sliding overlay view and a flinger that is created when first needed, and it
 * turns taps, flings and zoom requests into scrolls of the list's pages. Taps go through canScroll
 * to setZoomLocked, which works out a page-turn distance and passes it to flingTo with a duration
 * from computeRegion. Subclasses supply addRect, which scrollTo calls to place a measured page.
 * setCurrentItem, setReadingItem and release copy the chosen page's bounds and scale into the
 * shared params, so setTouchZones must run before they do any real work, and attachSlider must run
 * before setPadding, setCurrentItem or release reach the sliding view.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Rect;

import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.phone.read.core.ReadPageListener;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.ui.ReadTouchZones;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;

public abstract class AbstractPageRender implements PageTouchHandler {

	private static final String TAG = "o";
	private static final boolean DEBUG = false;
	
	
	protected ListImageView listView;
	/**
	 * Created on first use by flingTo, setSize, isAnimating or invalidateView and reused after
	 * that; clearState stops it only if it exists.
	 */
	protected ListImageFlinger scroller;
	protected ReadTouchZones readingView;
	
	protected SlidingImageView slidingView;
	/**
	 * Page settings read from the touch zones. setTouchZones sets them and setOffset refreshes
	 * them; they may be null before either runs, which every method that writes to them checks
	 * first.
	 */
	protected ImageDisplayParams params;
	protected ReadPageListener readingConfig;
	protected Context context;
	
	public boolean enabled = true;
	public boolean locked = false;
	/**
	 * The constructor replaces this with 80 dp converted to pixels.
	 */
	public int minHeight = 0;
	
	/**
	 * resetScrollState puts this back to 0, but only when the adapter list is empty.
	 */
	public int scrollState = 0;
    boolean dirty = false;

	/**
	 * 自动滚动：开启后每帧把内容向上推进一步，暂停时原地等待，滚到底（状态 10）或无内容（-1）时停止
	 */
	private static final long AUTO_SCROLL_FRAME = 16;
	private boolean autoScrollEnabled = false;
	private boolean autoScrollPaused = false;
	/**
	 * Reposts itself on the list view every frame. While paused it keeps reposting without moving,
	 * so setScrollPaused(false) resumes at the next frame; clearing autoScrollEnabled ends the
	 * chain at the next run.
	 */
	private final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScrollEnabled) {
				return;
			}
			if (!autoScrollPaused) {
				// Moves by minus one dp per frame, for example -3 px at a density of 3, passing
				// the same value as both members of each argument pair.
				int step = -DensityUtils.dpToPx(context, 1.0F);
				int state = computeZoomScrollState(step, step, 0, 0, 0, 0);
				if (state == 10 || state == -1) {
					autoScrollEnabled = false;
					return;
				}
			}
			listView.postDelayed(this, AUTO_SCROLL_FRAME);
		}
	};
    
	public AbstractPageRender(ListImageView v, Context ctx) {
		this.listView = v;
		this.context = ctx;
		minHeight = DensityUtils.dp2px(context, 80);
	}

	@Override
	public void setTouchZones(ReadTouchZones area) {
		readingView = area;
		params = readingView.getPageSettings();
	}
	
	public ReadTouchZones getTouchZones() {
		return readingView;
	}

	public void setAutoScrollEnabled(boolean enabled) {
		autoScrollEnabled = enabled;
		autoScrollPaused = false;
		// Pending runs are removed first so that enabling twice does not chain two tasks, which
		// would double the speed.
		listView.removeCallbacks(autoScrollTask);
		if (enabled) {
			listView.postDelayed(autoScrollTask, AUTO_SCROLL_FRAME);
		}
	}

	public void setScrollPaused(boolean paused) {
		autoScrollPaused = paused;
	}
	
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    @Override
	public void attachSlider(SlidingImageView slidingImageView) {
		this.slidingView=slidingImageView;
	}
	@Override
	public void setOffset(int paramsX,int paramsY) {
		if(null!=readingView){
		    // Lays the zones out for the new size, then reads params again so later writes go to
		    // the settings the zones now hold.
		    readingView.layoutZones(new ScreenSize(paramsX, paramsY));
		    params = readingView.getPageSettings();
		}
	}
	
	@Override
	public void setFitMode(boolean fitmode) {
		// Recycles the laid-out pages only when an adapter is set and has items.
		if(listView.adapter!=null&&!listView.adapter.isEmptyList()){
			recycle();
		}
	}
	
	/**
	 * Clamps to [-1, itemCount-1], then turns any negative into 0. With itemCount 0 the clamp
	 * gives -1, which becomes 0.
	 */
	protected void clampFirstPos() {
		listView.firstPosition = Math.max(listView.firstPosition, -1);
		listView.firstPosition = Math.min(listView.firstPosition, listView.itemCount-1);
		if (listView.firstPosition < 0) {
			listView.firstPosition = 0;
		}
	}
	
	abstract void addRect(final int top, final boolean isForward, final int itemWidth, final AbsPageHelper vg, final int vgMeasuredWidth, final int vgMeasuredHeight);
	
	/**
	 * Returns the child index of the page that contains offset, or -1 when there are no children
	 * or no page matches. Going forward it takes the first child from the top whose bottom is at
	 * or past offset; going backward it takes the first child from the end whose top is at or
	 * before offset. Example: forward, with bottoms 500 and 1000 and offset 700, gives index 1.
	 */
	@Override
	public int computeOffset(int direction, int offset) {
		int childCount = listView.getChildCount();
		if (childCount > 0) {
			if (listView.isForward) {
				for (int i = 0; i < childCount; i++) {
					AbsPageHelper helper = listView.getItemAtIndex(i);
					if (helper != null) {
						if (offset <= helper.getPageRect().bottom) {
							return i;
						}
					}
				}
			} else {			
				for (int i = childCount-1; i >=0; i--) {
					AbsPageHelper helper = listView.getItemAtIndex(i);
					if (helper != null) {
						if (offset >= helper.getPageRect().top) {
							return i;
						}
					}
				}				
			}
		}
		return -1;
	}
	

	
	@Override
	public void smoothScrollBy(int offsetX, int offsetY) {
		// Passes each offset twice, as both members of computeZoomScrollState's pairs, with zero
		// for the remaining arguments.
		computeZoomScrollState(offsetY, offsetY, offsetX, offsetX, 0, 0);
	}

	@Override
	public void scrollTo(int position, int top, boolean isForward, int left) {
		// Only valid items are placed. Each one is measured at the current zoom, ad-state items
		// are attached to the render rect first, and left is handed to addRect as its itemWidth
		// argument.
		AbsPageHelper item = listView.adapter.getItem(position);
		if (item != null && item.isValid()) {
			item.measure(listView.zoomScale, isFlinging(), isReady());
			if (item.isAdState()) {
				item.attach(listView, listView.listRenderer.renderRect, false);
			}
			if (DEBUG) {
				LogUtils.d(TAG + "makeAndAddRect", "vertical start:" + top + ",horizatol start:" + left + ",pos:" + position);
			}
			addRect(top, isForward, left, item, item.getWidth(), item.getHeight());
		}
	}
	
	@Override
	public boolean isScrolling() {
		// With no children this reports true. Otherwise it is true only when the last child is the
		// adapter's last item, its bottom sits within the renderer's bottom limit and the adapter
		// reports its end. Example: firstPosition 8 with 3 children gives lastPosition 10, which
		// must equal itemCount - 1.
		int childCount = listView.getChildCount();
		if (childCount <= 0) {
			return true;
		}
		int lastPosition = listView.firstPosition + childCount - 1;
		int lastRectBottom = listView.getFillChildBottom();
		int lastAdapterPos = listView.adapter.getItemCount() - 1;
		return (lastPosition == lastAdapterPos) && (lastRectBottom <= listView.listRenderer.getBottomLimit()) && listView.adapter.isEnd();
	}

	@Override
	public boolean stopAnimation() {
		return false;
	}
	@Override
	public void flingTo(int startY, int dy, int duration) {
		if(DEBUG){
			LogUtils.d(TAG+"smoothScrollBy", "called");
		}
		if (null==scroller) {
			scroller = new ListImageFlinger(listView);
		}
		scroller.smoothScroll(startY, dy, duration);
	}

	@Override
	public void clearState() {
		if(DEBUG){
			LogUtils.d(TAG + "endFling","called");
		}
		
		if (scroller != null) {
			scroller.stop();
		}
	}

	@Override
	public void setSize(int velocityX, int velocityY) {
		if (scroller == null) {
			scroller = new ListImageFlinger(listView);
		}
		// Both velocities are negated before the fling starts.
		scroller.fling(-velocityX, -velocityY);// 带方向的速度
	}
	
	public boolean canDisplay(AbsPageHelper vg, SingleImageHelper imgHelper) {
		return listView.adapter.loadImage(vg, imgHelper);
	}

	public boolean canDisplayItem(ImageTile cell) {
		return listView.adapter.loadChildImage(cell);
	}

	@Override
	public void setBounds(int dx, int dy) {
		// Does nothing when no pages are visible. Otherwise every visible page moves by the same
		// delta, then the reading position is worked out again and the delta is passed on to
		// setPadding.
		if (listView.visibleItems != null && listView.visibleItems.size() != 0) {
			for (AbsPageHelper item : listView.visibleItems) {
				item.offsetPageRect(dx, dy, listView);
			}
			listView.updateReadingPosition();
			setPadding(dx, dy);
		}
	}

	@Override
	public void setPadding(int dx, int dy) {
		// Skips the sliding view when there is no reading item; slidingView must already have been
		// set by attachSlider.
		if (listView.readingItem == null) {
			return;
		}
		slidingView.getTucaoSurfaceContainerView().setOffset(dx, dy);
	}
	
	public void resetScrollState() {
		if (listView.adapter.isEmptyList()) {
			scrollState = 0;
		}
	}

	/**
	 * Turns the page up or down after a tap. It saves the reading position, finds that page among
	 * the children, computes a scroll distance from the page rect and the renderer height, then
	 * flings by that distance. distance is four fifths of the renderer height, for example 800 for
	 * 1000 px.
	 */
	@Override
	public void setZoomLocked(boolean isScrollDown) {
		if(DEBUG){
			LogUtils.d(TAG+"pageScrollUpOrDown", "called:"+",readingpos:"+listView.getReadingPosition()+",firstpos:"+listView.firstPosition);
		}
		listView.saveReadingPosition();
		// The reading position minus firstPosition gives the child index; if no page is found
		// there, the method returns without scrolling.
		AbsPageHelper item = listView.getItemAtIndex(listView.getReadingPosition() - listView.firstPosition);
		if (item == null) {
			return;
		}
		Rect pageRect = item.getPageRect();
		// Stays at -1 when no branch below applies, and the under-10 check then treats it as too
		// small to fling.
		int scrollDistance = -1;
		int top = pageRect.top;
		int bottom = pageRect.bottom;
		int distance = (4 * listView.listRenderer.getHeight()) / 5;
		int position = listView.getRectPosition(listView.listRenderer.renderRect, pageRect);
		if (isScrollDown) {
			// Scrolling down moves a full distance only when the page bottom is at least distance
			// away and, after that move, at least a fifth of the height is still left below the
			// render rect. Otherwise it scrolls just far enough to bring the bottom to the bottom
			// limit. Example with heights of 1000 and bottom 2500: nLeftBottom is 1700 and nSpares
			// is 700, which is at least 200, so the scroll is 800.
			if(position == 14||position==13){
				int nLeftBottom = bottom - distance;
				int nSpares = nLeftBottom - listView.listRenderer.renderRect.height();
				
				if (Math.abs(bottom) >= distance && nSpares >= listView.listRenderer.getHeight() / 5) {
					scrollDistance = distance;
				} else {
					scrollDistance = bottom - listView.listRenderer.getBottomLimit();
				}
			}
		} else {
			if(position == 14||(position == 12 && top < listView.listRenderer.getTopLimit())){
				// Scrolling up moves a full distance when top is not negative or lies more than a
				// renderer height above. Otherwise it scrolls by top itself, so top -300 gives
				// -300.
				if(top>=0||Math.abs(top) > listView.listRenderer.getHeight()){
					scrollDistance = -distance;
				} else {
					scrollDistance = top;
				}
			}
			
		}
		
		if(DEBUG){
			LogUtils.d(TAG + " ,pageScrollUpOrDown :",",scrollDistance:"+scrollDistance);
		}
		// Distances under 10 px, including the unchanged -1, skip the fling and only call
		// setZoomEnabled with the direction.
		if(Math.abs(scrollDistance)<10){
			if(isScrollDown){
				setZoomEnabled(true);
			}else{
				setZoomEnabled(false);
			}
			return;
		}
			if(DEBUG){
				LogUtils.d(TAG + " ,pageScrollUpOrDown :",",scrollDistance:"+scrollDistance+",bottom:"+bottom+",distance"+distance+",mRendingRect.height()/5"+listView.listRenderer.getHeight()/5);
			}
			// The duration comes from computeRegion, with no horizontal movement and the list's
			// flingThreshold as the vertical velocity.
			flingTo(0, scrollDistance, computeRegion(0, scrollDistance, 0, listView.flingThreshold));
		}
	
	@Override
	public void setZoomEnabled(boolean enabled) {
		
	}
	
	@Override
	public boolean isPositionVisible(int position) {
		return true;
	}
	
	@Override
	public void setMinScale(int scale) {
		
	}
	
	@Override
	public boolean isFlinging() {
		return false;
	}
	@Override
	public boolean isReady() {
		return false;
	}
	
	@Override
	public void resetZoom() {
	}
	
	@Override
	public void onResume() {
	}
	@Override
	public void setPosition(int x, int y) {
		
	}
	
	/**
	 * Stops any running scroll, or creates the flinger if none exists, then starts its zoom
	 * animation; returns true on every call.
	 */
	@Override
	public boolean isAnimating() {
		if (null==scroller) {
			scroller = new ListImageFlinger(listView);
		}else {
			scroller.stop();
		}
		scroller.animateZoom();
		return true;
	}

	/**
	 * Creates or stops the flinger the same way isAnimating does, then calls zoomIn.
	 */
	@Override
	public void invalidateView() {
		if (null==scroller) {
			scroller = new ListImageFlinger(listView);
		}else {
			scroller.stop();
		}
		scroller.zoomIn();
	}
	
	/**
	 * Returns a scroll duration in ms, capped at 1200. The container is the renderer width when
	 * the horizontal delta is larger, and its height otherwise. With a velocity, the duration is
	 * four times the time needed to cover an eased distance. Without one, it is 300 ms scaled by
	 * one plus the delta as a fraction of the container.
	 */
	@Override
	public int computeRegion(int deltaX, int deltaY, int vx, int vy) {
		int delta = Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY);
		int totalDelta = (int) Math.sqrt(vx * vx + vy * vy);
		int distance = (int)Math.sqrt(deltaX * deltaX + deltaY * deltaY);

		int container = Math.abs(deltaX) > Math.abs(deltaY) ? listView.listRenderer.getWidth() : listView.listRenderer.getHeight();
		int halfContainer = container / 2;		 
		float distanceRatio = Math.min(1.f, distance * 1.f / container);
		float distancej = halfContainer + halfContainer * interpolate(distanceRatio);
		
		

		int duration;
		if (totalDelta > 0) {
			// Example: deltaY 800, container 1000 and vy 2000 give a ratio of 0.8, interpolate of
			// about 0.141 and distancej of about 570. 1000 * 570 / 2000 rounds to 285, and times 4
			// gives 1140.
			duration = 4 * Math.round(1000 * Math.abs(distancej / totalDelta));
		} else {
			// Example: deltaY 800 over a 1000 px container with no velocity gives (0.8 + 1) * 300
			// = 540.
			duration = (int) ((delta /(float)container + 1) * 300);
		}
		if (DEBUG) {
			LogUtils.d(TAG, "dx:" + deltaX + ",dy:" + deltaY + ",vx:" + vx + ",vy:" + vy + ",duration:" + duration);
		}
		return Math.min(duration, 1200);
	}

	/**
	 * Maps an input from 0 to 1 onto a sine over plus or minus 0.075 pi. The result runs from
	 * about -0.233 to 0.233 and is 0 at 0.5, so the eased distance stays between about 38% and 62%
	 * of the container.
	 */
	float interpolate(float original) {
		 return (float) Math.sin((float) ((original - 0.5f) * (Math.PI * 0.15f)));
	}

	/**
	 * Checks the zones in a fixed order: hitsNext, hitsPrevOrCenter, hitsNextOrCenter, then
	 * hitsPrev. The first hit pages down for the next kinds and up for the prev kinds, so
	 * overlapping zones are settled by that order. Returns false on every path, including when no
	 * zones are set.
	 */
	@Override
	public boolean canScroll(int dx, int dy) {
		if (readingView != null) {
			if (readingView.hitsNext(dx, dy)) {
				setZoomLocked(true);
			} else if (readingView.hitsPrevOrCenter(dx, dy)) {
				setZoomLocked(false);
			} else if (readingView.hitsNextOrCenter(dx, dy)) {
				setZoomLocked(true);
			} else if (readingView.hitsPrev(dx, dy)) {
				setZoomLocked(false);
			} else {
				return false;
			}
		}
		return false;
	} 
	
	/**
	 * Restacks the visible pages around the one at currentIndex, which serves both as a
	 * getItemAtIndex argument and as a visibleItems index. Later pages are laid end to end below
	 * it and earlier pages above it, each keeping its height, with a gap g of dpToPx(0) times
	 * zoomScale. Example: target bottom 1000 puts a 400 px next page at 1000 + g to 1400 + g, and
	 * the page after it starts at 1400 + 2g.
	 */
	@Override
	public void setMaxOffset(int currentIndex, int type) {
		if (type == Integer.MIN_VALUE && LogUtils.isDebug) {
			throw new RuntimeException("the image has illegal params");
		}
		AbsPageHelper target = listView.getItemAtIndex(currentIndex);
		Rect toRect = target.getPageRect();
		int top = toRect.top - (int)(listView.dpToPx(0) * listView.zoomScale);
		int bottom = toRect.bottom + (int)(listView.dpToPx(0) * listView.zoomScale);
		int outerOffset = 0;
		int len = listView.visibleItems.size();
		for (int i = currentIndex+1;  i < len; i++) {
			AbsPageHelper child = listView.visibleItems.get(i);
			Rect rect = child.getPageRect();
			int height = rect.height();
			rect.top = bottom + outerOffset;
			rect.bottom = rect.top + height;
			outerOffset += height+(int)(listView.dpToPx(0) * listView.zoomScale);
		}
		int innerOffset = 0;
		for (int i = currentIndex-1; i >= 0; i--) {
			AbsPageHelper child = listView.visibleItems.get(i);
			Rect rect = child.getPageRect();
			int height = rect.height();
			rect.bottom = top - innerOffset;
			rect.top = rect.bottom - height;
			innerOffset += height+(int)(listView.dpToPx(0) * listView.zoomScale);
		}
		listView.invalidate();
	}
	

	@Override
	public void setCurrentItem(AbsPageHelper item){
		if (item == null) {
			return;
		}
		Rect targetRect = item.getPageRect();
		Object data = item.getData();
		if (targetRect == null || data == null) {
			return;
		}
		// Type 0 pages scale from their original width; other types use the render width, so their
		// base scale is 1. Example: render width 1080, original width 720 and item scale 2 give a
		// base of 1.5 and an image scale of 3.
		float originWidth = item.getItemType() == 0 ? item.getOriginalWidth() : listView.listRenderer.renderRect.width();
		float baseScale = listView.listRenderer.renderRect.width() / originWidth;
		// Without params nothing is sent to the sliding view; with them, the sliding view receives
		// the page bounds and both scales.
		if(null!=params){
			params.setImageX(targetRect.left);
			params.setImageY(targetRect.top);
			params.setImageRight(targetRect.right);
			params.setImageBottom(targetRect.bottom);
			params.setImageScale(baseScale*item.getScale());
			params.setTucaoScale(item.getScale());
			slidingView.setTucaoModel(params);		
		}
	}
	@Override
	public  void setReadingItem(AbsPageHelper item){
		if (item == null) {
			return;
		}
		Rect targetRect = item.getPageRect();
		Object data = item.getData();
		if (targetRect == null || data == null) {
			return;
		}
		float originWidth = item.getItemType() == 0 ? item.getOriginalWidth() : listView.listRenderer.renderRect.width();
		// Unlike setCurrentItem, the base scale divides the renderer's width, and the result stays
		// in params without being sent to the sliding view.
		float baseScale = listView.listRenderer.getWidth() / originWidth;
	
		// While params is null the update is skipped and only a debug log is written.
		if (null==params) {
			LogUtils.d(TAG+"updateImageParams", "params:null");
			return ;
		}
		
		params.setImageX(targetRect.left);
		params.setImageY(targetRect.top);
		params.setImageRight(targetRect.right);
		params.setImageBottom(targetRect.bottom);
		params.setContainerWidth(listView.listRenderer.getWidth());
		params.setContainerHeight(listView.listRenderer.getHeight());
		params.setImageHeight(item.getHeight());
		params.setImageWidth(item.getWidth());
		params.setImageScale(baseScale*item.getScale());
	}
	
	@Override
	public void release(){

		 // Only a type 0 reading page whose data is a ChapterImageInfo is bound. Its current
		 // bounds go into params, and the chapter is passed with those params to the sliding view.
		 if (listView.readingItem != null  && listView.readingItem.getItemType() == 0) {
				Object obj = listView.readingItem.getData();
				if(null==obj || !(obj instanceof ChapterImageInfo)){
					return;
				}
			ChapterImageInfo cell = (ChapterImageInfo)obj;
				Rect targetRect = listView.readingItem.getPageRect();
				if(null!=params){
					params.setImageX(targetRect.left);
					params.setImageY(targetRect.top);
					params.setImageRight(targetRect.right);
					params.setImageBottom(targetRect.bottom);
						slidingView.bindChapter(cell, params);						
				}
			}
	}
}
