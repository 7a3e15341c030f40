/*
 * Network visitor whose covert hands back the received bytes unchanged instead of converting them.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.core.visit.net.BaseNetVisitor;

/**
 * 加载网络数据，直接返回原始字节
 *
 *
 */
public class  NetDataLoadVisitor extends BaseNetVisitor{

	private final static String logTag = NetDataLoadVisitor.class.getSimpleName();
	
	
	public NetDataLoadVisitor(Context context) {
		super(context);
	}

	@Override
	protected Object covert(byte[] data) {
		return data;
	}

}
