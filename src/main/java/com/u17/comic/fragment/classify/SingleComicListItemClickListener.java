/*
 * Opens comic details for a tapped list row, passing the row's comic id in the comic_id extra.
 */
package com.u17.comic.fragment.classify;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.model.ComicListItem;

/**
 * 点击漫画打开漫画详情
 */
class SingleComicListItemClickListener implements AdapterView.OnItemClickListener {

	private final SingleComicList fragment;

	SingleComicListItemClickListener(SingleComicList fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a ComicListItem are skipped, as are taps after the fragment has
		// lost its activity.
		if (!(item instanceof ComicListItem) || fragment.getActivity() == null) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ComicInfoActivity.class);
		intent.putExtra("comic_id", ((ComicListItem) item).getComicId());
		fragment.startActivity(intent);
	}
}
