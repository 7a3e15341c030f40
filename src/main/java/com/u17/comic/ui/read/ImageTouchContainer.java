/*
 * A horizontal comic page reader that keeps three page slots (previous, current, next), each
 * pairing a comic image view with a tucao overlay view laid out side by side in an absolute
 * layout. The slot arrays are never reordered: the role of each slot comes from the image index
 * stored in imagePos, found through min, center and max. A page turn moves the far slot to the
 * other end, refills it from the adapter and smooth-scrolls the container through the Scroller and
 * computeScroll. On release, the drag offset from the center page decides between turning a page
 * and snapping back. Paging, touch and re-layout read the state that setAdapter builds.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.u17.comic.Config;
import com.u17.comic.adapter.ComicImageAdapter;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.listview.ComicImageContainerView.OnComicImageDisplayListener;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.Vector2Int;
import com.u17.core.view.ScaleGestureDetector;

public class ImageTouchContainer extends AbsoluteLayout implements ImageTouchObserver {
	/**
	 * Gap between neighbouring pages as a share of the page width; a width of 1080 gives a gap of
	 * 216.
	 */
	private static float pageGapRatio = 0.2f;
	
	ComicImageAdapter adapter;											//管理类，接口类，负责获得ImageView。
	private Scroller scroller;											//负责平滑滚动，滑动效果基于scrollTo()实现。
	ComicImageContainerView[] imageViews;								//负责展示图片的View：前，当前，后三个。
	private AbsoluteLayout.LayoutParams imageParams[];					//三个ImageView的布局参数缓存，循环利用，内有显示位置参数。
	private int imageX[];												//位置坐标数组，定义了三个数组元素，对应三个view的横坐标。	
	/**
	 * The three values are always consecutive, such as {5, 6, 7} or, after rotation, {8, 6, 7}.
	 * Min, middle and max therefore identify the previous, current and next slot wherever they sit
	 * in the array.
	 */
	private int imagePos[];											// 位置索引数组，里面是整数值，标识着三个view存放的图片下标，用来配合adapter取出对应的值并写入到imageView内。	
	
	int pageWidth;                   								   //页面宽度，也用来计算页面间距。
	private int pageHeight;
	private int startX;													//初始化页面时的开始横坐标。
	private int pageGap;												//分页间距。
	
	private boolean atFirstPage;										//true ：已在漫画第一页。
	private boolean atLastPage;											//true : 已在漫画最后页。
	/**
	 * Set by onTouchEvent when a release passes the page-turn threshold, and cleared there before
	 * the turn is attempted.
	 */
	boolean pendingNextPage;
	boolean pendingPrePage;
	
	private boolean debugEnabled = ULog.isDebugImageTouchContainer;	    //调试模式
	float touchSlop = 5.0f;
	
	private boolean inScroll = false;									//是否已经在滑动中。
	private OnViewPortListener viewPortListener;						//视口监听器：页面进入或退出视口时回调。
	ImageTouchProgressUnit progressUnit = null;						    //进度单元： 进度调整结构。
	private OnOutImageEdgeListner outImageEdgeListener;
	OnCenterTouchListener centerTouchListener;
	private OnComicImageDisplayListener comicImageDisplayListener;		//图片显示监听器，转交给各图片View。
	
	TucaoContainerView[] tucaoViews;

	private AbsoluteLayout.LayoutParams tucaoParams[];
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	private static String logTag=ImageTouchContainer.class.getSimpleName();
	
	private Handler handler=new Handler();
	
	public interface OnViewPortListener {
		/**
		 * 进入视口
		 * @param pos
		 */
		void onEnterViewPort(int pos);

		/**
		 * 退出视口
		 * @param pos
		 */
		void onExiteViewPort(int pos);
	}

	public void setProgressUnit(ImageTouchProgressUnit pg) {
		progressUnit = pg;
	}	
	
	public ImageTouchContainer(Context context) {
		super(context);
		initView();
	}
	
	public ImageTouchContainer(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView();
	}

	/**
	 * pageHeight -1 is the layout constant for match-parent, so each page fills the container
	 * height. The page gap is derived from the initial window width, and reLayoutImageView
	 * recomputes both.
	 */
	private void initView() {
		imageViews = new ComicImageContainerView[3];
		imageParams = new AbsoluteLayout.LayoutParams[3];
		
		tucaoViews = new TucaoContainerView[3];
		tucaoParams = new AbsoluteLayout.LayoutParams[3];
		
		imagePos = new int[3];
		imageX = new int[3];
		
		{

			pageWidth = ContextUtil.getMaxWindowDisplaySize(getContext()).width;
			pageHeight = -1;
		}
		
		gestureDetector = new GestureDetector(getContext(), new GestureListener());

		scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
		
		scroller = new Scroller(getContext());
		pageGap = (int) (pageWidth * pageGapRatio);
		
		pendingNextPage = false;
		pendingPrePage = false;
	}
	
	/**
	 * 设置Image适配器和初始Image。
	 * @param adapter Adapter
	 * @param pos 初始Image位置
	 */
	public void setAdapter(ComicImageAdapter adapter, int pos) {
		this.adapter=adapter;
		// Trace with width 1080 and gap 216: startX is -1728, so the slots land at x -1512, 0 and
		// 1512. The center page sits at scroll position 0, and each neighbour is 2 gaps (432 px)
		// away from it.
		startX = -((pageWidth + (pageGap * 3)));									//先退出可视区域。
		int thisStartX = startX;
		// The slots get pos-1, pos and pos+1. At the first page this stores -1, and loadPageViews
		// then leaves that slot without views.
		int thisPos = pos - 1;
		for (int i = 0; i < 3; i++) {
			thisStartX += pageGap;													//先滑动一个pageGap，然后，通过imagePos数组建立地址索引
			imagePos[i] = thisPos;
			imageX[i] = thisStartX;
			thisStartX += pageGap + pageWidth;
			thisPos++;
		}
		resetPages(true);
		// Set from the index the center slot holds, so a single-image adapter marks both the first
		// and last flags.
		if (getCenterPos() >= adapter.getCount() -1){
			atLastPage = true;
		} else {
			atLastPage = false;
		}
		if (getCenterPos() <= 0){
			atFirstPage = true;
		} else {
			atFirstPage = false;
		}
		if (viewPortListener != null) {
			viewPortListener.onEnterViewPort(pos);//当前检索到的中间View进入视口。
		}
		ComicImageContainerView cicView = imageViews[1];
		if(debugEnabled){
			ULog.record(logTag+"  initImageView","cicView:"+"is onEnterViewPort()"+",is null:"+(cicView==null?true:false));
		}
		if (cicView != null) {
			cicView.onEnterViewPort();//该中间View自己进入视口。
		}
		TucaoContainerView tucaoView = tucaoViews[1];
		if (tucaoView != null) {
			tucaoView.onEnterViewPort();//吐槽View同时进入视口。
		}
	}

	/**
	 * An empty slot gets new views only when its index lies within 0..count-1; otherwise the slot
	 * stays null and the fresh tucao view is not kept. A filled slot is recycled: the adapter
	 * rebinds the existing image view, or its image is cleared when the index falls outside the
	 * adapter.
	 */
	private void loadPageViews(int index) {
		ComicImageContainerView cicView = imageViews[index];
		TucaoContainerView tucaoView = tucaoViews[index];
		int cicPos = imagePos[index] ;
		//如果缺少，负责补充。
		if (cicView == null) {//一个view都没有启用。
			if (tucaoView == null) {//吐槽View缺少时新建。
				tucaoView = new TucaoContainerView(getContext());
			}
			if (cicPos >= 0 && cicPos < adapter.getCount()) {
				cicView = (ComicImageContainerView) adapter.getView(cicPos,null,null);//getView内通过对cicview内的方法来实现对数据的填充。
				if (comicImageDisplayListener != null) 
					{
						cicView.setOnComicImageDisplayListener(comicImageDisplayListener);
					}
				
				android.widget.AbsoluteLayout.LayoutParams cicParm = getImageParams(index);
				android.widget.AbsoluteLayout.LayoutParams tucaoParm = getTucaoParams(index);
				imageViews[index] = cicView;
				
				tucaoViews[index] = tucaoView;
				
				//最后填充图像索引和图片。
				addView(cicView,cicParm);
				addView(tucaoView,tucaoParm);
			}
		} else {//已经存在这两个view，不是补充缺少的view，而是重新设置内容。
			if (tucaoView != null) {//已有吐槽View则重置。
				tucaoView.reset();
			}
			if (cicPos >= 0 && cicPos < adapter.getCount()) {//如果该图片位置在合理范围内，就重新填充Image
				adapter.getView(cicPos,cicView, null);
			}else {
				cicView.setImage(null);//如果没有合理的位置，就清空图片。
			}
		}
	}

	/**
	 * The center page loads first so the visible page is ready soonest. The neighbour in the
	 * direction of travel comes next and the one behind comes last.
	 */
	private void resetPages( boolean forward) {
		int firstIndex = getSlotOf(1);											// 先重置中间项。
		loadPageViews(firstIndex);
		int thisIndex =forward?getSlotOf(2):getSlotOf(0);
		loadPageViews(thisIndex);
		thisIndex = forward?getSlotOf(0):getSlotOf(2);						// 然后，根据方向决定前后顺序。
		loadPageViews(thisIndex);
	}

	/**
	 * Mutates the cached params in place, so the new x and size take effect at the next layout
	 * pass or when the view is added again with these params.
	 */
	private void updateLayoutParams(int spot) {										//更新view的布局参数。其实也就是位置坐标索引。
		android.widget.AbsoluteLayout.LayoutParams cicParm = getImageParams(spot);
		 
		cicParm.x = imageX[spot];
		cicParm.width = pageWidth;
		cicParm.height = pageHeight;
		cicParm.y = 0;
		
		AbsoluteLayout.LayoutParams tucaoParm = getTucaoParams(spot);
		tucaoParm.x = imageX[spot];
		tucaoParm.width = pageWidth;
		tucaoParm.height = pageHeight;
		tucaoParm.y = 0;
	}

	/**
	 * Params are created lazily once per slot and reused on every refill, so image and tucao
	 * positions are always changed through these two caches.
	 */
	private android.widget.AbsoluteLayout.LayoutParams getImageParams(int spot) {
		android.widget.AbsoluteLayout.LayoutParams cicParm = imageParams[spot];
		if (cicParm == null) {
			cicParm = new android.widget.AbsoluteLayout.LayoutParams(pageWidth, pageHeight, imageX[spot], 0);
			imageParams[spot] = cicParm;
		}
		return cicParm;
	}
	
	private android.widget.AbsoluteLayout.LayoutParams getTucaoParams(int spot) {
		android.widget.AbsoluteLayout.LayoutParams tucaoParm = tucaoParams[spot];
		
		if (tucaoParm == null) {
			tucaoParm = new android.widget.AbsoluteLayout.LayoutParams(pageWidth, pageHeight, imageX[spot], 0);
			tucaoParams[spot] = tucaoParm;
		}
		return tucaoParm;
	}
	
	/**
	 * 相当于列表首项。
	 * @return
	 */
	private int getMinPos() {												//三个值保存图片下标，将最小的值寻找出来
		// Returns Integer.MAX_VALUE only if the array were empty, which cannot happen with the
		// fixed three slots.
		int pos = Integer.MAX_VALUE;
		for (int i = 0; i < 3; i++) {
			if (imagePos[i] < pos) {
				pos = imagePos[i];
			}
		}
		return pos;
	}

	private int getMaxPos() {
		int pos = Integer.MIN_VALUE;
		for (int i = 0; i < 3; i++) {
			if (imagePos[i] > pos) {
				pos = imagePos[i];
			}
		}
		return pos;
	}

	/**
	 * 获得当前显示图片的位置。
	 * @return
	 */
	private int getCenterPos() {
		// Because the three indices are consecutive, (max + min) / 2 is the middle one: with {8,
		// 6, 7} it gives (8 + 6) / 2 = 7.
		return (getMaxPos() + getMinPos()) / 2;
	}

	/**
	 * Maps a role (0 previous, 1 current, 2 next) to the slot holding that index. With imagePos
	 * {7, 5, 6}, key 0 gives slot 1, key 1 gives slot 2 and key 2 gives slot 0. Any other key
	 * searches for index 0, and slot 0 is the fallback.
	 */
	final int getSlotOf( int key) {
		int pos;
		if (key == 0) {
			pos = getMinPos();
		} else if (key == 1) {
			pos = getCenterPos();
		} else if (key == 2) { 
			pos = getMaxPos();
		} else {
			pos = 0;
		}
		for (int i = 0; i < 3; i++) {
			if (imagePos[i] == pos) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Landscape takes the longer screen side as the page width and portrait takes the shorter,
	 * whatever order the screen size reports them in.
	 */
	public void reLayoutImageView( int orientation) {			//根据屏幕方向重新布局。
		Vector2Int pageSize = ContextUtil.getScreenSize(getContext());						//判断横屏还是竖屏。高度，宽度有可能互换。
		int width = pageSize.width;
		int height = pageSize.height;
		int newWidth;
		int newHeight;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			//横屏时页宽取较长边。
			if(width < height){
				newWidth = height;
				newHeight = width;
			}else{
				newWidth = width;
				newHeight = height;
			}
		}
		else
		{
			//竖屏时页宽取较短边。
			if(width > height){
				newWidth = height;
				newHeight = width;
			}else{
				newWidth = width;
				newHeight = height;
			}
		}
		
		pageHeight = -1;
		pageWidth = newWidth;
		pageGap = (int) (pageWidth * pageGapRatio);

		// Slots are placed in role order with the same gap pattern as setAdapter, so the current
		// page returns to x = 0 whatever scrolling or rotation happened before.
		startX = -((pageWidth + (pageGap * 3)));									//先退出可视区域。
		int thisStartX = startX;
		for (int i = 0; i < 3; i++) {
			int index = getSlotOf(i);
			thisStartX += pageGap;													//先滑动一个pageGap，然后，通过imagePos数组建立地址索引
			imageX[index] = thisStartX;
			updateLayoutParams(index);
			thisStartX += + pageGap + pageWidth;
		}
		
		// Any running animation is stopped first; otherwise computeScroll would keep applying
		// targets based on the old width after scrollTo resets the view.
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		scrollTo(0, 0);
		int cindex = getSlotOf(1);
		
		// Every slot refits its bitmap to the new size, but only the current page reports its
		// display parameters, which requires progressUnit to be set whenever that result is
		// non-null.
		ImageDisplayParams float3 =null;
		for(int i = 0;i < 3;++i)
		{
			if(imageViews[i] != null){
				float3 = imageViews[i].relayoutBitmap(pageWidth,newHeight);
				if(i == cindex){
				//只有中间的view需要向上汇报参数。
					if(float3 != null){
						progressUnit.updateImageParams(float3);
					} 
				}
			}
		}
		requestLayout();
	}

	public boolean canChangePage() {
		if (adapter != null) {
			return adapter.getCount() != 0;
		}
		return false;
	}
	
	/**
	 * Jumps to any index without animation. Out-of-range or unchanged targets are ignored, and the
	 * printed line only logs the index equal to the count before it is rejected.
	 */
	public void setSelectionImage(int pos) {//更换中心位置，三个view的位置索引重置。
		if (adapter == null){
			return;
		}
		if(pos==adapter.getCount()){
			System.out.println("==pos value = mAdapter.value = "+pos);
		}
		if (pos < 0 || pos >= adapter.getCount() ) {
			return;
		}

		int midPos = getCenterPos();
		if (pos == midPos) 
		{
			return;
		}

		if (viewPortListener != null) {
			viewPortListener.onExiteViewPort(midPos);						//通知上层退出可视区域。
		}

		// The slot that was current stays current and keeps its x position; only the indices of
		// all three slots are rewritten and reloaded.
		int midIndex = getSlotOf( 1);
		imageViews[midIndex].onExitViewPort();
		
		tucaoViews[midIndex].onExitViewPort();
		if(debugEnabled){
			ULog.record(logTag+"setSelectionImage","onViewPortListener:onExiteViewPort"+midPos+",ImageViewContainer:onExitViewPort"+midIndex);
		}
		
		// The direction only chooses which neighbour resetPages refills first.
		boolean forward = pos >= midPos;
		//修改后中间项位置不变，前一项和后一项分别减1，加1
		int firstIndex = (getSlotOf( 0));
		int lastIndex = (getSlotOf( 2));

		imagePos[firstIndex] = pos - 1; 										//修改位置索引。
		imagePos[midIndex] = pos;
		imagePos[lastIndex] = pos + 1;
		
		if(debugEnabled){
			ULog.record(logTag+"setSelectionImage","imagePos[firstIndex]:"+firstIndex+"imagePos[centerIndex]:"+midIndex+"imagePos[lastIndex]:"+lastIndex);
		}
		
		if (getCenterPos() >= adapter.getCount() -1){
			atLastPage = true;
		} else {
			atLastPage = false;
		}
		if (getCenterPos() <= 0){
			atFirstPage = true;
		} else {
			atFirstPage = false;
		}
		resetPages( forward);
		if (viewPortListener != null) {
			viewPortListener.onEnterViewPort(pos);
		}
		imageViews[midIndex].onEnterViewPort();//中间的view重新进入视口。
		tucaoViews[midIndex].onEnterViewPort();
	}

	/**
	 * Clears the image data of every existing image view; slots and listeners remain in place.
	 */
	public void destroy() {
		if (adapter != null) {
			for (int i = 0; i < 3; i++) {
				ComicImageContainerView thisView = imageViews[i];//释放图片数据。
				if (thisView != null) {
					thisView.setComicImageData(null);
				}
			}
		}
	}
	
	public TucaoContainerView[] getAllTucaoView(){
		return tucaoViews;
	}
	
	public ComicImageContainerView[] getAllImageView()
	{
		return imageViews;
	} 
	
	public TucaoContainerView getDisplayedTucaoView() {
		
		int midIndex = getSlotOf( 1);
		return tucaoViews[midIndex];
	}
	
	public ComicImageContainerView getDisplayedImageView() {
		
		int midIndex = getSlotOf( 1);
		return imageViews[midIndex];
	}

	public void setOnComicImageDisplayListener(OnComicImageDisplayListener l) {
		comicImageDisplayListener = l;
	}

	public void setOnViewPortListener(OnViewPortListener l) {
		viewPortListener = l;
	}

	public void setOnOutImageEdgeListner(OnOutImageEdgeListner l) {
		outImageEdgeListener = l;
	}
	
	public void setOnCenterTouchListener(OnCenterTouchListener l)
	{
		centerTouchListener = l;
	}

	public static interface OnOutImageEdgeListner {
		boolean onOutImageEdge( boolean leftDirect);
	}
	
	public static interface OnCenterTouchListener{
		void onCenterTouch();
	}

	/**
	 * 翻到下一页
	 * 即当前显示下一个View视图，并隐藏上一个View
	 */
	public boolean changeToNextPage() {		
		// Recycles the previous slot: it takes index max+1 and is placed 2 gaps past the next
		// page's right edge. With next at 1512..2592 and gap 216, it goes to 2592 + 432 = 3024.
		if (!atLastPage) {
			int midIndex = getSlotOf( 1);
			int firstIndex = getSlotOf( 0);
			int lastIndex = getSlotOf( 2);
			
			int midPos = getCenterPos();//返回焦点位置。
			int maxPos = getMaxPos();

			int[] backPos = this.imagePos;
			ComicImageContainerView midImageView = imageViews[midIndex];
			ComicImageContainerView firstImageView = imageViews[firstIndex];
			ComicImageContainerView lastImageView = imageViews[lastIndex];
			
			TucaoContainerView midTucaoView = tucaoViews[midIndex];
			TucaoContainerView firstTucaoView = tucaoViews[firstIndex];
			TucaoContainerView lastTucaoView = tucaoViews[lastIndex];
			
			// The offset of the scroll from the current page's left edge. While an animation runs,
			// its final X is used, so quick repeated turns add up instead of restarting from a
			// midway position.
			int nowFrom = scroller.isFinished() ? getScrollX() - midImageView.getLeft()
					: scroller.getFinalX() - midImageView.getLeft();
			
			// A recycled view is removed and added again with its updated params. A slot that had
			// no views, such as index -1, instead gets new views added inside loadPageViews.
			if (firstImageView != null) {
				removeView(firstImageView);
				removeView(firstTucaoView);
			}
			
			imagePos[firstIndex] = maxPos + 1;//移动前一页到后一页的下标指定上，
			imageX[firstIndex] = lastImageView.getRight() + pageGap * 2;

			loadPageViews(firstIndex);
			updateLayoutParams(firstIndex);

			if (firstImageView == null) {
				firstImageView = imageViews[firstIndex];
				firstTucaoView = tucaoViews[firstIndex];
			} else {
				addView(firstImageView, getImageParams(firstIndex));
				addView(firstTucaoView, getTucaoParams(firstIndex));
			}

			if (midPos >= 0) {
				atFirstPage = false;
			}
			// The recycled slot reaching the adapter count means the page just scrolled to is the
			// last one. With 10 images and old max 9, the new index 10 sets the flag.
			if (imagePos[firstIndex] >= adapter.getCount()) {
				atLastPage = true;
			}
			
			// Scrolls so the old next page's left edge ends at the scroll position. With width
			// 1080, gap 216 and 300 px already dragged, dx = 1080 + 432 - 300 = 1212.
			smoothScrollBy(midImageView.getWidth() + pageGap * 2 - nowFrom, 0);
			
			// Viewport callbacks go out in order: the old center exits first, then the old max,
			// now the center, enters.
			if (viewPortListener != null) {
				viewPortListener.onExiteViewPort(midPos);
			}
			midImageView.onExitViewPort();
			midTucaoView.onExitViewPort();
			if (viewPortListener != null) {
				viewPortListener.onEnterViewPort(maxPos);
			}
			lastImageView.onEnterViewPort();
			lastTucaoView.onEnterViewPort();
		 
		} else {
			if (outImageEdgeListener != null) {
				return outImageEdgeListener.onOutImageEdge(false);
			} 
			return false;
		}
		
		return true;
	}

	/**
	 * 翻到上一页
	 * 即当前显示上一个View视图，并隐藏下一个View
	 */
	public boolean changeToPrePage() {
		ULog.record(logTag+"changetoprepage","向前翻页了");
		if (!atFirstPage) {
			int midIndex = getSlotOf( 1);
			int firstIndex = getSlotOf( 0);
			int lastIndex = getSlotOf( 2);
			
			int midPos = getCenterPos();
			int maxPos = getMaxPos();
			int minPos = getMinPos();

			ComicImageContainerView midImageView = imageViews[midIndex];
			ComicImageContainerView firstImageView = imageViews[firstIndex];
			ComicImageContainerView lastImageView = imageViews[lastIndex];
			
			TucaoContainerView midTucaoView = tucaoViews[midIndex];
			TucaoContainerView firstTucaoView = tucaoViews[firstIndex];
			TucaoContainerView lastTucaoView = tucaoViews[lastIndex];
			
			int nowFrom = scroller.isFinished() ? getScrollX() - midImageView.getLeft()
					: scroller.getFinalX() - midImageView.getLeft();//相对中间页的偏移。
			
			if (lastImageView != null) {
				removeView(lastImageView);
				removeView(lastTucaoView);
			}
			
			// Mirror of the forward turn: the next slot becomes min-1 and sits a full width plus 2
			// gaps left of the previous page. From -1512 that is -1512 - 432 - 1080 = -3024.
			imagePos[lastIndex] = minPos - 1;
			imageX[lastIndex] = firstImageView.getLeft() - pageGap * 2 - pageWidth;
			
			loadPageViews(lastIndex);
			updateLayoutParams(lastIndex);

			if (lastImageView == null) {
				lastImageView = imageViews[lastIndex];
				lastTucaoView = tucaoViews[lastIndex];
			} else {
				addView(lastImageView, getImageParams(lastIndex));
				addView(lastTucaoView, getTucaoParams(lastIndex));
			}

			if (midPos < adapter.getCount()) {
				atLastPage = false;
			}
			// An index below zero means the page being scrolled to is image 0.
			if (imagePos[lastIndex] < 0) {
				atFirstPage = true;
			}		
			
			smoothScrollBy(-firstImageView.getWidth() - pageGap * 2 - nowFrom, 0);

			if (viewPortListener != null) {
				viewPortListener.onExiteViewPort(midPos);
			}
			midImageView.onExitViewPort();
			midTucaoView.onExitViewPort();
			if (viewPortListener != null) {
				viewPortListener.onEnterViewPort(minPos);
			}
			firstImageView.onEnterViewPort();
			firstTucaoView.onEnterViewPort();

		} else {
			if (outImageEdgeListener != null) {
				return outImageEdgeListener.onOutImageEdge(true);
			} 
			return false;
		}
		return true;
	}

	/** 触屏事件处理 */
	@Override
	public boolean onTouchEvent( MotionEvent event) {
		// Only single-pointer events reach the tap and double-tap detector. Every event, including
		// each early return, is also passed once to the scale detector.
		if(event.getPointerCount() == 1){//当点数为1时，就用手势监听器处理手势过程。
			gestureDetector.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_UP){
				boolean tap = Config.getInstance().isNextPage(getContext());
				final int midIndex = getSlotOf( 1);
				final ComicImageContainerView midImageView = imageViews[midIndex];
	
				int nowFrom = getScrollX();
				if (!scroller.isFinished()) {
					nowFrom = scroller.getFinalX();
				}
				if(debugEnabled){
					ULog.record(logTag+"--fixContainerLocation()","scrollX:"+nowFrom);
				}
				if(debugEnabled){
					ULog.record(logTag+"--fixContainerLocation()","scrollX:"+nowFrom+"left:"+midImageView.getLeft());
				}
				// The drag offset is measured against the current page's left edge, or against the
				// animation's target if one is still running.
				nowFrom -= midImageView.getLeft();
			
				// With a gap of 216 the threshold is 432 px. A negative offset means the content
				// was dragged toward the previous page.
				if (Math.abs(nowFrom) >= pageGap*2 ) {//滑动超过两个pageGap才算翻页
					if (nowFrom < 0) {
						pendingPrePage =true;
					}
					else {
						pendingNextPage = true;
					}
				}
				if (pendingNextPage) {
					pendingNextPage = false;
					// The config setting gates page turns. When it is off, or when the turn is
					// refused at an edge, control falls through to the snap-back below.
					if (tap) {
						if (changeToNextPage()) {
							scaleGestureDetector.onTouchEvent(event);
							return true;
						}
					}
				}
				if (pendingPrePage) {
					pendingPrePage = false;
					if (tap) {
						if (changeToPrePage()) {
							scaleGestureDetector.onTouchEvent(event);
							return true;
						}
					}
				}
				
				// Scrolls back by the whole offset so the current page realigns at its left edge.
				if (nowFrom != 0) {//当抬手时如果不在中央，就会平滑的移动去中央。
					smoothScrollBy(-(nowFrom), 0);
				}
				
			}
		}
		scaleGestureDetector.onTouchEvent(event);
		return true;
	}

	public int getSelectPos() {
		return getCenterPos();
	}
	
	/**
	 * Duration is 2.5 ms per pixel, capped at 1300 ms, and values strictly between 300 and 800
	 * become 300. A 200 px move (500 ms) becomes 300 ms, 100 px stays at 250 ms, and 1212 px (3030
	 * ms) is capped to 1300 ms.
	 */
	final void smoothScrollBy(int dx, int dy) {
		int duration;
		int sx = getScrollX();																		//屏幕当前位置x坐标。
		int sy = getScrollY();																		//屏幕当前位置y坐标。
		double num = Math.sqrt(dx * dx + 0);														//移动距离。
		int fNum = (int) (num / scrollDurationFactor);												//按距离计算移动时间。
		// A running animation is folded into the new one: the new target is the old final X plus
		// dx, measured from the current position. The duration was already computed from the
		// original dx.
		if (!scroller.isFinished()) {
			dx=scroller.getFinalX() - sx + dx;//叠加尚未完成的滚动
			dy=scroller.getFinalY() - sy + 0;
		}
		
		//限制最大移动时间，300到800之间的取300。
		duration = Math.min(fNum, maxScrollDuration);
		if(duration<800&&duration>300){
			duration = 300;
		}
		scroller.startScroll(sx, sy, dx, dy, duration);
		postInvalidate();
	}
	
	static int defaultScrollDuration = 500;
	private static int maxScrollDuration = 1300;						//最大移动时间：1300毫秒。
	private static float scrollDurationFactor = 0.4f;					//移动时间 = 距离 / 该系数。
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int scrollX = getScrollX();
			Math.abs(scroller.getFinalX() - scrollX);
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	public static int PAGE_MOVE_SPEED = 1600;							// 翻页移动速度。
	public static float SCALE_MOVE_SPEED = 3.0f; 						// 放大时移动速度。 
	public static int PAGE_MOVE_MAX_TIME = 300;							// 300毫秒，移动到底的时间。
	public static int SCALE_MOVE_MAX_TIME = 50;							// 50毫秒，移动到底的时间。
	
	/**
	 * While pinching, the container pans horizontally so the content follows the fingers' focus
	 * point.
	 */
	private class ScaleListener implements ScaleGestureDetector.OnScaleListener {
		
		private int beginScrollX;
		private float focusX;
		
		@Override
		public boolean onScaleStart(ScaleGestureDetector detector) {
			if(centerTouchListener != null)
			{
				 centerTouchListener.onCenterTouch();
			}
			//获得缩放焦点x坐标,再加上 0.5f 。是因为需要四舍五入获取像素整体值。
			focusX = detector.getFocusX() + 0.5f;
			beginScrollX = getScrollX();
			// Stops any page animation so it cannot fight the pan applied in onScale.
			scroller.forceFinished(true);  //该方法强制停止当前滚动。
			if(debugEnabled){
				ULog.record(logTag+"ScaleListener.onScaleStart()","Scroller.isFinished()"+scroller.isFinished()+","+"focusX:"+focusX+","+"beginScrollX:"+beginScrollX);
			}
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			inScroll = false;
		}
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			int thisFocusX = (int) (detector.getFocusX() + 0.5f);
			//缩放时跟随焦点横向移动。
			scrollBy((int) (focusX - thisFocusX), 0);
			focusX = thisFocusX;
			return true;
		}
	}
	
	@Override
	public void onImageChanged(Image data, int position, ImageDisplayParams imageParams) {//空实现。
	}

	//触发image具体布局结构
	@Override
	public void onImageParamsChanged(ImageDisplayParams params) {//ui触发
		int midIndex = getSlotOf( 1);
		ComicImageContainerView midfirstIndex1View = imageViews[midIndex];
		TucaoContainerView midfirstIndex2View = tucaoViews[midIndex];
		
		midfirstIndex1View.onImageParamsChanged(params);
		midfirstIndex2View.onImageParamsChanged(params);
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed( MotionEvent e) {
			if(centerTouchListener != null){
				centerTouchListener.onCenterTouch();
			}
			return true;
		}
		
		/**
		 * 双击的动作响应
		 */
		@Override
		public boolean onDoubleTap( MotionEvent e) {
			int midIndex = getSlotOf( 1);
			final ComicImageContainerView midImageView = imageViews[midIndex];
			// The raw screen x of the tap is passed to the current image view, which uses it as
			// the focus for the double-tap response.
			midImageView.onDoubleTap(e.getRawX());//传入焦点位置，用于图片的中心调整。
			return true;
		}
	}
}
