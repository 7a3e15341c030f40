/*
 * Handles a tucao page's download exactly as ImageLoadListener handles an image page.
 */
package com.u17.comic.service;

/**
 * 一页吐槽下载完成或出错，处理同图片；取消时（结果为null）不做处理
 */
class TucaoLoadListener extends ImageLoadListener {

	TucaoLoadListener(ComicLoadService service, int imageId) {
		super(service, imageId);
	}
}
