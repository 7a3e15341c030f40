/*
 * Tag entry with a category id and tag string. getisHot always yields null, and the type is fixed.
 */
package com.u17.loader.entitys;

public class ClassifyFeedBackItem extends GetTagBase {
	private int cateId;
	private String tag;

	@Override
	public String getTag() {
		return tag;
	}

	public int getCateId() {
		return cateId;
	}

	@Override
	public String getisHot() {
		return null;
	}

	/**
	 * Type 1: shown without a badge.
	 */
	@Override
	public int getType() {
		return 1;
	}

}
