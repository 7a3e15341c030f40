/*
 * On creation, lists the visible download rows from DownloadManager2, sorted by _id descending,
 * showing each row's uri and status columns. It closes the cursor when destroyed.
 */
package com.u17.providers.downloads.ui;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.u17.providers.DownloadManager2;

/** The downloads DownloadManager2 knows of, newest first: address and status. */
public class DownloadList extends ListActivity {

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManager2 manager = new DownloadManager2(getContentResolver(), getPackageName());
        cursor = manager.query(new DownloadManager2.DownloadQuery().setOnlyIncludeVisible(true));
        // The query returns null when the provider call fails; no adapter is then set and the list
        // stays empty.
        if (cursor != null) {
            setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                    new String[]{"uri", "status"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        }
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) {
            // The cursor belongs to this activity and is released here.
            cursor.close();
        }
        super.onDestroy();
    }
}
