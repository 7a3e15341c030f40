package com.u17.comic.pageview;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 需要读取图片的页面
 */
public interface ImageVisitorPageView {

	/**
	 * 设置读取图片用的加载器
	 */
	void setImageVistStrategy(ImageFetcher fetcher);
}
