/*
 * Cache visitor over a FileCache that fetches nothing itself: onVisitor always yields null, and
 * convert passes data through unchanged.
 */
package com.u17.core.visit.cache;

import com.u17.core.cache.FileCache;
import com.u17.core.visit.BaseCacheVisitor;
import com.u17.core.visit.Visitor;

public class SimpleCacheVisitor extends BaseCacheVisitor implements Visitor {
	
	public SimpleCacheVisitor(FileCache fileCache) {
		super(fileCache);
	}

	@Override
	protected Object onVisitor(String url) {
		return null;
	}
	

	@Override
	protected Object convert(Object data) {
		return data;
	}

	

}
