/*
 * Checks that DataProvider, given a URI ending in a record id, returns only that row. Two download
 * tasks with ids 1 and 2 are inserted through DataBaseUtils, and the query for DownLoadTask/2 must
 * return exactly one row whose ID is 2.
 */
package com.u17.phone.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.DownLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The older version's provider of its download and favourite tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    @Test
    public void anItemUriReadsThatRecordOnly() {
        // External storage is marked mounted before the provider is set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataProvider provider = Robolectric.setupContentProvider(DataProvider.class);
        // Both rows share comic 7, so only the id in the URI can tell them apart.
        for (int id = 1; id <= 2; id++) {
            DownLoadTask task = new DownLoadTask();
            task.setId(id);
            task.setComicId(7);
            DataBaseUtils.getInstance(provider.getContext()).insert(task);
        }
        Cursor cursor = provider.query(Uri.parse("content://com.u17.comic.phone/DownLoadTask/2"), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The id column is named "ID" in the cursor, and getColumnIndexOrThrow fails if it is
        // missing.
        assertEquals(2, cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
    }
}
