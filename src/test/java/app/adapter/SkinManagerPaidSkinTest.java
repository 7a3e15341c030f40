/*
 * Robolectric tests of paid skin handling against a local TestApi server. The buySkin path answers
 * with an unpaid state, and every other path answers with a skin list holding one paid skin (id
 * 31, real price 50, original 80) and one VIP-only skin (id 32). The first test binds rows for
 * both skins and checks their button text and the pay screen intent each opens. The second starts
 * the pay screen with the extras the paid row produced and checks the purchase request and how its
 * failure is handled.
 */
package app.adapter;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.fragments.SkinListFragment;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.SkinManagerListEntity;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;
import com.google.gson.Gson;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

/** Skins: the skin list screen loads its list from the server; a paid or VIP-only skin only leads to pay. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerPaidSkinTest {

    private TestApi api;

    @Before
    public void startServer() throws Exception {
        // Routes by path suffix: every request other than buySkin, including the list request,
        // gets the same single list page with hasMore false.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("skin/buySkin")
                ? "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"skin unpaid\"}}"
                : "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":{\"page\":1,\"hasMore\":false,"
                + "\"skinList\":["
                + "{\"id\":31,\"name\":\"paid\",\"skinName\":\"Paid\",\"skinState\":2,\"skinType\":2,\"discountType\":3,"
                + "\"skinRealPrice\":50,\"skinOriginPrice\":80},"
                + "{\"id\":32,\"name\":\"vip\",\"skinName\":\"Vip\",\"skinState\":2,\"skinType\":3}]}}}");
    }

    @After
    public void stopServer() {
        api.close();
    }

    /**
     * Linear search by skin id over the adapter items; -1 when absent, which the wait in the first
     * test relies on.
     */
    private static int indexOf(List<?> items, int skinId) {
        for (int i = 0; i < items.size(); i++) {
            if (((SkinManagerListEntity) items.get(i)).id == skinId) return i;
        }
        return -1;
    }

    @Test
    public void paidAndVipSkinsOnlyOpenPay() throws Exception {
        SkinManagerActivity activity = Robolectric.buildActivity(SkinManagerActivity.class).create().start().resume().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.view_parent);
        SkinManagerAdapter adapter = (SkinManagerAdapter) ((SkinListFragment) fragment).getAdapter();
        // Waits for the asynchronous list load; id 32 is last in the response, so finding it means
        // the whole page has been added.
        idleUntil(() -> indexOf(adapter.getItems(), 32) >= 0);
        // the default skin's row comes first, to go back to the app's own colours
        assertTrue(((SkinManagerListEntity) adapter.getItems().get(0)).isDefaultSkin);
        // The first recorded request must be the list request; on failure the message shows every
        // recorded path.
        assertTrue(api.requested.toString(), api.requested.get(0).startsWith("/skin/skinList?"));
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView parent = ((SkinListFragment) fragment).getRecyclerView();

        // Holders are inflated and bound by hand with view type 0, so each row is checked on its
        // own without scrolling the RecyclerView.
        SkinManagerAdapter.SkinViewHolder paid = adapter.inflateViewHolder(parent, 0);
        adapter.bindItem(paid, indexOf(adapter.getItems(), 31));
        assertEquals("立即购买", paid.progressText.getText().toString());
        // The title must show skinRealPrice 50, not skinOriginPrice 80, and 50 is also the price
        // the pay intent carries below.
        assertEquals("the price shown is the one charged", "限时50妖气币", paid.titleText.getText().toString());
        paid.progressLayout.performClick();
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertNotNull("a paid skin opens the pay screen", pay);
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The request code and ui_tag are asserted as literals, so a change to either breaks this
        // test.
        assertEquals(4097, pay.requestCode);
        assertEquals(13, pay.intent.getIntExtra("ui_tag", 0));
        assertEquals(50, pay.intent.getIntExtra("timed_reading_price_tag", 0));
        assertEquals(31, pay.intent.getIntExtra("skin_id_tag", 0));

        SkinManagerAdapter.SkinViewHolder vip = adapter.inflateViewHolder(parent, 0);
        adapter.bindItem(vip, indexOf(adapter.getItems(), 32));
        assertEquals("开通会员", vip.progressText.getText().toString());
        vip.progressLayout.performClick();
        // getNextStartedActivityForResult consumes each entry, so this is the VIP row's intent,
        // not the paid row's.
        Intent vipPay = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), vipPay.getComponent().getClassName());
        assertEquals(10, vipPay.getIntExtra("ui_tag", 0));
        // The VIP route carries no skin id, unlike the paid route above.
        assertFalse(vipPay.hasExtra("skin_id_tag"));
    }

    /** 立即支付 for a paid skin asks the skin purchase endpoint; it answers unpaid, the screen says so and closes. */
    @Test
    public void paidSkinPaymentAsksTheSkinEndpoint() throws Exception {
        // Logs in a user with 100 coins and a session key, so the pay screen runs as a logged-in
        // user; this login state is global and is reset at the end.
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":100}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("ui_tag", 13);
        intent.putExtra("timed_reading_price_tag", 50);
        // The same extras the paid row produced in the first test.
        intent.putExtra("skin_id_tag", 31);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the buy dialog shows after 300 ms
        // Clicks the coin purchase button in the buy dialog, which starts the request to the
        // buySkin path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_yaoqi_coin).performClick();
        idleUntil(() -> "skin unpaid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("skin unpaid", ShadowToast.getTextOfLatestToast());
        // The purchase must go to the skin endpoint with the skin id, and never to a timed reading
        // endpoint, even though the price travels in the timed_reading_price_tag extra.
        assertTrue(api.requested.toString(), api.requested.stream().anyMatch(q -> q.startsWith("/skin/buySkin?") && q.contains("skin_id=31")));
        assertTrue(api.requested.stream().noneMatch(q -> q.contains("timedReading")));
        // Advances the main looper another second so the screen can finish after the failure
        // toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pay.isFinishing());
        // Resets the global login and session key so they do not carry over into other tests.
        UserManager.login(null);
        UserManager.setLoginKey("");
    }
}
