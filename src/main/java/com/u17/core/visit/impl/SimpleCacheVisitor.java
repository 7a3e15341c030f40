/*
 * A cache visitor whose onVisitor does nothing and returns null for every op. Its convert passes
 * data back unchanged, so cached objects come out exactly as stored.
 */
package com.u17.core.visit.impl;

import android.content.Context;

import com.u17.core.cache.FileCache;
import com.u17.core.visit.BaseCacheVisitor;

public class SimpleCacheVisitor extends BaseCacheVisitor {
    public SimpleCacheVisitor(FileCache fileCache, Context context) {
        super(fileCache, context);
    }

    @Override
    protected Object onVisitor(String op) {
        return null;
    }

    @Override
    protected Object convert(Object data) {
        return data;
    }
}
