/*
 * On a list tap, toggles the tapped chapter's selection in the activity's adapter and then
 * refreshes the page controls.
 */
package com.u17.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.model.Chapter;

/**
 * 下载选择页点击章节：切换选中状态（已下载的章节不变）
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {

    private final DownloadSelectActivity activity;

    ChapterItemClickListener(DownloadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The instanceof check skips rows whose item is not a Chapter, including null items.
        if (item instanceof Chapter) {
            activity.chapterAdapter.toggleSelection((Chapter) item);
            activity.updateControls();
        }
    }
}
