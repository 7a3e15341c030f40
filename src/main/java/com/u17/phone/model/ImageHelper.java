/*
 * Keeps one image's display and save state together in one mutable object. The constructor sets
 * seven fields. The rectangle, scale, comic id and bitmap start empty or at defaults and are
 * filled later through setters. No method reads another, so callers decide what each state value
 * means.
 */
package com.u17.phone.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImageHelper {
	private Image image;
	/**
	 * Both saveState and stateCode are plain ints set by callers; nothing in this class gives them
	 * meaning.
	 */
	private int saveState;
	private int stateCode = 0;
	private int imageIndex;
	private String message;
	private int itemType;
	private int chapterId;
	private Rect mRect;			//当前图片在横屏模式下的显示时的位置
	/**
	 * Defaults to 1 until setScale is called.
	 */
	private float scale = 1f;
	private int comicId;
	private Bitmap bitmap;
    
	
	
	public ImageHelper(Image image, int saveState, int stateCode,
			int imageIndex, String message, int itemType,int chapterId) {
		super();
		this.image = image;
		this.saveState = saveState;
		this.stateCode = stateCode;
		this.imageIndex = imageIndex;
		this.message = message;
		this.itemType = itemType;
		this.chapterId = chapterId;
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
	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public Rect getmRect() {
		return mRect;
	}
	public void setmRect(Rect mRect) {
		this.mRect = mRect;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public int getComicId() {
		return comicId;
	}
	public void setComicId(int comicId) {
		this.comicId = comicId;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	@Override
	public String toString() {
		// chapterId, scale, comicId and bitmap are left out of this text.
		return "ImageHelper [image=" + image + ", saveState=" + saveState
				+ ", mRect=" + mRect + ", stateCode=" + stateCode
				+ ", imageIndex=" + imageIndex + ", message=" + message
				+ ", itemType=" + itemType + "]";
	}
	
	
}
