/*
 * A list page item for a SealPictureEntity that draws nothing of its own. It owns two
 * SingleImageHelper children, a tucao bar and an action bar, which are created on the first bind
 * with non-null data. The children's rects are kept relative to the page and are offset by
 * pageRect's left and top whenever they are passed out. Layout, offset, attach and stop-rendering
 * calls on the page are forwarded to both children. Touches are sent to the page click listener
 * with a numeric detail code chosen by the current state code.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;

import app.layout.ReadPosition;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.phone.read.core.tucao.TucaoMeta;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SealPictureItem extends AbstractPageHelper<SealPictureEntity> {

	protected static final String TAG = AdPageHelper.class.getSimpleName();

	public static final int TYPE_PAGE = 0;
	public static final int TYPE_TUCAO = 1;

	// start of the text blocks
	StaticLayout headerLayout;
	StaticLayout titleLayout;
	StaticLayout subtitleLayout;
	StaticLayout bodyLayout;
	StaticLayout pageNumLayout;
	StaticLayout footerLayout;

	// end of text blocks

	SingleImageHelper tucaoBar;

	SingleImageHelper actionBar;
	/**
	 * Inverted by each tap on toggleRect, just before the page and its children are laid out
	 * again.
	 */
	boolean flipped = false;

	/**
	 * These rects are page-relative; every caller adds pageRect's left and top before handing them
	 * on.
	 */
	Rect tucaoRect = new Rect();
	Rect likeRect = new Rect();
	Rect actionBarRect = new Rect();
	Rect ringRect = new Rect();
	Rect toggleRect = new Rect();
	Rect tucaoBarRect = new Rect();
	Rect closeRect = new Rect();

	Rect touchRect = new Rect();
	Rect hitRect = new Rect();

	/**
	 * Holds the seven layout rects, but not touchRect or hitRect, in a fixed order so
	 * mapRectsToPage can transform them in one pass.
	 */
	private List<Rect> rects = new ArrayList<Rect>();

	private int pageState;
	private String sealText;

	public SealPictureItem(ListImageView container, int chapterIndex,
			int imageIndex, int baseItemHeight, int position, int nWidth,
			int nHeight, String seal) {
		super(container, position, chapterIndex, "", imageIndex,
				baseItemHeight, 800028, nHeight, nWidth);
		sealText = seal;
		
		rects.add(tucaoRect);
		rects.add(likeRect);
		rects.add(actionBarRect);
		rects.add(ringRect);
		rects.add(toggleRect);
		rects.add(closeRect);
		rects.add(tucaoBarRect);
	}
	
	public SingleImageHelper getTucaoBar() {
		return tucaoBar;
	}

	@Override
	public void bind(SealPictureEntity sealPic, int stateCode,
			String errorMessage, int pageState) {
		setStateCode(stateCode);
		setErrorMessage(errorMessage);
		this.pageState = pageState;
		data = sealPic;

		// With null data the state codes are still recorded, but the sizes and children are left
		// as they were.
		if (data == null) {
			return;
		}
		originalWidth = pageView.listRenderer.getWidth();
		originalHeight = pageView.listRenderer.getHeight();

		// Compares against the current height field. When originalWidth exceeds it, originalHeight
		// becomes width squared over the renderer height; for example, 1920 and 1080 give 3413 in
		// integer math.
		if (originalWidth > height) {
			originalHeight = originalWidth * originalWidth / originalHeight;
		}

		TucaoMeta tucaoMeta = null;
		// Only state 800029 builds a TucaoMeta, carrying y as posX, the image id as text and -1
		// sizes. It reaches the tucao bar only if this call creates the bar.
		switch (stateCode) {
		case 800029:
			tucaoMeta = new TucaoMeta();
			tucaoMeta.posX = y;
			tucaoMeta.content = data.getImage_id() + "";
			tucaoMeta.width = -1;
			tucaoMeta.height = -1;
			break;
		}

		// Each child is created once and keeps its first settings; later binds only update the
		// saved page state below.
		if (tucaoBar == null) {
			tucaoBar = new SingleImageHelper(pageView, this, pageState,
					800027, 0, "",
					position);
			// Image id 1 is what canShowTucao checks for; the action bar uses 0.
			tucaoBar.setImageId(1);
			tucaoBar.buildItems(0,
					1, null, tucaoMeta,
					data.getTotal_tucao());
		}
		if (actionBar == null) {
			actionBar = new SingleImageHelper(pageView, this, pageState,
					800027, 0, "",
					position);
			actionBar.setImageId(0);
			actionBar.buildItems(0,
					1, null, null, 0);
		}	
		tucaoBar.setSaveState(pageState);
		actionBar.setSaveState(pageState);
	}


	
	@Override
	public void layoutPage(Rect rect, boolean measure, boolean pageFlip) {
		if (rect == null) {
			return;
		}
		// height is captured before placePage so a size change can be detected. With measure set,
		// the list is told to shift by the difference; for example, 1000 to 1200 gives dy 200.
		height = rect.height();
		pageView.listRenderer.placePage(this, rect, scale, pageFlip);

		if (height != rect.height() && measure) {
			int dy = rect.height() - height;
			pageView.notifyScrollOffset(position, dy);
			height = rect.height();
		}
		// Asks the adapter, through the renderer, to load the tucao bar's image after each layout.
		pageView.pageScroller.canDisplay(this, tucaoBar);
	}

	/**
	 * True only for the child with image id 1, and only while the state is not 800029.
	 */
	public boolean canShowTucao(SingleImageHelper child) {
		return stateCode != 800029
				&& child.getImageId() == 1;
	}

	@Override
	public boolean handleTouch(int x, int y,
			ListImageView.OnItemClickListener pageClickListener, int policy) {

		int posX = x;
		int posY = y;
		// State 800031 reacts only to taps inside the text bounds of errorMessage, which report
		// detail code 2.
		if (stateCode == 800031) {
			Rect buyRect = pageView.listRenderer.getTextBounds(pageRect,
					errorMessage, scale);
			if (buyRect != null) {
				if (buyRect.contains(posX, posY)) {
					pageClickListener.onPageClickDetail(position,
							2, this, null);
					return true;
				}
			}
		} else if ((stateCode == 800029)
				|| stateCode == 800032 || stateCode==800033) {
			if (handleButtonClick(posX, posY, pageClickListener)) {
				return true;
			}
		}

		else if (stateCode == 800028) {
			// 印花点击
			int cx = posX - pageRect.left;
			int cy = posY - pageRect.top;
			// The tap is shifted by pageRect's corner to match the page-relative rects. A toggle
			// tap flips the flag and lays out the page and children again; a close tap reports
			// code 1.
			if ((toggleRect != null) && (toggleRect.contains(cx, cy))) {
				flipped = !flipped;
				layoutPage(pageRect, true, true);
				layoutChildRects(pageView);
				pageView.invalidate();
				return true;
			} else if ((closeRect != null) && (closeRect.contains(cx, cy))) {

				pageClickListener.onPageClickDetail(position,
						1, this, null);
				return true;
			}
		}
		// Taps outside every handled area, or under any other state, are reported as unhandled.
		return false;
	}

	// Hit-tests the toggle, close and tucao bar areas of the page
	private boolean handleButtonClick(int x, int y,
			ListImageView.OnItemClickListener pageClickListener) {
		int cx = x - pageRect.left;
		int cy = y - pageRect.top;
		if ((toggleRect != null) && (toggleRect.contains(cx, cy))) {
			flipped = !flipped;
			layoutPage(pageRect, true, true);
			layoutChildRects(pageView);
			pageView.invalidate();
			return true;
		}
		// Close maps state 800029 to detail code 6, 800032 to 9 and 800033 to 1.
		if ((closeRect != null) && (closeRect.contains(cx, cy))) {
			if (stateCode == 800029) {
				pageClickListener.onPageClickDetail(position, 6, this, null);
			} else if (stateCode == 800032) {
				pageClickListener.onPageClickDetail(position, 9, this, null);
			} else if (stateCode == 800033) {
				pageClickListener.onPageClickDetail(position, 1, this, null);
			}
			return true;
		}
		// The tucao bar also reports code 6, but only under state 800029.
		if (tucaoBarRect.contains(cx, cy) && stateCode == 800029) {
			pageClickListener.onPageClickDetail(position, 6, this, null);
			return true;
		}
		return false;
	}

	@Override
	public void attach(ListImageView container, Rect renderRect, boolean pageFlip) {
		// Both children get the same render rect and flip flag after the base attach.
		super.attach(container, renderRect, pageFlip);
		if (tucaoBar != null) {
			tucaoBar.onDisplayed(container, renderRect, pageFlip);
		}
		if (actionBar != null) {
			actionBar.onDisplayed(container, renderRect, pageFlip);
		}
	}

	@Override
	public void detach() {
		super.detach();
	}

	@Override
	public void stopRendering(boolean recycle, boolean attach,
			boolean internalCall) {
		// Passes the same three flags on to both children after the base item stops rendering.
		super.stopRendering(recycle, attach, internalCall);
		if (tucaoBar != null) {
			tucaoBar.resetState(recycle, attach, internalCall);
		}
		if (actionBar != null) {
			actionBar.resetState(recycle, attach, internalCall);
		}
	}

	@Override
	public void applyMargins(int left, int top, int right, int bottom,
			ListImageView view) {
		pageRect.set(left, top, right, bottom);
		pageView.listRenderer.placePage(this, pageRect, scale, true);
		if (tucaoBar != null) {
			// Each child's stored rect is copied before being offset, so the page-relative values
			// stay unchanged for the next layout.
			Rect tucaoBounds = new Rect(tucaoBarRect);
			tucaoBounds.offset(pageRect.left, pageRect.top);
			tucaoBar.updateBounds(tucaoBounds, view, 1, 1);
		}
		if (actionBar != null) {
			Rect actionBounds = new Rect(actionBarRect);
			actionBounds.offset(pageRect.left, pageRect.top);
			actionBar.updateBounds(actionBounds, view, 1, 1);
		}
	}

	@Override
	public void resizePage(Rect renderRect,  ListImageView view) {
		// Does nothing while pageRect is null. Otherwise it places the page in renderRect and
		// copies those bounds into pageRect before moving the children.
		if (pageRect != null) {
			pageView.listRenderer.placePage(this, renderRect, scale, true);
			pageRect.set(renderRect);

			if (tucaoBar != null) {
				Rect tucaoBounds = new Rect(tucaoBarRect);
				tucaoBounds.offset(pageRect.left, pageRect.top);
				tucaoBar.updateBounds(tucaoBounds, view, 1, 1);
			}
			if (actionBar != null) {
				Rect actionBounds = new Rect(actionBarRect);
				actionBounds.offset(pageRect.left, pageRect.top);
				actionBar.updateBounds(actionBounds, view, 1, 1);
			}
		}
	}

	/**
	 * Uses the same offsetting as applyMargins, but calls relayout on the children instead of
	 * updateBounds.
	 */
	private void layoutChildRects(ListImageView view) {
		if (tucaoBar != null) {
			Rect tucaoBounds = new Rect(tucaoBarRect);
			tucaoBounds.offset(pageRect.left, pageRect.top);
			tucaoBar.relayout(tucaoBounds, view, 1, 1);
		}
		if (actionBar != null) {
			Rect actionBounds = new Rect(actionBarRect);
			actionBounds.offset(pageRect.left, pageRect.top);
			actionBar.relayout(actionBounds, view, 1, 1);
		}
	}

	/**
	 * Draws only the two children and returns true on every call.
	 */
	@Override
	public boolean drawPage(Canvas canvas) {
			if (tucaoBar != null) {
				tucaoBar.draw(canvas);
			}
			if (actionBar != null) {
				actionBar.draw(canvas);
			}
	
		return true;
	}

	@Override
	public void offsetPageRect(int offsetX, int offsetY, ListImageView view) {
		if (pageRect == null) {
			return;
		}
		if (DEBUG) {
			LogUtils.d(TAG, "locked item, tryOffsetPageRect before:"
					+ pageRect.toString());
		}
		// The page and both children move by the same delta, so the children keep their
		// page-relative offsets.
		pageRect.offset(offsetX, offsetY);
		if (tucaoBar != null) {
			tucaoBar.offsetBounds(offsetX, offsetY, view, 1, 1);
		}
		if (actionBar != null) {
			actionBar.offsetBounds(offsetX, offsetY, view, 1, 1);
		}
		if (DEBUG) {
			LogUtils.d(TAG, "locked item, tryOffsetPageRect after:"
					+ pageRect.toString());
		}
	}

	@Override
	public void setPageRect(Rect rect, ListImageView view) {
		// Stores the given rect object itself, so later changes the caller makes to it also move
		// this page; a null rect skips the child relayout.
		pageRect = rect;
		if (pageRect == null) {
			return;
		}

		layoutChildRects(view);
	}

	/**
	 * Fits each of the seven rects from the current pageRect into rect with a centered scale that
	 * keeps the aspect ratio, leaving them relative to rect. Example: pageRect 0,0,100,200 mapped
	 * into 0,0,200,200 scales by 1 and shifts by 50, so 10,10,20,20 becomes 60,10,70,20.
	 */
	private void mapRectsToPage(Rect rect) {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(pageRect.left, pageRect.top, pageRect.right,
				pageRect.bottom), new RectF(rect.left, rect.top, rect.right,
				rect.bottom), Matrix.ScaleToFit.CENTER);
		int size = rects.size();
		RectF temp = new RectF();
		for (int i = 0; i < size; i++) {
			Rect r = rects.get(i);
			temp.set(r.left + pageRect.left, r.top + pageRect.top, r.right
					+ pageRect.left, r.bottom + pageRect.top);
			m.mapRect(temp);
			r.set(Math.round(temp.left) - rect.left, Math.round(temp.top)
					- rect.top, Math.round(temp.right) - rect.left,
					Math.round(temp.bottom) - rect.top);
		}
	}

	@Override
	public boolean isTouchable() {
		return true;
	}

	@Override
	public boolean isAdState() {
		return true;
	}

	@Override
	public ReadPosition getStatInfo() {
		ReadPosition pos = new ReadPosition(width2 - 1, height2, y, x, itemType);
		// imageId is filled in only when data is bound.
		if (null != data) {
			pos.imageId = data.getImage_id();
		}
		return pos;
	}

	public int getPageState() {
		return pageState;
	}

	public void setPageState(int pageState) {
		this.pageState = pageState;
	}

	@Override
	public int getLeftPadding() {
		// Returns the entity's total tucao count, or 0 when no data is bound.
		return data != null ? data.getTotal_tucao() : 0;
	}

	@Override
	public int getTopPadding() {
		// Returns the entity's image id, or -1 when no data is bound.
		return data != null ? data.getImage_id() : -1;
	}

	public String getSealText() {
		return sealText;
	}
}
