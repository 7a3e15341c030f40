/*
 * Static factory returning a new ContentLoader on every call, the same as DataLoader.load.
 */
package com.u17.loader;

import android.content.Context;

/**
 * 按返回数据的类型建一个 ContentLoader
 */
public class LoaderFactory {

    public static <T> ContentLoader<T> create(Context context, String url, Class<T> dataClass) {
        return new ContentLoader<T>(context, url, dataClass);
    }
}
