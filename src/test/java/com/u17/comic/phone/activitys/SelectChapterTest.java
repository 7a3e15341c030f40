/*
 * One Robolectric test of SelectChapterActivity against a TestApi stub. The stub answers three
 * request paths with canned comic, chapter and account data and returns null for any other path. A
 * logged-in user with no coins selects the comic's single paid chapter, taps download and is sent
 * to PayActivity. The test then feeds back the pay screen's result code, taps download again, and
 * expects the pay screen to open once more. The fields are kept so tearDown can close both the
 * screen and the stub.
 */
package com.u17.comic.phone.activitys;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Download chapter picker: a paid chapter chosen for download leads to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectChapterTest {

    private TestApi api;
    private ActivityController<SelectChapterActivity> screen;

    /**
     * Wraps returnData in the success envelope every stub answer uses: code 1, stateCode 1, empty
     * message.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @After
    public void tearDown() {
        // The screen is taken through pause, stop and destroy before the stub closes. The login
        // and key are then cleared so later tests start logged out.
        screen.pause().stop().destroy();
        api.close();
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    /** After the pay screen's "download only" answer, a later tap on download offers payment again. */
    @Test
    public void downloadAfterDownloadOnlyOffersPaymentAgain() throws Exception {
        // detail_static lists chapter 201 with type 2, detail_realtime marks it neither viewed nor
        // bought, and refreshInfo reports no coins and no VIP.
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("detail_static")) {
                return ok("{\"comic\":{\"comic_id\":9101,\"name\":\"c\",\"status\":2},\"chapter_list\":["
                        + "{\"chapter_id\":\"201\",\"type\":2,\"name\":\"a\",\"index\":\"1\"}]}");
            } else if (path.endsWith("detail_realtime")) {
                return ok("{\"comic\":{\"comic_id\":9101},\"chapter_list\":[{\"chapter_id\":201,\"is_view\":0,\"buyed\":0}]}");
            } else if (path.endsWith("refreshInfo")) {
                return ok("{\"coin\":0,\"group_user\":0,\"vip_status\":0}");
            }
            return null;
        });
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        screen = Robolectric.buildActivity(SelectChapterActivity.class, new Intent().putExtra("comic_id", 9101)).setup();
        SelectChapterActivity picker = screen.get();
        TextView selectAll = picker.findViewById(R.id.toolbar_download_manage);
        // The test waits for the toolbar button to read select_all before clicking it, which
        // happens once the chapter data has arrived.
        idleUntil(() -> selectAll.getText().toString().equals(picker.getString(R.string.select_all)));
        selectAll.performClick();                                           // select all: the paid chapter

        AtomicReference<Intent> pay = new AtomicReference<>();
        picker.findViewById(R.id.ui_comic_download).performClick();
        // updateAndGet keeps the first intent found, so later polls that find the queue empty
        // cannot reset pay to null while idleUntil loops.
        idleUntil(() -> pay.updateAndGet(i -> i != null ? i : shadowOf(picker).getNextStartedActivity()) != null);
        assertNotNull("download of a paid chapter opens the pay screen", pay.get());
        assertEquals(PayActivity.class.getName(), pay.get().getComponent().getClassName());

        shadowOf(picker).receiveResult(pay.get(), 296, null);             // the pay screen's "download only"
        ShadowLooper.idleMainLooper();
        // Clearing pay makes the second wait accept only an intent started after the result came
        // back.
        pay.set(null);
        picker.findViewById(R.id.ui_comic_download).performClick();
        idleUntil(() -> pay.updateAndGet(i -> i != null ? i : shadowOf(picker).getNextStartedActivity()) != null);
        assertNotNull("a later download of the paid chapter opens the pay screen again", pay.get());
        assertEquals(PayActivity.class.getName(), pay.get().getComponent().getClassName());
    }
}
