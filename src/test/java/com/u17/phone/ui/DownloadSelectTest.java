/*
 * Opens the download-selection screen for comic 5 with external storage marked mounted and hands
 * it a two-chapter comic detail through its load-complete callback, with no network answer
 * involved. It waits until the list holds both rows, then checks the select-all control: the
 * control reads 全选 before a tap, and one tap selects both chapters and turns its text to 全部取消.
 */
package com.u17.phone.ui;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.ui.adapter.BinderListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The older version's download screen, where the chapters to download are chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class DownloadSelectTest {

    @Test
    public void theSelectAllControlSaysWhatATapDoes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadSelectActivity activity = Robolectric.buildActivity(DownloadSelectActivity.class,
                new Intent().putExtra("comic_id", 5)).setup().get();
        List<Chapter> chapters = new ArrayList<Chapter>();
        for (int i = 1; i <= 2; i++) {
            Chapter chapter = new Chapter();
            chapter.setChapterId(i);
            chapter.setName("第" + i + "话");
            chapter.setIs_view(1);
            chapters.add(chapter);
        }
        ComicDetail detail = new ComicDetail();
        detail.setComicId(5);
        detail.setChapterList(chapters);
        activity.onDynamicComicDetailLoadComplete(null, detail, true, false);
        ListView list = (ListView) activity.findViewById(R.id.id_download_select_list);
        // Polls for up to about 5 s (200 rounds of 25 ms), idling the main looper between checks,
        // until the adapter reports both chapters; a list filled later by queued work is still
        // seen.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        TextView selectAll = (TextView) activity.findViewById(R.id.id_download_selectall_control_tv);
        assertEquals("全选", selectAll.getText().toString());
        selectAll.performClick();
        // A count of 2 shows that a single tap selects every row of the list, not just one.
        assertEquals(2, ((BinderListAdapter<?>) list.getAdapter()).getSelectedItems().size());
        assertEquals("全部取消", selectAll.getText().toString());
    }
}
