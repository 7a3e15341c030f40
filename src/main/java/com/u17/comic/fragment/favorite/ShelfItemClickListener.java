/*
 * Handles a shelf comic tap: in edit state it deletes the comic through the shelf delete rules,
 * and otherwise it opens the comic's detail page.
 */
package com.u17.comic.fragment.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.entity.FavoriteListItem;

/**
 * 点击书架漫画：编辑状态下删除，否则打开漫画详情
 */
class ShelfItemClickListener implements AdapterView.OnItemClickListener {

	private final ShelfRecodsFragment fragment;

	ShelfItemClickListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (!(obj instanceof FavoriteListItem) || fragment.getActivity() == null) {
			return;
		}
		FavoriteListItem item = (FavoriteListItem) obj;
		if (fragment.isEditable()) {
			// Deletion reuses the delete listener, so the logged-in and logged-out paths match the
			// edit delete button.
			new ShelfDeleteListener(fragment).editClick(item, false);
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ComicInfoActivity.class);
		// A null id is sent as 0 rather than being unboxed, which would throw.
		intent.putExtra("comic_id", item.getId() == null ? 0 : item.getId());
		fragment.startActivity(intent);
	}
}
