/*
 * Converts the response bytes to a UTF-8 string. A null body or an unsupported charset gives null;
 * subclasses override covert to parse the body instead.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.core.visit.net.BaseNetVisitor;

import java.io.UnsupportedEncodingException;

/**
 * 访问接口，结果为返回的json文本（UTF-8）
 */
public class JsonVisitor extends BaseNetVisitor {

	public JsonVisitor(Context context) {
		super(context);
	}

	@Override
	protected Object covert(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
