/*
 * Keeps each RecyclingBitmapDrawable's display count current as images are swapped on this view:
 * the new drawable is counted as shown and the old one as no longer shown, and layered drawables
 * are walked so that each layer inside is counted too. Leaving the window clears the image, so its
 * count is released.
 */
package com.u17.comic.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u17.loader.imageloader.RecyclingBitmapDrawable;

/**
 * 通知RecyclingBitmapDrawable自己是否正在显示的ImageView，离开窗口时放开图片
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the image runs the same notify path, so the drawable shown last is counted as
		// no longer displayed.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The old drawable is read before the replacement, because afterwards getDrawable returns
		// the new one.
		final Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		// The new drawable is counted before the old one is released, so setting the same drawable
		// again raises its count before lowering it.
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

	private static void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).updateDisplayRefCount(isDisplayed);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			// Layers are visited recursively, so nested layer drawables are counted too; other
			// drawable types are ignored.
			for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
