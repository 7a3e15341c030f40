/*
 * A row click opens the category whose name sits at that position in CLASSIFY_TAGS, which is also
 * the list's data.
 */
package com.u17.comic.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击分类打开它的漫画列表
 */
class ClassifyItemClickListener implements AdapterView.OnItemClickListener {

	private final ClassifyMenuFragment fragment;

	ClassifyItemClickListener(ClassifyMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openClassify(ClassifyMenuFragment.CLASSIFY_TAGS[position]);
	}
}
