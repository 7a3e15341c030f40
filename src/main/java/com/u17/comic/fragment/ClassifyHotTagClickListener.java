/*
 * A hot tag click copies the tag name into the search box and runs the same search as typing it. A
 * null tag is ignored.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.ui.HotTagCloud;
import com.u17.phone.model.HotTagItem;

/**
 * 点击热门标签：以标签名搜索
 */
class ClassifyHotTagClickListener implements HotTagCloud.OnTagClickListner {

	private final ClassifyMenuFragment fragment;

	ClassifyHotTagClickListener(ClassifyMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTagClick(View view, HotTagItem tagItem) {
		if (tagItem != null) {
			fragment.searchInput.setText(tagItem.getName());
			fragment.search(tagItem.getName());
		}
	}
}
