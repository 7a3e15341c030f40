package com.u17.comic.image.common;

/**
 * 图片请求的回调，由 ImageRequest.setCallback 设置；调用方目前都传 null。
 */
public interface ImageCallback {
}
