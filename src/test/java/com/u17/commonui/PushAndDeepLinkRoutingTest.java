package com.u17.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.u17.comic.phone.other.PushBroadcastReceiver;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.U17Map;
import com.u17.models.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

/** Job 24: a push's values or a deep link open the screen they name; account targets go to login when logged out. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkRoutingTest {

    private final boolean savedPushPageFlag = AppConfig.pushPageFlag;

    @After
    public void tearDown() {
        AppConfig.pushPageFlag = savedPushPageFlag;
        UserManager.login(null);
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private static void openJPushNotification(String extraJson) {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", extraJson);
        new PushBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
    }

    @Test
    public void pushForVipPageGoesToLoginWhenLoggedOutAndToPayWhenLoggedIn() {
        AppConfig.pushPageFlag = true; // route straight to the target, not through the start screen
        openJPushNotification("{\"openType\":\"8\"}");
        Intent first = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(4), first.getAction());

        UserManager.login(new Gson().fromJson("{\"user_id\":3,\"group_user\":0}", UserEntity.class));
        openJPushNotification("{\"openType\":\"8\"}");
        Intent second = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(6), second.getAction());
        assertEquals(0, second.getIntExtra("ui_tag", -1));
    }

    @Test
    public void defaultPushOpensStartScreenCarryingTypeAndValues() {
        AppConfig.pushPageFlag = false;
        openJPushNotification("{\"openType\":\"3\",\"comicId\":\"77\"}");
        Intent intent = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(7), intent.getAction());
        Bundle push = intent.getBundleExtra("push_bundle");
        assertEquals(3, push.getInt("openType"));
        ArrayList<U17Map> values = push.getParcelableArrayList("key_push");
        boolean found = false;
        for (U17Map m : values) {
            found |= "comicId".equals(m.getKey()) && "77".equals(m.getVal());
        }
        assertEquals(true, found);
    }

    @Test
    public void pushWithoutPositiveTypeOpensNothing() {
        openJPushNotification("{\"openType\":\"0\",\"comicId\":\"77\"}");
        openJPushNotification("not json");
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void deepLinkToComicOpensDetailWithIdAndSource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.routeUrl(activity, "U17://ComicDetails?comicId=12", "banner");
        Intent intent = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(1), intent.getAction());
        assertEquals("12", intent.getStringExtra("comic_id"));
        assertEquals("banner", intent.getStringExtra("come_from"));

        UrlRouter.routeUrl(activity, "U17://NoSuchPage?comicId=12", "banner");
        UrlRouter.routeUrl(activity, "U17://ComicDetails?comicId=0", "banner");
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void deepLinkToWalletNeedsLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.routeUrl(activity, "U17://Wallet", "h5");
        assertEquals(AppConfig.getActivityClassName(4), app().getNextStartedActivity().getAction());
    }
}
