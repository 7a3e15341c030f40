/*
 * Same as LoaderFactory.create: each call constructs a new ContentLoader and keeps no reference to
 * it.
 */
package com.u17.loader;

import android.content.Context;

/**
 * 按返回数据的类型建一个 ContentLoader，调用 execute(callback) 发出请求
 */
public class NetLoader {

    public static <T> ContentLoader<T> create(Context context, String url, Class<T> dataClass) {
        return new ContentLoader<T>(context, url, dataClass);
    }
}
