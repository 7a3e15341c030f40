/*
 * Robolectric tests of the auto-buy switch on the purchased-works screens, each opened in
 * MineSecondActivity by fragment class name with an argument bundle. A user is logged in before
 * each test, each test builds its own TestApi with answers chosen by path, and tearDown closes the
 * server and logs out. The list test taps a row's option and expects the label to flip and no
 * dialog to stay open. The detail test taps the switch, destroys the activity at once and expects
 * the late answer still to reach the item.
 */
package com.u17.comic.phone.fragments;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.SubscribeItem;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Mine → purchased works: the auto-buy switch of a comic, from the list and from a comic's detail page. */
@RunWith(RobolectricTestRunner.class)
public class AutoBuySwitchTest {

    private TestApi api;

    @Before
    public void logIn() {
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"nickname\":\"读者小明\"}", UserEntity.class));
    }

    @After
    public void tearDown() {
        api.close();
        UserManager.login(null);
    }

    /**
     * Passes the fragment class name and its arguments as extras; setup runs the activity through
     * to resumed.
     */
    private static ActivityController<MineSecondActivity> open(String fragment, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class)
                .putExtra("fragment_class_name", fragment).putExtra("fragment_data", args);
        return Robolectric.buildActivity(MineSecondActivity.class, intent).setup();
    }

    @Test
    public void listSwitchWithEmptyAnswerTurnsAutoBuyOn() throws Exception {
        // The list answers one comic with is_auto_buy 0. Every other request, subscribe/edit
        // included, gets a success with an empty message and no returnData.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("subscribe/list")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"page\":1,\"hasMore\":false,\"datalist\":[{\"comic_id\":\"104\","
                + "\"name\":\"长夜灯火\",\"chapter_num\":\"12\",\"pass_chapter_num\":12,\"is_auto_buy\":0,\"worksType\":1}]}}}"
                : "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\"}}");
        MineSecondActivity activity = open(SubscribeFragment.class.getName(), new Bundle()).get();
        idleUntil(() -> activity.findViewById(R.id.id_subscribe_option) != null);
        TextView option = activity.findViewById(R.id.id_subscribe_option);

        option.performClick();
        // Waits for the edit request and for the label to change.
        idleUntil(() -> api.requested.stream().anyMatch(q -> q.contains("subscribe/edit"))
                && "关闭自动购买".equals(((TextView) activity.findViewById(R.id.id_subscribe_option)).getText().toString()));
        // Runs the main looper 200 ms further so delayed work happens before the label and the
        // dialog are checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals("关闭自动购买", ((TextView) activity.findViewById(R.id.id_subscribe_option)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailSwitchAnsweredAfterLeavingDoesNotCrash() throws Exception {
        // The edit answers comic 104 with is_auto_buy 1; every other request gets an empty array.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("subscribe/edit")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"comic_id\":104,\"is_auto_buy\":1}}}"
                : "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":[]}}");
        SubscribeItem item = new Gson().fromJson("{\"comic_id\":\"104\",\"name\":\"长夜灯火\",\"is_auto_buy\":0}", SubscribeItem.class);
        Bundle args = new Bundle();
        args.putParcelable("subscribe_item_tag", item);
        ActivityController<MineSecondActivity> controller = open(SubscribeDetailFragment.class.getName(), args);

        controller.get().findViewById(R.id.subscribe_button).performClick();
        // The activity is destroyed before the edit answer is handled.
        controller.pause().stop().destroy();
        // The test expects the answer to set isAutoBuy to 1 on this same item object even after
        // the screen is gone.
        idleUntil(() -> item.isAutoBuy == 1);

        assertEquals(1, item.isAutoBuy);
    }
}
