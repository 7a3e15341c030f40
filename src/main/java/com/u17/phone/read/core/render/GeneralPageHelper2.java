/*
 * Handles a chapter-level status page rather than an image page. bind reads ids, the load message
 * and the load code from a WrappedChapterDetail and picks button text from the error level. For
 * the pay and open-VIP levels it also builds a single-image button helper. Layout, margin and
 * resize calls hand the page rectangle to the list renderer: placeSpecialPage for state code
 * 800034, placePage otherwise. Attach, detach, draw and layout pass through to the button helper
 * when one exists, and handleTouch reports taps on the button area to the listener.
 */
package com.u17.phone.read.core.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.util.SparseArray;

import app.layout.ReadPosition;
import com.u17.configs.AppConfig;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.read.core.R;
import com.u17.utils.LogUtils;

public class GeneralPageHelper2 extends AbstractPageHelper<WrappedChapterDetail> {
	protected final static String TAG="w";
	public final static int TEXT_OFFLINE= R.string.text_offline1;
	public final static int TOAST_OFFLINE= R.string.toast_offline_comic2;
	public final static int TEXT_BUY_IMAGE_COUNT= R.string.text_buy_image_count_text;
	private String title;
	RectF bodyRect=new RectF();
	RectF titleRect=new RectF();
	RectF buttonRect =new RectF();
	RectF iconRect =new RectF();
	RectF countRect =new RectF();
	Rect outerRect;
	Rect innerRect;
	StaticLayout textLayout;



	String buttonText;
	SingleImageHelper buttonHelper;
	Rect touchRect;
	boolean hasVipButton;
	int status;

	public GeneralPageHelper2(ListImageView view,int x,int y,String title,String errorTip,int width,int height,int errorLevel,int position,int itemType) {
		super(view,x,y,errorTip,width,height,errorLevel,position,itemType);
		this.title=title;
	}

	/**
	 * A scale that is not human-initiated is forced to 1. Width and height are the renderer's view
	 * extent times the scale, so a 1080-wide view at 1.5 gives a width of 1620.
	 */
	public void applyScale(float scale, boolean isHuMan) {
		if (!isHuMan) {
			scale=1;
		}
		setScale(scale);
		this.width = (int) ((pageView.listRenderer.getViewRight() - pageView.listRenderer.getViewLeft()) * scale);
		this.height = (int) ((pageView.listRenderer.getViewBottom() - pageView.listRenderer.getViewTop()) * scale);
	}
	
	@Override
	public void layoutPage(Rect src,boolean isScrolling,boolean isHuman) {
		// height is taken before placement, so a difference afterwards shows that the renderer
		// resized src.
		height = src.height();

		if (stateCode == 800034) {
			pageView.listRenderer.placeSpecialPage(this, src, scale);
		}else
			pageView.listRenderer.placePage(this, src, scale);

		//页面高度发生变化，通知listImageView结构变化
		if(height!=src.height()&&isHuman){
			// The delta is the new height minus the old one, so a change from 900 to 1200 passes
			// 300.
			pageView.notifyScrollOffset(position, src.height() -height);
		}
		if (buttonHelper != null) {
			// Button bounds are relative to the page origin and sized to bodyRect.
			buttonHelper.setBounds(Math.round(0), Math.round(0), Math.round(bodyRect.width()), Math.round(bodyRect.height()), pageView, 1f, 1f);
		}
	}

	@Override
	public void bind(WrappedChapterDetail model, int errorLevel, String errorTip, int fromType) {
		// y and x receive the comic id and chapter id, which getStatInfo later reports. The
		// model's load code replaces stateCode, but the switch below still branches on the
		// errorLevel argument.
		y=model.getComicId();
		x=model.getChapterId();
		errorMessage=model.getReadLoadMsg();
		stateCode=model.getReadLoadCode();
		status=model.getTotalImageCount();
		// Only levels 800014 and 800012 set hasVipButton and build the button helper. Other levels
		// only set text, and the default clears it. bind never resets hasVipButton to false, so it
		// stays set across later binds.
		switch (errorLevel) {
		case 800010:
		case 800013:
			buttonText= AppConfig.getContext().getString(R.string.text_btn_login);
			break;
			case 800011:
				buttonText= AppConfig.getContext().getString(R.string.text_continue_read);
				errorMessage = AppConfig.getContext().getString(R.string.text_undownload_chapter);
				break;
		case 800014:
			hasVipButton = true;
			buttonText = AppConfig.getContext().getString(R.string.text_btn_pay);
			createButtonHelper();
			break;
		case 800012:
			hasVipButton = true;
			buttonText =  AppConfig.getContext().getString(R.string.text_btn_open_vip);
			createButtonHelper();
			break;
		default:
			buttonText ="";

			break;
		}

	}
	
	private void createButtonHelper(){
		// The helper is built once and reused on later binds. Each call sets its save state to 1.
		if (buttonHelper == null) {
			buttonHelper = new SingleImageHelper(pageView, this, 1, 800027, 0, "", position);
			buttonHelper.buildItems(0, 1, null, null,0);
		}
		if (buttonHelper != null) {
			buttonHelper.setSaveState(1);
		}
	}

	@Override
	public boolean isAdState() {
		return needsPurchase();
	}
	
	public boolean needsPurchase() {
		// These are the same codes that isPayType and isOpenVip test, so needsAction returns the
		// same result.
		return stateCode == 800012 || stateCode == 800014;
	}

	@Override
	public boolean isTouchable() {
		// Codes 800001, 800034 and 800003 make the page ignore touches.
		return stateCode != 800001&&stateCode!= 800034&&stateCode!=800003;
	}
	
	public boolean isPayType() {
		return stateCode == 800014;
	}
	
	public boolean needsAction() {
		return isPayType() || isOpenVip();
	}

	public boolean isOpenVip() {
		return stateCode == 800012;
	}
	
	@Override
	public boolean handleTouch(int targetX, int targetY, ListImageView.OnItemClickListener listener, int slop) {
		if (isTouchable()&&pageRect!=null) {
			// Screen coordinates become page-relative because buttonRect is compared in page
			// space. The rectangle then grows by slop on every side, so with slop 8 a 100x40
			// button accepts a 116x56 area.
			int eventX = targetX - pageRect.left;
			int eventY = targetY - pageRect.top;
		    if (DEBUG) {
	    	    LogUtils.log(TAG+" onClick", " click, eventX :"+eventX+", eventY:"+eventY+", buttonRect:"+buttonRect.toString());
		    }
			Rect buttonRect2=new Rect(Math.round(buttonRect.left), Math.round(buttonRect.top), Math.round(buttonRect.right), Math.round(buttonRect.bottom));
			buttonRect2.inset(-slop, -slop);
			if (buttonRect2.contains(eventX, eventY)) {
				// Reports click kind 12 with this helper, and returning true consumes the event.
				listener.onPageClickDetail(position, 12, this, null);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void attach(ListImageView view, Rect bounds, boolean isScrolling) {
		super.attach(view, bounds,isScrolling);
		if (buttonHelper != null) {
			buttonHelper.onDisplayed(view, bounds,isScrolling);
		}
	}

	@Override
	public void detach() {
		super.detach();
		if (buttonHelper != null) {
			// recycle releases the button helper's resources but keeps the field set, so the same
			// helper is displayed again on the next attach.
			buttonHelper.recycle();
		}
	}

	@Override
	public void applyMargins(int left, int top, int right, int bottom, ListImageView view) {
		// Unlike layoutPage, this path sends no height-change notification to the view.
		pageRect.set(left, top, right, bottom);
		if (stateCode == 800034) {
			pageView.listRenderer.placeSpecialPage(this, pageRect, scale);
		} else {
			pageView.listRenderer.placePage(this, pageRect, scale);
		}
	}

	@Override
	public void resizePage(Rect src, ListImageView view) {
		pageRect.set(src);
		if (stateCode == 800034) {
			pageView.listRenderer.placeSpecialPage(this, pageRect, scale);
		} else {
			pageView.listRenderer.placePage(this, pageRect, scale);
		}
	}

	@Override
	public boolean drawPage(Canvas canvas) {
		if (buttonHelper != null) {
			// Returns the button helper's draw result, so a page without a button reports false.
			return buttonHelper.draw(canvas);
		}
		return false;
	}

	@Override
	public void offsetPageRect(int offSetX,int offSetY, ListImageView view) {
		if (pageRect == null) {
			return;
		}
		if (DEBUG) {
			LogUtils.log(TAG, "tryOffsetPageRect before:"+pageRect.toString());
		}
			// Only the page rectangle moves here. The button helper's bounds are not offset.
			pageRect.offset(offSetX, offSetY);
	}
	
	@Override
	public void setPageRect(Rect pageRect, ListImageView view) {
		this.pageRect = pageRect;
	}
	@Override
	public int getY() {
		return y;
	}
	@Override
	public void setY(int y) {
		this.y = y;
	}
	@Override
	public int getX() {
		return x;
	}
	@Override
	public void setX(int x) {
		this.x = x;
	}
	@Override
	public int getHeight2() {
		return height2;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public ReadPosition getStatInfo() {
		// The stat info carries height2 plus the comic and chapter ids that bind stored in y and
		// x.
		return new ReadPosition(0, height2, y, x, itemType);
	}
	@Override
	public String toString() {
		return "GeneralPageHelper [ChapterImageInfo=" + data + ", mSrcRect="
				+ pageRect + ", itemType=" + itemType + "]";
	}

	public SparseArray<ImageTile> getActionMap() {
		return null;
	}


}
