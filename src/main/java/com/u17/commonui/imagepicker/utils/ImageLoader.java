package com.u17.commonui.imagepicker.utils;

import com.u17.commonui.drawee.U17DraweeView;

/**
 * 图片选择页加载本地图片的方式，由使用方提供
 */
public interface ImageLoader {

    /** 加载列表中的缩略图 */
    void loadImage(U17DraweeView u17DraweeView, String loadUrl);

    /** 加载预览大图 */
    void loadPreImage(U17DraweeView u17DraweeView, String loadUrl);

    /** 清除内存缓存 */
    void clearMemoryCache();
}
