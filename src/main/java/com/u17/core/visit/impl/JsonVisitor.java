/*
 * A network visitor that gives the base class its JSON parser through getParser. It also lets
 * callers turn the UI check off through a public flag.
 */
package com.u17.core.visit.impl;

import android.content.Context;

import com.u17.core.parser.BaseJsonParser;
import com.u17.core.parser.BaseParser;
import com.u17.core.visit.BaseNetVisitor;
import com.u17.core.visit.VisitResult;

public class JsonVisitor<T>  extends BaseNetVisitor<T>{
	public JsonVisitor(Context context) {
		super(context);
	}

	public BaseJsonParser<T> mBaseJsonParser;
	/**
	 * Defaults to true. isNeedCheckUi returns this field as it stands, so a caller can switch the
	 * check off by assigning false.
	 */
	public boolean isNeedCheckUi = true;

	public JsonVisitor(Context context, BaseJsonParser<T> baseJsonParser){
		this(context);
		mBaseJsonParser = baseJsonParser;
	}



	@Override
	public boolean isNeedCheckUi() {
		return isNeedCheckUi;
	}

	@Override
	protected VisitResult onVisitor() {
		return super.onVisitor();
	}

	@Override
	public BaseParser<T> getParser() {
		return mBaseJsonParser;
	}
}
