/*
 * Draws one bitmap with an ImageDisplayParams offset and scale instead of ImageView's own matrix.
 * setImageBitmapResetBase stores the bitmap and, when needed, calls relayoutBitmap to compute new
 * params that fit the image to the container width. onImageParamsChanged lets outside code replace
 * the params as the image is moved or zoomed. onDraw falls back to the default drawing whenever
 * there is no usable bitmap or scale.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.u17.phone.read.core.model.ImageDisplayParams;

/**
 * 本地阅读的图片：按显示参数（位置与缩放）绘制当前bitmap
 */
public class ComicLocalImageView extends ImageView {

	private ComicLocalImageContainerView containerView;

	private LayoutChangeListener layoutChangeListener;

	private ImageDisplayParams imageParams;

	private Bitmap bitmap;

	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn scaled.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ComicLocalImageView(Context context) {
		super(context);
	}

	public void setComicImageContainerView(ComicLocalImageContainerView containerView) {
		this.containerView = containerView;
	}

	public void setLayoutChangeListner(LayoutChangeListener listener) {
		this.layoutChangeListener = listener;
	}

	/**
	 * 没有图片时为null
	 */
	public ImageDisplayParams getImageParams() {
		return imageParams;
	}

	/**
	 * 设置图片；reset为true或还没有显示参数时，按当前容器大小重新排版
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (bitmap != null && (reset || imageParams == null)) {
			// Existing params keep the container size they were laid out for; without params, the
			// view's own size is used.
			int width = imageParams != null ? imageParams.getContainerWidth() : getWidth();
			int height = imageParams != null ? imageParams.getContainerHeight() : getHeight();
			// Before the first layout the view size is 0, so the screen's pixel size is used
			// instead.
			if (width <= 0 || height <= 0) {
				width = getResources().getDisplayMetrics().widthPixels;
				height = getResources().getDisplayMetrics().heightPixels;
			}
			// Height comes first and width second, matching relayoutBitmap's parameter order.
			relayoutBitmap(height, width);
		}
	}

	/**
	 * 图片按宽度适应容器，比容器矮时竖直居中
	 */
	public ImageDisplayParams relayoutBitmap(int limitHeight, int limitWidth) {
		// A zero bitmap width would make the scale a division by zero.
		if (bitmap == null || bitmap.getWidth() == 0) {
			return null;
		}
		ImageDisplayParams params = new ImageDisplayParams();
		// Example: a 600x1200 bitmap in a 1080x1920 container gives scale 1.8 and a display height
		// of 2160, which is taller than 1920, so y is 0. A 600x800 bitmap gives a height of 1440
		// and y = (1920 - 1440) / 2 = 240.
		float scale = (float) limitWidth / bitmap.getWidth();
		int displayHeight = (int) (bitmap.getHeight() * scale);
		params.setImageWidth(bitmap.getWidth());
		params.setImageHeight(bitmap.getHeight());
		params.setImageScale(scale);
		params.setImageX(0);
		params.setImageY(displayHeight < limitHeight ? (limitHeight - displayHeight) / 2 : 0);
		params.setContainerWidth(limitWidth);
		params.setContainerHeight(limitHeight);
		imageParams = params;
		invalidate();
		return params;
	}

	public void onImageParamsChanged(ImageDisplayParams params) {
		imageParams = params;
		invalidate();
	}

	/**
	 * 显示出来的图片宽度
	 */
	public int getDisplayImageWidth() {
		// Returns 0 until params with a scale exist.
		if (imageParams == null || imageParams.getImageScale() == null) {
			return 0;
		}
		return (int) (imageParams.getImageWidth() * imageParams.getImageScale());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (layoutChangeListener != null) {
			layoutChangeListener.onlayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap can't be drawn, so the default ImageView drawing is used instead.
		if (bitmap == null || bitmap.isRecycled() || imageParams == null || imageParams.getImageScale() == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		// Translating before scaling keeps the offset in screen pixels rather than scaled units.
		canvas.translate(imageParams.getImageX(), imageParams.getImageY());
		canvas.scale(imageParams.getImageScale(), imageParams.getImageScale());
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
	}

	public interface LayoutChangeListener {

		void onlayout(boolean isChanged, int left, int top, int right, int bottom);
	}
}
