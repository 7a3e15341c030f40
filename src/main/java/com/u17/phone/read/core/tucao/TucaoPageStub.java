/*
 * Implements TucaoPage as a plain holder of a page's ids, bounds, scale, alpha and image-loaded
 * flag. Most of its drawing, timing and batch methods do nothing or return fixed values.
 */
package com.u17.phone.read.core.tucao;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.List;

public class TucaoPageStub implements TucaoPage {
    public static final String TAG = "TucaoPageInfo";

    public TucaoCluster state;

    public String comicId;
    public String imageId;
    public String childImageId = "";
    public int tucaoSize;
    public int pageCount;
    public boolean integrated = true;

    public Rect layout;
    public float scaleX;
    public float scaleY;

    public boolean imageLoaded;

    @Override
    public void setRenderer(TucaoRenderHandler clock) {
        layout = new Rect();
    }

    @Override
    public void init(String comicId, String imageId,  String childId, boolean standardPage, int index, String pageName) {
        this.comicId = comicId;
        this.imageId = imageId;
        this.childImageId = childId;
        this.integrated = standardPage;
    }

    @Override
    public void setRectOffset(Rect layout, float scale, float alpha) {
        this.layout = layout;
        this.scaleY = alpha;
    }

    @Override
    public int indexOfItem(TucaoItem data) {
        return 0;
    }

    @Override
    public void draw(TucaoRenderHandler view, TucaoRenderer renderer, boolean highlight, TextPaint textPaint, Paint backPaint,
                     Drawable arrowLeft, Drawable arrowRight, Drawable nav) {
    }

    @Override
    public float getScale() {
        return scaleX;
    }

    @Override
    public float getAlpha() {
        return scaleY;
    }

    @Override
    public Rect getBounds() {
        return layout;
    }

    @Override
    public void setRectScaled(Rect layout, float scale) {
        this.layout = layout;
        scaleX = scale;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, float scale) {
        layout.set(left, top, right, bottom);
        scaleX = scale;
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public void setOffset(int x, int y, float scale) {

    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void setTouchRect(Rect rect) {

    }

    @Override
    public List<TucaoItem> getItems() {
        return null;
    }

    @Override
    public void setTitle(String key) {
        imageLoaded = true;
    }

    @Override
    public void setKey(String key) {
        imageLoaded = false;
    }

    @Override
    public void setDuration(long delta) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String toString() {
        return "TucaoPageManager{" +
                "mComicId='" + comicId + '\'' +
                ", mImageId='" + imageId + '\'' +
                ", mChildImageId='" + childImageId + '\'' +
                ", tucaoSize=" + tucaoSize +
                ", mIsIntegrated=" + integrated +
                '}';
    }

    @Override
    public void setTime(long time) {
    }

    @Override
    public void recycle() {
    }

    @Override
    public void detach() {

    }

    @Override
    public void attach() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void setListener(TucaoCluster list) {
    }

    @Override
    public String getTitle() {
        return null;
    }

	@Override
	public String getText() {
		return null;
	}

	@Override
	public int getType() {
		return 0;
	}

    @Override
    public void setVisible(boolean visible) {

    }

}
