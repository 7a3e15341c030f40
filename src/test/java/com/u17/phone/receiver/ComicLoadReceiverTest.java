/*
 * Robolectric tests, run in the U17Comic application, for ComicLoadReceiver and its
 * ComicDiveListener. One test sends a completion broadcast with an empty "msg" extra and checks,
 * through a dynamic proxy that records every listener method called, that the listener gets no
 * call. The other passes a comic detail straight to ComicDiveListener.onCompelete and checks that
 * the application's favourite manager then reports the comic as a favourite.
 */
package com.u17.phone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The older version's download broadcasts, handed on to the screen's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class ComicLoadReceiverTest {

    @Test
    public void aCompletionWithoutATaskIsSkipped() {
        final List<String> calls = new ArrayList<>();
        ComicLoadReceiver receiver = new ComicLoadReceiver();
        // The proxy implements the listener interface and records each called method's name and
        // returns null, so any call at all fails the test.
        receiver.setListener((ComicLoadReceiver.ComicLoadListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComicLoadReceiver.ComicLoadListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        Context context = RuntimeEnvironment.getApplication();
        // The action comes from the app's string resource and the "msg" extra is empty, so there
        // is no task to report.
        Intent intent = new Intent(context.getString(R.string.INTENT_COMPELETE_MSG)).putExtra("msg", "");
        receiver.onReceive(context, intent);
        // An empty list means the receiver reported nothing to the listener.
        assertEquals(new ArrayList<String>(), calls);
    }

    @Test
    public void aDownloadedComicIsAddedAsAFavorite() {
        // External storage is reported as mounted for this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Chapter chapter = new Chapter();
        chapter.setChapterId(11);
        ComicDetail detail = new ComicDetail();
        detail.setComicId(9);
        detail.setName("comic");
        detail.setLastUpdateTime(100L);
        // The detail carries comic id 9, a name, an update time and one chapter with id 11.
        detail.setChapterList(Collections.singletonList(chapter));
        new ComicDiveListener(new ComicLoadReceiver()).onCompelete(null, detail);
        // isCurrentComicFavoriteItem wraps its answer in a result object, whose value is read as a
        // Boolean.
        assertTrue((Boolean) U17Comic.getInstance().getFavoriteManager().isCurrentComicFavoriteItem(9).getResult());
    }
}
