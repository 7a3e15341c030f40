/*
 * Robolectric tests of the wallet coupon screens, which run inside MineSecondActivity given a
 * fragment class name and an argument bundle as extras. One test serves a single unused voucher
 * and checks that its name and tag rows are filled. The others tap the overdue or used button on
 * the comic coupon page and check that CouponDetailsFragment opens with the matching tab selected
 * and bold. Each test makes its own TestApi with one fixed answer and logs a user in; tearDown
 * closes that server and logs out.
 */
package com.u17.comic.phone.fragments;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** Wallet → coupons lists the user's unused vouchers with their tag; a comic coupon's buttons open its details on their tab. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    private TestApi api;

    @After
    public void tearDown() {
        // The server is created inside each test, so it can still be null here if a test failed
        // before making it.
        if (api != null) api.close();
        UserManager.login(null);
    }

    @Test
    public void unusedVoucherShowsWithTag() throws Exception {
        // Every request gets this answer: one voucher with status 0, tag "定向" and name "阅读券".
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"page\":1,\"hasMore\":false,\"voucherList\":["
                + "{\"coupon_name\":\"阅读券\",\"message\":\"可免费阅读一话\",\"status\":0,\"action_type\":1,\"comic_id\":104,"
                + "\"deadline\":\"2030-12-31\",\"voucher_num\":2,\"voucher_tag\":\"定向\"}]}}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));

        Bundle args = new Bundle();
        // Type 0 and the voucher tag go to the fragment as its arguments through the
        // "fragment_data" extra.
        args.putInt("type", 0);
        args.putString("voucherTag", "read_voucher");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class)
                .putExtra("fragment_class_name", CouponListFragment.class.getName()).putExtra("fragment_data", args);
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        TextView name = null;
        // Polls up to 100 times with 50 ms sleeps, about five seconds, because the row exists only
        // after the background reply is handled; if it never appears `name` stays null and the
        // test fails on the next line.
        for (int i = 0; i < 100 && name == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            name = (TextView) activity.findViewById(R.id.tv_coupon_name);
        }
        assertEquals("阅读券", name.getText().toString());
        assertEquals("定向", ((TextView) activity.findViewById(R.id.tv_coupon_tag)).getText().toString());
    }

    /** Taps the button on the comic coupons page and returns the coupon details page that it opens. */
    private static CouponDetailsFragment openDetailsBy(int buttonId) throws Exception {
        Bundle args = new Bundle();
        args.putString("title", "定向阅读券");
        args.putString("voucherTag", "read_voucher");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class)
                .putExtra("fragment_class_name", CouponComicFragment.class.getName()).putExtra("fragment_data", args);
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        activity.findViewById(buttonId).performClick();
        // The details page is added under its class name as tag; waits until that transaction has
        // run.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(CouponDetailsFragment.class.getName()) != null);
        return (CouponDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag(CouponDetailsFragment.class.getName());
    }

    /**
     * The selected tab is shown by a bold typeface on the tab's custom TextView, so boldness
     * stands in for selection here.
     */
    private static boolean bold(CouponDetailsFragment details, int tab) {
        return ((TextView) details.tabLayout.getTabAt(tab).getCustomView()).getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void overdueButtonOpensExpiredTab() throws Exception {
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"page\":1,\"hasMore\":false,\"voucherList\":[]}}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));

        CouponDetailsFragment details = openDetailsBy(R.id.tv_coupon_comic_overdue);

        // The overdue button must open the details on tab 1 and make only that tab bold.
        assertEquals(1, details.getViewPager().getCurrentItem());
        assertTrue(bold(details, 1));
        assertFalse(bold(details, 0));
    }

    @Test
    public void usedButtonOpensUsedTab() throws Exception {
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"page\":1,\"hasMore\":false,\"voucherList\":[]}}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));

        CouponDetailsFragment details = openDetailsBy(R.id.tv_coupon_comic_used);

        // The used button must leave tab 0 selected and bold.
        assertTrue(bold(details, 0));
        assertFalse(bold(details, 1));
    }
}
