package com.u17.commonui;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The share dialog hands the share to the share SDK (its stand-in reports the user backing out); a cancelled
 * share is told to the user and the caller and is not reported to the server; WeChat targets need WeChat installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCancelTest {

    private TestApi api;
    private final AtomicReference<String> told = new AtomicReference<>();
    private ShareDialog dialog;

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> "");
        // logged in: a successful share would be reported
        UserManager.login(new Gson().fromJson("{\"user_id\":2}", UserEntity.class));
        UserManager.setLoginKey("key-2");

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        dialog = new ShareDialog(activity, "detail");
        dialog.setShareTitle("Comic");
        dialog.setShareUrl("https://m.comicsite.example/comic/5");
        dialog.setShareCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onShareSuccess(String response) {
                told.set("success");
            }

            @Override
            public void parseJsonMap(String response) {
                told.set("error");
            }

            @Override
            public void collectComic(String response) {
                told.set(response);
            }
        });
    }

    @After
    public void tearDown() {
        UserManager.login(null);
        UserManager.setLoginKey("");
        api.close();
    }

    private void tap(int id) {
        View button = new View(dialog.getContext());
        button.setId(id);
        dialog.onShareClick(button);
    }

    @Test
    public void cancelledShareIsToldAndNotReported() throws Exception {
        tap(R.id.id_crop_share_qq);
        idleUntil(() -> told.get() != null);
        assertEquals("分享取消", told.get());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> !api.requested.isEmpty()); // gives a report that must not come its time to arrive
        assertTrue(api.requested.toString(), api.requested.stream().noneMatch(p -> p.startsWith("/share/report")));
    }

    @Test
    public void wechatShareNeedsWechat() {
        tap(R.id.id_crop_share_weixin);
        ShadowLooper.idleMainLooper();
        assertEquals("请安装微信，再分享", ShadowToast.getTextOfLatestToast());
        assertNull("nothing was shared", told.get());
    }
}
