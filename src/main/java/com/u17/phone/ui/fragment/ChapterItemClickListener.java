/*
 * Chapter list item click: ignores rows whose item is not a Chapter or whose fragment is not
 * ready. Otherwise it reports the clicked position through umengChapterItemPosition and opens
 * ComicReadActivity with the comic id and the chapter id.
 */
package com.u17.phone.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.model.Chapter;
import com.u17.phone.read.core.ComicReadActivity;

/**
 * 点击章节：统计点击的位置后从这一章开始阅读
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    private final ChapterListFragment fragment;

    ChapterItemClickListener(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the AdapterView, not the adapter, so positions that include list header
        // rows still map to the right item.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Chapter) || !fragment.isBaseActivityReady()) {
            return;
        }
        // The position is reported before the reading page starts.
        fragment.umengChapterItemPosition(position);
        Intent intent = new Intent(fragment.getActivity(), ComicReadActivity.class);
        intent.putExtra("comic_id", fragment.comicId);
        intent.putExtra("chapter_id", ((Chapter) item).getChapterId());
        fragment.startActivity(intent);
    }
}
