package com.u17.comic.ui.read;

import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;

/**
 * 接收ImageTouchProgressUnit的图片与显示参数变化
 */
public interface ImageTouchObserver {

	/**
	 * 换了一张图片
	 */
	void onImageChanged(Image image, int index, ImageDisplayParams params);

	/**
	 * 当前图片的位置、缩放变化
	 */
	void onImageParamsChanged(ImageDisplayParams params);
}
