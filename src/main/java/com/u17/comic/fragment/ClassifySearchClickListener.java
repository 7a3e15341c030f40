/*
 * The search button sends the box's current text to ClassifyMenuFragment.search, which ignores
 * blank input and trims the rest.
 */
package com.u17.comic.fragment;

import android.view.View;

/**
 * 搜索输入的关键字
 */
class ClassifySearchClickListener implements View.OnClickListener {

	private final ClassifyMenuFragment fragment;

	ClassifySearchClickListener(ClassifyMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.search(fragment.searchInput.getText().toString());
	}
}
