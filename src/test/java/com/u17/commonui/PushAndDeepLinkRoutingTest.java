package com.u17.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.custom.debug.CustomBugIntentService;
import com.google.gson.Gson;
import com.u17.comic.phone.activitys.FirstActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.other.PushBroadcastReceiver;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.U17Map;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import cn.jpush.android.service.JPushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** A push's values or a deep link open the screen they name; account targets go to login when logged out. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkRoutingTest {

    /**
     * JUnit creates a new instance for each test, so this captures the flag before the test
     * changes it.
     */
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
        // onReceive is called directly, without broadcast dispatch, so the started activity is
        // queued as soon as the call returns.
        new PushBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
    }

    @Test
    public void pushForVipPageGoesToLoginWhenLoggedOutAndToPayWhenLoggedIn() {
        AppConfig.pushPageFlag = true; // route straight to the target, not through the start screen
        openJPushNotification("{\"openType\":\"8\"}");
        // getNextStartedActivity removes the oldest started intent, so each check consumes its own
        // intent.
        Intent first = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(4), first.getAction());

        UserManager.login(new Gson().fromJson("{\"user_id\":3,\"group_user\":0}", UserEntity.class));
        openJPushNotification("{\"openType\":\"8\"}");
        Intent second = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(6), second.getAction());
        // ui_tag 0 is the same value the open-VIP test uses to open PayActivity.
        assertEquals(0, second.getIntExtra("ui_tag", -1));
    }

    @Test
    public void defaultPushOpensStartScreenCarryingTypeAndValues() {
        AppConfig.pushPageFlag = false;
        openJPushNotification("{\"openType\":\"3\",\"comicId\":\"77\"}");
        Intent intent = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(7), intent.getAction());
        // openType arrives as the int 3, and the push's other keys, such as comicId, arrive as
        // U17Map key/value pairs under key_push.
        Bundle push = intent.getBundleExtra("push_bundle");
        assertEquals(3, push.getInt("openType"));
        ArrayList<U17Map> values = push.getParcelableArrayList("key_push");
        boolean found = false;
        for (U17Map m : values) {
            found |= "comicId".equals(m.getKey()) && "77".equals(m.getVal());
        }
        assertEquals(true, found);
    }

    /** Sends the push as the JPush service broadcasts an opened notification to the app's declared receiver. */
    private static void broadcastPush(String extraJson) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extraJson));
        // The main looper is run so that the broadcast is delivered before the test reads started
        // intents.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void broadcastPushOpensTheComicThroughTheStartPage() {
        broadcastPush("{\"openType\":\"3\",\"comicId\":\"77\"}");
        Intent start = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(7), start.getAction());
        Robolectric.buildActivity(FirstActivity.class, start).setup();
        Intent comic;
        // The empty loop drops the intents FirstActivity starts until it reaches comic detail, and
        // the comic id must then be carried over.
        while ((comic = app().getNextStartedActivity()) != null && !AppConfig.getActivityClassName(1).equals(comic.getAction())) { }
        assertEquals("77", comic.getStringExtra("comic_id"));
    }

    /** A push asking for the device status (1000) reaches the start page, which starts the upload over the live main screen. */
    @Test
    public void uploadPushStartsTheUploadFromTheStartPage() throws Exception {
        try (TestApi api = new TestApi("{\"code\":0}")) {
            // A live main screen must exist before the push, since the upload is started over it.
            Robolectric.buildActivity(MainActivity.class).setup();
            broadcastPush("{\"openType\":\"1000\",\"push_id\":\"5\"}");
            Intent start = app().getNextStartedActivity();
            // Other activities may start before the start screen, so they are skipped.
            while (start != null && !AppConfig.getActivityClassName(7).equals(start.getAction())) {
                start = app().getNextStartedActivity();
            }
            Robolectric.buildActivity(FirstActivity.class, start).setup();
            Intent upload;
            // The same skipping is applied to started services until CustomBugIntentService is
            // found, and its step and push id are then checked.
            while ((upload = app().getNextStartedService()) != null && !CustomBugIntentService.class.getName().equals(upload.getComponent().getClassName())) { }
            assertEquals(CustomBugIntentService.STEP_STATUS_UPLOAD, upload.getIntExtra(CustomBugIntentService.STEP_TYPE_KEY, 0));
            assertEquals("5", upload.getStringExtra(CustomBugIntentService.PUSH_ID_KEY));
        }
    }

    /** A notification opened in the JPush SDK reaches U17JpushMessageReceiver as the broadcast its manifest filter names. */
    @Test
    public void deliveredJPushNotificationOpensItsComic() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent has the shape the SDK's ACTION_RECEIVE_MESSAGE uses, with the
        // notification-opened event. The category and package keep it to this app's receivers.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_EVENT, JPushMessageReceiver.EVENT_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, "{\"openType\":\"3\",\"comicId\":\"101\"}"));
        ShadowLooper.idleMainLooper();
        Intent start = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(7), start.getAction());
        ArrayList<U17Map> values = start.getBundleExtra("push_bundle").getParcelableArrayList("key_push");
        assertTrue(values.stream().anyMatch(m -> "comicId".equals(m.getKey()) && "101".equals(m.getVal())));
    }

    @Test
    public void pushWithoutPositiveTypeOpensNothing() {
        // openType 0 and text that is not JSON must both start nothing. A single assertNull covers
        // both, because any start would still be queued.
        openJPushNotification("{\"openType\":\"0\",\"comicId\":\"77\"}");
        openJPushNotification("not json");
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void deepLinkToComicOpensDetailWithIdAndSource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // comicId 12 and the source banner must come out as the extras comic_id and come_from.
        UrlRouter.routeUrl(activity, "U17://ComicDetails?comicId=12", "banner");
        Intent intent = app().getNextStartedActivity();
        assertEquals(AppConfig.getActivityClassName(1), intent.getAction());
        assertEquals("12", intent.getStringExtra("comic_id"));
        assertEquals("banner", intent.getStringExtra("come_from"));

        // An unknown page and comicId 0 are both ignored.
        UrlRouter.routeUrl(activity, "U17://NoSuchPage?comicId=12", "banner");
        UrlRouter.routeUrl(activity, "U17://ComicDetails?comicId=0", "banner");
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void deepLinkToWalletNeedsLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wallet is an account target, and with no user logged in it goes to login.
        UrlRouter.routeUrl(activity, "U17://Wallet", "h5");
        assertEquals(AppConfig.getActivityClassName(4), app().getNextStartedActivity().getAction());
    }
}
