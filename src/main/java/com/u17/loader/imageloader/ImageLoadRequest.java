/*
 * Passes url, maxSize and cacheName unchanged to ImageRequest and adds no behavior.
 */
package com.u17.loader.imageloader;

/**
 * 图片请求：地址、目标尺寸（像素，&lt;=0 不限）和缓存目录名，其余开关见 ImageRequest。
 */
public class ImageLoadRequest extends ImageRequest {

    public ImageLoadRequest(String url, int maxSize, String cacheName) {
        super(url, maxSize, cacheName);
    }
}
