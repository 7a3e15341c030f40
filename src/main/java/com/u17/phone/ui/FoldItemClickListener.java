/*
 * Handles clicks in the folder list of the import picker. Going into a folder updates three pieces
 * of activity state together: the clicked row position, the stack of visited paths and the current
 * folder list. The list is then redrawn from the top.
 */
package com.u17.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.u17.core.util.FileUtils;

import java.util.List;

/**
 * 导入漫画时点击文件夹：有子文件夹时进入它，否则选中它
 */
class FoldItemClickListener implements AdapterView.OnItemClickListener {

    private final ScanFoldActivity activity;

    FoldItemClickListener(ScanFoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = activity.foldAdapter.getFolderPath(position);
        List<String> subFolders = FileUtils.listPath(path);
        if (subFolders != null && !subFolders.isEmpty()) {
            activity.listPosition = position;
            activity.pathStack.push(path);
            activity.folderPaths = subFolders;
            activity.showFolders(subFolders, 0);
        } else {
            // A folder with no subfolders, or one whose listing comes back null, becomes the
            // selected row instead.
            activity.foldAdapter.setSelectedPosition(position);
        }
    }
}
