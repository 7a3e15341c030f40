/*
 * Base page controller for the reader's ListImageView. It holds the touch-zone unit, the display
 * parameters and a lazily created FlingRunnable, and turns edge taps, flings and page-scroll
 * requests into scroll distances on the list view. Subclasses supply layoutPage, which bindPage
 * calls after measuring a helper at the list's current scale. pageScroll finds the helper at the
 * reading position, works out a distance from its bounds and viewport zone, and passes it to
 * startFling with a duration from computeFlingDuration. bindTouchProgressUnit should run before
 * the display-parameter updates, which skip or return while displayParams is null.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Rect;

import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.phone.read.core.OnReadViewTouchListener;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.ui.ImageTouchProgressUnit;
import com.u17.utils.ContextUtil;
import com.u17.utils.ULog;
import com.u17.utils.Vector2Int;
import com.umeng.analytics.MobclickAgent;

public abstract class PageControler implements IPageController{
	private static final String TAG=PageControler.class.getSimpleName();
	private static final boolean DEBUG=false;
	
	protected ImageDisplayParams displayParams;
	public boolean enabled=true; 
	public boolean locked=false; 
	protected ListImageView listView;
	boolean dragging = false;
	protected Context context;
	

	public int edgeThreshold = 0;
	public int minGap = 0;
	protected FlingRunnable flingRunnable;
	protected ImageTouchProgressUnit touchProgressUnit;
	
	protected SlidingImageView slidingImageView;
	protected OnReadViewTouchListener touchListener;
	
	public PageControler(ListImageView listView,Context context){
		this.listView=listView;
		this.context=context;
		// Both values are fixed dp sizes (80 and 10) converted to pixels once, for this context,
		// at construction.
		this.edgeThreshold = ContextUtil.dipToPx(this.context, 80.0F);
		this.minGap = ContextUtil.dipToPx(this.context, 10.0F);
	}
	
	abstract void layoutPage(int firstPosition, final boolean isDirectNext, final int leftTopValue, final AbsPageHelper currentHelper,
                             int scaledWidth, int scaledHeight);
	
	//标准api
	@Override
	public void bindTouchProgressUnit(ImageTouchProgressUnit unit){
		this.touchProgressUnit=unit;
		// displayParams is read from the unit here and read again in updateDisplaySize after
		// layoutZones, so the field follows the object the unit holds at that point.
		displayParams=touchProgressUnit.getDisplayParams();
	}
	public ImageTouchProgressUnit getTouchProgressUnit(){
		return touchProgressUnit;
	}
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	@Override
	public void setSlidingImageView(SlidingImageView slidingImageView) {
		this.slidingImageView=slidingImageView;
	}
	@Override
	public void updateDisplaySize(int width, int height) {
		if(touchProgressUnit != null){
			touchProgressUnit.layoutZones(new Vector2Int(width, height));
			displayParams=touchProgressUnit.getDisplayParams();
		}
	}
	@Override
	public void onFocusChanged(boolean hasFocus) {
		// With no adapter or an empty one, nothing is relaid out.
		if(listView.adapter !=null && !listView.adapter.isEmpty()){
			listView.requestRelayout();
			refreshLayout();
		}
	}
	@Override
	public void onSizeChanged(int w, int h) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}	
	/**
	 * 找出参与手势的item
	 */
	@Override
	public int findVisiblePosition(int x, int y){
		int firstForwardChildIndex = 0, lastForwardChildIndex=0;
		int visibleCount = listView.getChildCount();
		if(visibleCount > 0){
			if(listView.isForward){
				firstForwardChildIndex = 0;
				while(firstForwardChildIndex < visibleCount){
					AbsPageHelper helper = listView.getChildHelper(firstForwardChildIndex);
					if(helper != null && y <= helper.getBounds().bottom){
						return firstForwardChildIndex;
					}
					firstForwardChildIndex++;
				}
			}else{
				lastForwardChildIndex = visibleCount - 1;
				while(lastForwardChildIndex >= 0){
					AbsPageHelper helper = listView.getChildHelper(lastForwardChildIndex);
					if(helper != null && y >= helper.getBounds().top){
						return lastForwardChildIndex;
					}
					lastForwardChildIndex--;
				}
			}
		}
		return -1;
	}
	@Override
	public boolean isAtEdge() {
		return false;
	}
	@Override
	public void onLayoutChanged() {}	
	@Override
	public void onStop() {}
	
	@Override
	public void flingAt(int x, int y) {
		// The point is passed as both ends of the alignment, with zero velocity.
		align(y, y, x, x, 0F, 0F);
	}
	@Override
	public boolean canFling() {
		return false;
	}
	@Override
	public boolean isReady() {
		return true;
	}
	@Override
	public void bindPage(int index,int page, boolean isNext, int offset) {
		// index selects the adapter's helper, while page becomes layoutPage's firstPosition. The
		// helper is measured first so that its scaled width and height match listView.scale.
		AbsPageHelper helper = listView.adapter.getHelper(index);
		if(helper != null){
			helper.measure(listView.scale,this.isAtEdge());
			layoutPage(page, isNext, offset, helper, helper.getScaledWidth(), helper.getScaledHeight());
			if(helper.isError()){
				helper.attach(listView, listView.viewport.bounds, false);
			}
		}
	}
	public void registerHelper(AbsPageHelper helper,SingleImageHelper singleHelper){
		listView.adapter.registerHelper(helper, singleHelper);
	}
	public void registerChildHelper(ChildImageHelper child){
		listView.adapter.registerChildHelper(child);
	}
	@Override
	public void notifyPagesChanged(int xoffset,int yOffset){
		// Does nothing when there are no helpers. Otherwise every helper is shifted, the list is
		// redrawn, and then the onPagesChanged hook runs.
		if(listView.helpers==null || listView.helpers.size()==0)
			return;
		for(AbsPageHelper helper:listView.helpers)
			helper.offsetBy(xoffset, yOffset, listView);
		listView.redraw();//重画
		onPagesChanged(xoffset, yOffset);
	}
	@Override
	public void onPagesChanged(int x,int y){
		// The base version returns on both paths.
		if(listView.currentHelper==null)
			return;
	}
	protected void clampFirstPosition(){
		// Clamps to [-1, pageCount-1], then any negative result becomes 0. For example, pageCount
		// 0 gives -1, which then becomes 0.
		listView.firstPosition=Math.max(listView.firstPosition, -1);
		listView.firstPosition=Math.min(listView.firstPosition, listView.pageCount-1);
		if(listView.firstPosition<0)
			listView.firstPosition=0;
	}
	public void resetMinGap(){
		// Only clears the gap in single-page mode; nothing here sets it back to the 10dp value.
		if(listView.adapter.isSinglePage())
			minGap=0;
	}
	public boolean isAtLastPage(){
		// True when there are no children. Otherwise the last visible position must be the
		// adapter's final page, its filled bottom must be within the viewport, and loading must be
		// finished. Example: firstPosition 8 with 2 children gives lastPos 9, which matches a
		// 10-page adapter.
		boolean last=true;
		int count=listView.getChildCount();
		if(count>0){
            int lastPos = count + listView.firstPosition-1;
            int visibleLastIndex = listView.getFillChildBottom();
			last = lastPos == listView.adapter.getPageCount()-1 && visibleLastIndex <= listView.viewport.getBottom() && listView.adapter.isLoadFinished();
		}
		return last;
	}
	
	@Override
	public void onScrollFinished(boolean direction) {
		
	}
	@Override
	public void startFling(int velocityX,int velocityY,int duration){
		// The runnable is created on first use and then reused. stopFling does nothing if no fling
		// was ever started.
		if(flingRunnable==null)
			flingRunnable=new FlingRunnable(listView);
		flingRunnable.flingWithDuration(velocityX, velocityY, duration);
	}
	@Override
	public void stopFling(){
		if(null!=flingRunnable)
			flingRunnable.endFling();
	}
	@Override
	public void flingBy(int velocityX,int velocityY){
		if(flingRunnable==null)
			flingRunnable=new FlingRunnable(listView);
		// Both velocities are negated before being handed to fling.
		flingRunnable.fling(-velocityX, -velocityY);
	}
	@Override
	public boolean resumeFling(){
		// Any running fling is ended before the double-tap zoom starts. The method always returns
		// true.
		if(flingRunnable==null)
			flingRunnable=new FlingRunnable(listView);
		else
			flingRunnable.endFling();
		flingRunnable.doubleTapZoom();
		return true;
	}
	@Override
	public void finishFling(){
		// As in resumeFling, a running fling is ended first, then zoomOut runs.
		if(flingRunnable==null)
			flingRunnable=new FlingRunnable(listView);
		else
			flingRunnable.endFling();
		flingRunnable.zoomOut();
	}
	@Override
	public int computeFlingDuration(int deltaX,int deltaY,int vx,int vy){
		// Uses viewport width for mostly horizontal deltas and height otherwise. Example: height
		// 1000, deltaY 800, vy 2000: interpolate(0.8)≈0.141 gives x≈570, so the duration is
		// round(285.2)*4=1140. With zero velocity it is (0.8+1)*300=540. The result is capped at
		// 1200 ms.
		int dura=0;
		int absX=Math.abs(deltaX),absY=Math.abs(deltaY);
		boolean horizontal=absX>absY;
		int xv=(int)Math.sqrt(vx*vx+vy*vy), dt1=(int)Math.sqrt(deltaX*deltaX+deltaY*deltaY),dt2;
		if (horizontal) {
			dt2=listView.viewport.getWidth();
		}else{
			dt2=listView.viewport.getHeight();
		}
		
		int half=dt2/2;
		float x = interpolate(Math.min(1f, dt1*1.0f/dt2)) * half+ half;
		if (xv > 0)
			dura = Math.round(1000 * Math.abs(x / xv)) * 4;
		else {
			float pageDelta = (float) (horizontal?absX:absY) / dt2;
			dura = (int) ((pageDelta + 1) * 300);
		}
		dura = Math.min(dura, 1200);		
		return dura;
	}
	float interpolate(float input) {
		// For inputs 0..1 the result stays within about ±0.233, so x in computeFlingDuration stays
		// within about 0.77 to 1.23 of half.
		return (float)Math.sin((float) ((input - 0.5F)* 0.4712389167638204));
	}
	@Override
	public boolean handleEdgeTouch(int x, int y) {
		// Zones are tested bottom, top, right, left, and the first match wins. Bottom and right
		// scroll with true, top and left with false. The method returns false in every case.
		if(touchProgressUnit!=null){
			if(touchProgressUnit.isBottomZone(x, y)){
				pageScroll(true);
			}else if(touchProgressUnit.isTopZone(x, y)){
				pageScroll(false);
			}else if(touchProgressUnit.isRightZone(x, y)){
				pageScroll(true);
			}else if(touchProgressUnit.isLeftZone(x, y)){
				pageScroll(false);
			}
		}
		return false;
	}
	@Override
	public void pageScroll(boolean isUpOrLeft) {
		ULog.log(TAG+"pageScrollUpOrDown", "called:"+",readingpos:"+listView.getReadingPosition()+",firstpos:"+listView.firstPosition);
		
		// Any running scroll is finished before the helper's bounds are read.
		listView.finishScroll();
		// The child index is the reading position relative to firstPosition.
		AbsPageHelper tmpHelper = listView.getChildHelper(listView.getReadingPosition()-listView.firstPosition);
		if(tmpHelper!=null) {
			Rect rect = tmpHelper.getBounds();
			int top = rect.top;
			int bottom = rect.bottom;

			// The default step is four fifths of the viewport height, e.g. 800 for 1000.
			int referHeight = listView.viewport.getHeight()*4/5;
			int zone = listView.getZone(listView.viewport.bounds, rect);
			if (isUpOrLeft) {
				if(zone != 14 && zone != 13){
					// -1 falls under the 10-pixel check below, so this zone gives no fling.
					referHeight = -1;
				}else{
					int tmpTop = bottom - referHeight -listView.viewport.bounds.height();
					// If the page bottom is within one step, or one step would leave too little of
					// the page, the scroll is only as far as aligning the bottom with the viewport
					// bottom.
					if(Math.abs(bottom)<referHeight || tmpTop < listView.viewport.getHeight()/5){
						referHeight = bottom -listView.viewport.getBottom();
					}
				}
			} else {
				if(zone != 14 && (zone != 12 || top >= listView.viewport.getTop())){
					referHeight = -1;
				}else{
					// A top edge less than one viewport height above is scrolled to exactly;
					// otherwise a full negative step is used.
					if(top < 0 && Math.abs(top) <= listView.viewport.getHeight()){
						referHeight = top;
					}else{
						referHeight = -referHeight;
					}
				}
			}
			// Distances under 10 pixels end the scroll without a fling, reporting the requested
			// direction.
			if(Math.abs(referHeight)<10){//应滚动距离太少则不滚动到下一张
				if(isUpOrLeft){
					onScrollFinished(true);
				}else{
					onScrollFinished(false);
				}
			}else{
				// Vertical only, with the duration computed from the list's fling velocity.
				startFling(0, referHeight, computeFlingDuration(0, referHeight, 0, listView.flingVelocity));
				MobclickAgent.onEvent(context,isUpOrLeft?"read_page_down_V3":"read_page_up_V3");
			}
		}
	}
	@Override
	public void layoutAdjacentPages(int index,int dragPrivot){
		AbsPageHelper currentPage=listView.getChildHelper(index);
		// This 10dp gap, scaled, is also placed between each pair of neighbouring pages in the
		// loops below.
		final int topOffset = (int)(listView.dipToPx(10)*listView.scale);
		final int bottomOffset = (int)(listView.dipToPx(10)*listView.scale);
		
		// Pages after index are stacked below the current one and earlier pages above it, keeping
		// each height. Example: gap 30, current page 0..1000, next page height 900 goes to
		// 1030..1930, and the one after starts at 1960. The Rects from getBounds are edited in
		// place.
		int top = currentPage.getBounds().top-topOffset, bottom = currentPage.getBounds().bottom+bottomOffset;
		int offset = 0;
		
		for(int j=index+1;j<listView.helpers.size();j++){
			AbsPageHelper nextHelper=listView.helpers.get(j);
			Rect nextBounds=nextHelper.getBounds();
			int h=nextBounds.height();
			nextBounds.top=bottom+offset;
			nextBounds.bottom=nextBounds.top + h;
			offset += (int)(listView.dipToPx(10)*listView.scale)+h;
		}
		offset = 0;
		for(int j=index-1;j >= 0 ;j--){
			AbsPageHelper prevHelper=listView.helpers.get(j);
			Rect prevBounds=prevHelper.getBounds();
			int h=prevBounds.height();
			prevBounds.bottom=top-offset;
			prevBounds.top=prevBounds.bottom-h;
			offset += (int)(listView.dipToPx(10)*listView.scale)+h;
		}
		
		listView.invalidate();
	}
	@Override
	public void updateDisplayRect(AbsPageHelper helper){
		if(helper!=null){
			Rect bounds=helper.getBounds();
			Object data=helper.getData();
			if(bounds==null || data==null)
				return;
			// Type 0 items scale from their default width, and other items from the viewport
			// width, which gives a ratio of 1. Example: viewport 1080 over 720 gives 1.5, which is
			// then multiplied by the helper's own scale.
			float width=(helper.getItemType()==0)?helper.getDefaultWidth():listView.viewport.bounds.width();
			float zoomRatio=listView.viewport.bounds.width()/width;
			if(null!=displayParams){
				displayParams.setX(bounds.left);
				displayParams.setY(bounds.top);
				displayParams.setScale(zoomRatio*helper.getScale());
			}
		}
	}
	@Override
	public void updateImageParams(AbsPageHelper helper) {
		if(helper!=null){
			Rect bounds=helper.getBounds();
			Object data=helper.getData();
			if(bounds==null || data==null)
				return;
			// Same ratio as updateDisplayRect, but a null displayParams is logged and stops the
			// update.
			float width=(helper.getItemType()==0)?helper.getDefaultWidth():listView.viewport.bounds.width();
			float zoomRatio=listView.viewport.getWidth()/width;
			if(null==displayParams){
				ULog.log(TAG+"updateImageParams", "params:null");
				return;
			}
			displayParams.setX(bounds.left);
			displayParams.setY(bounds.top);
			displayParams.setRotation(listView.viewport.getWidth());
			displayParams.setPadding(listView.viewport.getHeight());
			displayParams.setHeight(helper.getScaledHeight());
			displayParams.setWidth(helper.getScaledWidth());
			displayParams.setScale(zoomRatio*helper.getScale());
		}
	}
	@Override
	public void updateChapterImageParams() {
		// Acts only when the current helper is type 0 and holds a ChapterImageInfo.
		// slidingImageView must already be set through setSlidingImageView.
		if(listView.currentHelper==null || listView.currentHelper.getItemType()!=0)
			return;
		Object data=listView.currentHelper.getData();
		if(data==null || !(data instanceof ChapterImageInfo))
			return;
		
		ChapterImageInfo chap=(ChapterImageInfo)data;
		Rect bounds=listView.currentHelper.getBounds();
		if(displayParams!=null){
			displayParams.setX(bounds.left);
			displayParams.setY(bounds.top);
			slidingImageView.showImage(chap, displayParams);
		}
	}
}
