/*
 * Holds one chapter's access flags and discounted price. The snake_case fields have no setters, so
 * they can only be filled by reflection.
 */
package com.u17.phone.model;

/**
 * 章节的阅读权限：是否已购买、能否阅读、折扣价
 */
public class AuthorityEntity {

	private int chapter_id;
	private int buyed;
	private int is_view;
	private int price_dicounted;

	public int getChapterId() {
		return chapter_id;
	}

	public int getBuyed() {
		return buyed;
	}

	public int getIs_view() {
		return is_view;
	}

	public int getPrice_dicounted() {
		return price_dicounted;
	}
}
