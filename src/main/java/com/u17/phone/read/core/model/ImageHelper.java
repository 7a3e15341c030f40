/*
 * Holds one chapter page for the list reader, and buildChildren decides whether it is drawn as one
 * image or as a vertical stack of ChildImageHelper blocks. In single mode one ImageDrawableHolder
 * follows srcRect, and listImageView.imageLoader.loadImage fetches the picture. In split mode
 * layoutChildren scales each block into srcRect, and updateChild loads blocks that meet the
 * viewport's visible rect and resets those that leave it. childHelperMap records the blocks
 * currently loaded and is the only set findChildAt searches.
 */
package com.u17.phone.read.core.model;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChildChapterImageInfo;
import com.u17.phone.read.core.render.ImageDrawableHolder;
import com.u17.phone.read.core.render.ListImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageHelper {

	private static final boolean DEBUG = false;
	private static final String TAG = ImageHelper.class.getSimpleName();
	
	/**
	 * splitMode takes one of these two values: STATE_NORMAL works through drawableHolder, and
	 * STATE_SPLIT works through childHelpers and childHelperMap.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_SPLIT = 1;
	

	private ChapterImageInfo chapterImageInfo;
	private int saveState;
	
	/**
	 * srcRect starts null. updateSrcRect assigns it, and setSrcBounds and setSrcRect then write
	 * into that same object, so they need it assigned first.
	 */
	private Rect srcRect,dstRect;
	private float scale;
	private int position;
    private int layer;

    private int splitMode;//分块还是单图
    private List<ChildImageHelper> childHelpers;//子列表，分块时有效
    private SparseArray<ChildImageHelper> childHelperMap ;//子map,分块时有效
    private int sourceType = 300;//来源

	private int stateCode;
	private int imageIndex;
	private String message;

	private int itemType;
	private int style;

	/**
	 * Created only when buildChildren picks single mode and no holder exists yet, so a helper
	 * built in split mode has none.
	 */
	private ImageDrawableHolder drawableHolder;
	private int itemStyle;

    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ImageHelper(ListImageView listImageView, ChapterImageInfo ChapterImageInfo,
									int saveState, int stateCode, int imageIndex,
									String message, int itemType,int style,int itemStyle,int sourceType) {

		this.chapterImageInfo = ChapterImageInfo;
		this.saveState = saveState;
		this.stateCode = stateCode;
		this.imageIndex = imageIndex;
		this.message = message;
		this.itemType = itemType;

		this.childHelpers = new ArrayList<ChildImageHelper>();
        this.childHelperMap = new SparseArray<ChildImageHelper>();
		this.scale = 1;//默认

		this.style = style;
		this.itemStyle = itemStyle;
		this.sourceType = sourceType;

		// Runs last because the split decision reads saveState and sourceType, which must already
		// hold the constructor arguments.
		buildChildren(listImageView);
	}

	private void buildChildren(ListImageView listImageView) {
		// Rebuilding discards earlier blocks and the visible map, so updateChapterInfo starts from
		// an empty child set; an existing drawableHolder is kept.
		childHelpers.clear();
        childHelperMap.clear();
		boolean split = false;

		if (chapterImageInfo != null){
            List<ChildChapterImageInfo> childChapterImageInfos = chapterImageInfo.getChildChapterImages();
            // Split when there is more than one block, or when saveState is 2, sourceType is 300
            // and at least one block exists. For example, one block with saveState 0 stays single,
            // while one block with saveState 2 and sourceType 300 splits.
            boolean msplit = !DataTypeUtils.isEmpty(childChapterImageInfos)
                    && childChapterImageInfos.size() > 1;
            boolean basesplit =   (saveState == 2 )
                    &&(sourceType == 300 )
                    && !DataTypeUtils.isEmpty(childChapterImageInfos);
			split = msplit || basesplit;
			if (split){
				int size = childChapterImageInfos.size();
				for (int i=0; i<size; i++){
					ChildChapterImageInfo info = childChapterImageInfos.get(i);
					// Each block takes this helper's itemStyle as its item type and its list
					// position as its index, which is also its key in childHelperMap.
					ChildImageHelper helper = new ChildImageHelper(listImageView, info, itemStyle,i);
					helper.setStateCode(800017);
					childHelpers.add(helper);
				}
			}
		}

		splitMode = split ? STATE_SPLIT : STATE_NORMAL;
		if (!split && drawableHolder == null){
			this.drawableHolder = new ImageDrawableHolder(listImageView);
		}
	}

	/**
	 * Holders are prepared only when isInside is false. Single mode then asks the loader for the
	 * whole image. Split mode refreshes every block and marks a block visible when isInside is
	 * false or its bounds meet rect.
	 */
	public void updateDisplay(ListImageView listImageView, Rect rect,boolean isInside) {
		if (splitMode == STATE_NORMAL){
			if (!isInside){
				drawableHolder.prepare(srcRect);
			}
			listImageView.imageLoader.loadImage(this);

		}else{
			for (ChildImageHelper helper : childHelpers) {
				Rect r = helper.getBounds();
				if (r != null) {
                    helper.refresh(listImageView, isInside);
					if (!isInside || r.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
						// SparseArray.append replaces any existing entry with the same key, so
						// repeated calls do not duplicate blocks.
						childHelperMap.append(helper.getIndex(), helper);
                    }
				}
			}
        }
    }


    /**
     * Single mode rolls 800008 back to 800001 and resets position to 0 before releasing the
     * bitmap. Split mode resets every block and drops it from the visible map.
     */
    public void recycle() {
		if (splitMode == STATE_NORMAL){
			if (stateCode == 800008) {
				stateCode = 800001;
				position = 0;
			}
			if (drawableHolder != null) {
				drawableHolder.recycle();
			}
		}else{
			for (ChildImageHelper helper : childHelpers){
				helper.reset();
                childHelperMap.remove(helper.getIndex());
            }
		}
	}

	/**
	 * In split mode the blocks are laid out again against the viewport's visible rect, which also
	 * loads or releases each one.
	 */
	public void setSrcBounds(int left, int top, int right, int bottom,ListImageView listImageView) {
		srcRect.set(left, top, right, bottom);
		if (splitMode == STATE_NORMAL){
			if (drawableHolder != null){
				drawableHolder.updateBounds(srcRect);
			}
		}else {
			layoutChildren(listImageView.viewport.visibleRect,listImageView);
		}
	}

	public void setSrcRect(Rect rect,ListImageView listImageView){
		srcRect.set(rect);
		if (splitMode == STATE_NORMAL){
			if (drawableHolder != null){
				drawableHolder.updateBounds(rect);
			}
		}else {
			layoutChildren(listImageView.viewport.visibleRect,listImageView);
		}
	}

	public boolean isSingle(){
		return splitMode == STATE_NORMAL;
	}

	/**
	 * Split mode never draws here and returns false, so blocks are painted through drawChildren
	 * instead.
	 */
	public boolean draw(Canvas canvas){
		if (splitMode == STATE_NORMAL){

			BitmapDrawable drawable = drawableHolder.getDrawable();
			if (drawable != null){
				drawable.draw(canvas);
				return true ;
			}
		}
		return false;
	}

    /**
     * Returns the field itself, so later updates and recycle calls change what the caller holds.
     */
    public SparseArray<ChildImageHelper> getVisibleChildren(){
        return childHelperMap;
    }
	public void drawChildren(Canvas canvas) {
		for (ChildImageHelper helper : childHelpers){
			helper.draw(canvas);
		}
	}

	/**
	 * Does nothing while srcRect is null. In split mode each block is shifted by the same amount,
	 * then loaded or released depending on whether it now meets the visible rect.
	 */
	public void offsetSrcRect(int diffX,int diffY,ListImageView listImageView) {
		if (srcRect != null){
			srcRect.offset(diffX, diffY);
			if (splitMode == STATE_NORMAL){
				if (drawableHolder != null){
					drawableHolder.updateBounds(srcRect);
				}
			}else {
				for (ChildImageHelper helper : childHelpers){
					helper.offsetBounds(diffX, diffY);
					updateChild(helper,listImageView.viewport.visibleRect,listImageView);
				}
			}
		}
	}

	/**
	 * Stores the caller's Rect rather than copying it, so later offsetSrcRect calls move that same
	 * object.
	 */
	public void updateSrcRect(Rect srcRect,ListImageView listImageView){

		this.srcRect = srcRect;
		if (splitMode == STATE_NORMAL){
			if (drawableHolder != null){
				drawableHolder.updateBounds(srcRect);
			}
		}else if (splitMode == STATE_SPLIT){
			layoutChildren(listImageView.viewport.visibleRect,listImageView);
		}
	}

	/**
	 * Stacks the blocks top to bottom inside srcRect, each scaled by srcRect width over the full
	 * image width.
	 */
	private void layoutChildren(Rect rect,ListImageView listImageView){
		if (this.srcRect != null){
			float scale = (float) srcRect.width() / (float) chapterImageInfo.getWidth();
			int l = srcRect.left;
			int t = srcRect.top ;
			for (ChildImageHelper helper : childHelpers) {
				ChildChapterImageInfo info = helper.getInfo();
				// Sizes are rounded per block, so the stacked height can drift by up to half a
				// pixel per block. For example, a width of 1080 over 800 gives a scale of 1.35, so
				// an 800 by 400 block becomes 1080 by 540 and the next block starts 540 lower.
				int w = Math.round(info.getWidth() * scale);
				int h = Math.round(info.getHeight() * scale);
				helper.setBounds(l, t, l + w, t + h);
                updateChild(helper,rect, listImageView);
				t += h;
			}
		}
	}

	/**
	 * Acts only on a change: an off-screen block holding a drawable is reset and unmapped, and an
	 * on-screen block without one gets a full refresh and is mapped. Other blocks are left alone,
	 * so repeated calls do not reload.
	 */
	private void updateChild(ChildImageHelper child, Rect rect, ListImageView listImageView) {
		if (child != null && rect != null){
			ImageDrawableHolder holder = child.getDrawableHolder();
			boolean onScreen = false;
			Rect bounds = child.getBounds();
			if (bounds != null){
				onScreen = bounds.intersects(rect.left, rect.top, rect.right, rect.bottom);
			}
			if (!onScreen) {
				boolean hasDrawable = holder != null && holder.hasDrawable();
				if (hasDrawable) {
                    child.reset();
					childHelperMap.remove(child.getIndex());
				}
			}else{
				boolean hasDrawable = holder != null && holder.hasDrawable();
				if (!hasDrawable ) {
					child.refresh(listImageView, false);

					childHelperMap.append(child.getIndex(), child);
				}
			}
		}
	}

	/**
	 * Returns null in single mode or when nothing is visible. Otherwise it returns the first
	 * visible block whose bounds contain the point, in ascending index order.
	 */
	public ChildImageHelper findChildAt(int x, int y) {
		if (DataTypeUtils.isEmpty(childHelperMap) || isSingle()){
			return  null;
		}
		int size = childHelperMap.size();
		for (int i=0; i<size; i++){
            ChildImageHelper helper = childHelperMap.valueAt(i);
            Rect rect = helper.getBounds();
			if (rect != null && rect.contains(x, y)){
				return helper;
			}
		}
		return null;
	}

	public ImageDrawableHolder getDrawableHolder() {
		return drawableHolder;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getSaveState() {
		return saveState;
	}

	public void setSaveState(int saveState) {
		this.saveState = saveState;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
	public Rect getSrcRect() {
		return srcRect;
	}

	public Rect getDstRect() {
		return dstRect;
	}

	public void setDstRect(Rect dstRect) {
		this.dstRect = dstRect;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}


	public ChapterImageInfo getChapterImageInfo() {
		return chapterImageInfo;
	}

	/**
	 * Re-decides single or split mode for the new info using the current saveState and sourceType.
	 * New blocks start with empty bounds until layoutChildren runs.
	 */
	public void updateChapterInfo(ListImageView listImageView,ChapterImageInfo chapterImageInfo) {
		this.chapterImageInfo = chapterImageInfo;
		buildChildren(listImageView);
	}

	@Override
	public String toString() {
		return "ImageHelper [ChapterImageInfo=" + chapterImageInfo + ", saveState=" + saveState
				+ ", mSrcRect=" + srcRect + ", stateCode=" + stateCode + ", imageIndex=" + imageIndex + ", message=" + message + ", itemType="+itemType +"]";
	}

	public int getItemStyle() {
		return itemStyle;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

}
