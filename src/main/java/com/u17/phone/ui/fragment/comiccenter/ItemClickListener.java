/*
 * Item click handler for the comic list. It reads the row's item from the adapter and ignores
 * anything that is not a ComicListItem, as well as clicks while the activity is not ready. It then
 * passes the comic to the fragment's click hook and opens the detail screen for that comic.
 */
package com.u17.phone.ui.fragment.comiccenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.model.ComicListItem;
import com.u17.phone.ui.ComicDetailActivity;

/**
 * 点击漫画列表中的漫画：统计后打开漫画详情
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final ComicListFragment fragment;

    ItemClickListener(ComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ComicListItem) || !fragment.isBaseActivityReady()) {
            return;
        }
        ComicListItem comic = (ComicListItem) item;
        fragment.UmengClick(comic);
        Intent intent = new Intent(fragment.getActivity(), ComicDetailActivity.class);
        // The comic id is sent under the extra key comic_id.
        intent.putExtra("comic_id", comic.getComicId());
        fragment.startActivity(intent);
    }
}
