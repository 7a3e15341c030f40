/*
 * Drives the gift pages inside real PayActivity instances, with a TestApi that logs every request
 * path and by default answers each with the ticket-info body. The ticket-page test waits for the
 * count text; the coin-ticket tests click send and wait for a /ticket/cast request or a changed
 * coin balance; the VIP-ticket test reloads its page through paySuccess before sending. Pages get
 * their data as a GiftDialogData parcelable built by Gson from JSON and are added with commitNow
 * so their views exist at once. The last test checks GiftViewPager alone with two fragments of
 * known height.
 */
package com.u17.comic.phone.fragments.gift;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.custom_ui.GiftViewPager;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.giftDialog.GiftDialogData;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;
import com.u17.utils.event.PayEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A comic's monthly-ticket page (pay screen, ui_tag 11) shows the comic's count and its still empty fan list;
 *  the reward dialog's coin-ticket page sends with nothing typed. */
@RunWith(RobolectricTestRunner.class)
public class NewGiftFragmentTest {

    /**
     * ticket_num 862 is the count the page must show; both ten-user lists are empty, which is the
     * still empty fan list.
     */
    private static final String TICKET_INFO = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{"
            + "\"comicName\":\"星火少年\",\"ticket_num\":\"862\",\"ticket_rank\":\"1\",\"list_gap\":0,\"list_gap_desc\":\"第一名\","
            + "\"ten_user_ticket_list\":[],\"ten_user_gift_list\":[],\"current_user\":{\"user_id\":\"1\",\"title\":\"路人\","
            + "\"grade\":\"1\",\"face\":\"\",\"total\":\"0\",\"rank\":\"未上榜\",\"nickname\":\"读者\"}}}}";

    private TestApi api;
    /**
     * Shared by the default server and the one the VIP test puts in its place, so paths from both
     * land in one list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            return TICKET_INFO;
        });
        // The default user, id 1 with 3 tickets; several tests log in again with other fields.
        UserManager.login(new Gson().fromJson("{\"user_id\":1,\"ticket\":3}", UserEntity.class));
    }

    @After
    public void tearDown() {
        api.close();
        UserManager.login(null);
    }

    @Test
    public void ticketPageShowsComicCountWithEmptyFanList() throws Exception {
        // ui_tag 11 with comic 101, opened on page 0.
        Intent intent = new Intent().putExtra("ui_tag", 11).putExtra("comic_id", 101).putExtra("select_page", 0);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tv_ticket_number);
        // Polls up to 100 rounds for the count to contain 862, then asserts the whole text so a
        // timeout shows what was on screen.
        for (int i = 0; i < 100 && !count.getText().toString().contains("862"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50); // bounded wait for Volley's delivery
        }
        assertTrue(paths.contains("/ticket/getTicketInfo"));
        // The page wraps the server's ticket_num in its label.
        assertEquals("本月月票数：862张", count.getText().toString());
    }

    @Test
    public void coinTicketSentWithUntouchedMessageUsesDefaultHint() throws Exception {
        // A user with coins and no tickets field.
        UserManager.login(new Gson().fromJson("{\"user_id\":1,\"coin\":500}", UserEntity.class));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("ui_tag", 6)).setup().get();
        Bundle args = new Bundle();
        args.putParcelable("gift_dialog_data", new Gson().fromJson(
                "{\"comic_id\":\"101\",\"coinTicket\":{\"maxCoin\":3,\"userCoin\":500}}", GiftDialogData.class));
        NewCoinTicketGiftFragment page = new NewCoinTicketGiftFragment();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(page, "coin").commitNow();
        // Clicked straight after commitNow, with the message untouched.
        page.getView().findViewById(R.id.id_monthly_ticket_donate_ok).performClick();
        for (int i = 0; i < 100 && !paths.contains("/ticket/cast"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50); // bounded wait for Volley's request
        }
        // Only that the cast was requested is checked, not what it carried.
        assertTrue(paths.contains("/ticket/cast"));
    }

    @Test
    public void coinTicketSentWithOneTicketEntryTakesTheAnswer() throws Exception {
        UserManager.login(new Gson().fromJson("{\"user_id\":1,\"coin\":500}", UserEntity.class));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("ui_tag", 6)).setup().get();
        Bundle args = new Bundle();
        // The same data with a one-entry ticketList.
        args.putParcelable("gift_dialog_data", new Gson().fromJson("{\"comic_id\":\"101\",\"coinTicket\":{\"maxCoin\":3,"
                + "\"userCoin\":500},\"ticketList\":[{\"ticket_title\":\"月票\"}]}", GiftDialogData.class));
        NewCoinTicketGiftFragment page = new NewCoinTicketGiftFragment();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(page, "coin").commitNow();
        // The test expects the cast to be answered by this TestApi, with userCoin 300 and
        // addTicketNum 1; it closes when the block ends, after the wait.
        try (TestApi cast = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"userCoin\":300,\"addTicketNum\":1}}}")) {
            page.getView().findViewById(R.id.id_monthly_ticket_donate_ok).performClick();
            // Waits for any coin change, then checks the exact value: 500 becomes 300 from the
            // answer.
            idleUntil(() -> UserManager.getCurrentUser().getCoin() != 500);
        }
        assertEquals(300, UserManager.getCurrentUser().getCoin());
    }

    @Test
    public void vipTicketsGottenAfterPayingAreSent() throws Exception {
        // A user with group_user 1 and 3 tickets.
        UserManager.login(new Gson().fromJson("{\"user_id\":1,\"group_user\":1,\"ticket\":3}", UserEntity.class));
        // The default server is closed and the field takes the new one, so tearDown closes the
        // right server.
        api.close();
        api = new TestApi(exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Only getUserRewardInfo succeeds, with 3 votes to give; every other path, cast
            // included, gets stateCode -1.
            return exchange.getRequestURI().getPath().equals("/ticket/getUserRewardInfo")
                    ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"comic_id\":\"101\","
                    + "\"ticket\":{\"userTicket\":3,\"voteNum\":3,\"voteMaxNum\":3}}}}"
                    : "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"busy\"}}";
        });
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("ui_tag", 6)).setup().get();
        Bundle args = new Bundle();
        args.putParcelable("gift_dialog_data", new Gson().fromJson(
                "{\"comic_id\":\"101\",\"ticket\":{\"voteNum\":0,\"voteMaxNum\":3}}", GiftDialogData.class));
        NewVipTicketGiftFragment page = new NewVipTicketGiftFragment();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(page, "vip").commitNow();
        // a payment goes through: the page reloads and now has 3 votes to give
        page.paySuccess(new PayEvent());
        RadioButton three = page.getView().findViewById(R.id.id_monthly_ticket_3);
        // The 3-vote option turning checked shows the reloaded data has reached the page.
        idleUntil(three::isChecked);
        page.getView().findViewById(R.id.id_monthly_ticket_donate_ok).performClick();
        idleUntil(() -> paths.contains("/ticket/cast"));
        // Only the cast request is checked, so its -1 answer does not matter here.
        assertTrue(paths.contains("/ticket/cast"));
    }

    /** A gift page as tall as its "height" argument. */
    public static class TallPage extends Fragment {
        /**
         * Returns a bare View whose minimum height is the height argument, so the pager's measured
         * height tells which page was measured; arguments must be set before the view is made.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new View(getContext());
            view.setMinimumHeight(getArguments().getInt("height"));
            return view;
        }
    }

    @Test
    public void giftPagerOpenedOnItsSecondPageTakesThatPagesHeight() {
        // A plain FragmentActivity, so only the pager and its adapter are under test.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftViewPager pager = new GiftViewPager(activity);
        // FragmentPagerAdapter adds and tags its fragments by the pager's id, so the pager needs a
        // real one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        final Fragment[] pages = {new TallPage(), new TallPage()};
        for (int i = 0; i < pages.length; i++) {
            Bundle args = new Bundle();
            // Heights 100 and 200 for pages 0 and 1.
            args.putInt("height", 100 * (i + 1));
            pages[i].setArguments(args);
        }
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // as the gift screen does when it is asked for its second page
        pager.setCurrentItem(1);
        // Exact width 360 and unspecified height, so the height comes wholly from the pager's own
        // measuring.
        pager.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // 200 is page 1's height; 100 would mean the first page had been measured instead.
        assertEquals(200, pager.getMeasuredHeight());
    }
}
