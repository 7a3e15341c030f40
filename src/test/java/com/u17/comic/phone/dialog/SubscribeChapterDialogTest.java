/*
 * Robolectric tests of the purchase dialogs that PayActivity shows. Each test sets its own TestApi
 * answers, logs in a user with a coin balance, starts PayActivity with extras selected by ui_tag
 * and waits until the expected dialog is the latest one. The tests check which rows are shown, the
 * price text, the query parameters of the recorded buy request and the text of the purchase
 * button. tearDown closes the server, logs out and sets an empty login key, so every test must
 * assign api first.
 */
package com.u17.comic.phone.dialog;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;
import com.u17.testsupport.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The reader's chapter purchase dialog: each choice's texts sit in its row, so a row the dialog hides hides them; a
 * novel chapter is paid by the novel's purchase with the order its price gave, and an unpaid answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeChapterDialogTest {

    private TestApi api;

    @After
    public void tearDown() {
        api.close();
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    @Test
    public void readingTicketsWithoutLendTicketHideTheLendRow() throws Exception {
        // One answer serves every request: a chapter price of 30, 2 tickets held and no limited
        // vouchers.
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"chapter_price\":30,\"payment_amount\":30,"
                + "\"comic_price\":60,\"comic_price_with_ticket\":0,\"user_ticket\":2,\"limited_voucher_num\":0}}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":120}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        // ui_tag 1 with a comic id, the chapter to buy and the list of chapter ids.
        Intent intent = new Intent().putExtra("ui_tag", 1).putExtra("comic_id_tag", 101).putExtra("chapter_id_tag", 10105)
                .putIntegerArrayListExtra("total_chapters_ids_tag", new ArrayList<>(Arrays.asList(10105, 10106)));
        Robolectric.buildActivity(PayActivity.class, intent).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SubscribeChapterDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShown is true only when the view and all of its ancestors are visible, so hiding a row
        // also hides the texts inside it.
        assertTrue(dialog.findViewById(R.id.tv_single_chapter_price).isShown());
        assertFalse(dialog.findViewById(R.id.tv_single_chapter_hint_lend).isShown());
    }

    @Test
    public void chapterDialogShowsVipPriceAndShortBalance() throws Exception {
        // Every request gets stateCode -1, so the dialog is driven only by the arguments read
        // below.
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"no\"}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":1,\"coin\":20}", UserEntity.class));
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("ui_tag", 6)).setup().get();
        Bundle args = new Bundle();
        // 24 is the original 30 times the 0.8 discount; the expected label shows both prices and
        // the discount as 8.0.
        args.putInt(SubscribeChapterDialog2.PRICE_KEY, 24);
        args.putInt(SubscribeChapterDialog2.CHAPTER_ORIGINAL_PRICE_KEY, 30);
        args.putInt(SubscribeChapterDialog2.CHAPTER_PAYMENT_AMOUNT_KEY, 24);
        args.putFloat(SubscribeChapterDialog2.FEE_DISCOUNT_KEY, 0.8f);
        args.putIntegerArrayList(SubscribeChapterDialog2.TOTAL_CHAPTERS_IDS_KEY, new ArrayList<>(Arrays.asList(10105, 10106)));
        SubscribeChapterDialog2 dialog = new SubscribeChapterDialog2(activity);
        dialog.readArguments(args);

        dialog.show();

        TextView price = dialog.findViewById(R.id.tv_subscribe_chapter_price);
        assertTrue(price.isShown());
        assertEquals("价格：30妖气币 24妖气币（VIP 8.0折）", price.getText().toString());
        // A balance of 20 coins is below the price of 24, so the balance hint is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_subscribe_coin_hint).getVisibility());
    }

    @Test
    public void novelChapterPaySendsItsOrderAndStaysUnpaid() throws Exception {
        String unpaid = "妖气币支付未完成，《长夜灯火》第3章仍未解锁";
        // getPrice offers a chapter option (1 chapter, 20, order 201-20103) and a novel option (2
        // chapters, 40). Every other request, including the buy request, answers stateCode -1 with
        // the unpaid message.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("novel/buyChapter/getPrice")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{"
                + "\"chapter\":{\"buy_price\":20,\"original_buy_price\":20,\"buy_chapter_num\":1,\"order_id\":\"201-20103\"},"
                + "\"novel\":{\"buy_price\":40,\"original_buy_price\":40,\"buy_chapter_num\":2,\"order_id\":\"201-20103-20104\"}}}}"
                : "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"" + unpaid + "\"}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":120}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        Intent intent = new Intent().putExtra("ui_tag", 1).putExtra("pay_novel_type", true).putExtra("novel_id_tag", 201)
                .putExtra("chapter_id_tag", 20103).putExtra("novel_name_tag", "长夜灯火").putExtra("chapter_name", "第3章");
        Robolectric.buildActivity(PayActivity.class, intent).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SubscribeChapterDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_yaoqi_coin).performClick();
        // The test expects a LoadingDialog to be the latest dialog with the unpaid message in its
        // window.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unpaid) != null);

        // Takes the first recorded buy request; with none it parses "", so the parameter checks
        // fail instead of throwing.
        Uri buy = Uri.parse(api.requested.stream().filter(q -> q.contains("novel/buyChapter/buy")).findFirst().orElse(""));
        assertEquals("201", buy.getQueryParameter("novel_id"));
        // The order id of the chapter option, not 201-20103-20104 from the novel option.
        assertEquals("201-20103", buy.getQueryParameter("order_id"));
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unpaid));
        // The balance stays at 120 after an unpaid answer.
        assertEquals(120, UserManager.getCurrentUser().getCoin());
    }

    @Test
    public void downloadPurchaseButtonShowsPriceLessVoucher() throws Exception {
        // rechargeList offers one product priced 30 with a voucher costing 5. Every other request
        // gets a payment_amount of 300, no tickets and discountType 1.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("pay/rechargeList")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":[{\"product_id\":\"c30\",\"price\":30,"
                + "\"recharge_num\":3000,\"discountVoucher\":[{\"voucher_id\":9,\"payment_cost\":5}]}]}}"
                : "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"payment_amount\":300,\"user_ticket\":0,\"discountType\":1}}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":120}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        // ui_tag 4 opens the download purchase dialog for comic 101.
        Intent intent = new Intent().putExtra("ui_tag", 4).putExtra("comic_id_tag", 101)
                .putIntegerArrayListExtra("total_chapters_ids_tag", new ArrayList<>(Arrays.asList(10105, 10106)));
        Robolectric.buildActivity(PayActivity.class, intent).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadSubsDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView buy = dialog.findViewById(R.id.btn_buy_yaoqi_coin);
        // Waits for the rechargeList request and for the button to end in 25, which is 30 less the
        // 5 voucher.
        idleUntil(() -> api.requested.stream().anyMatch(q -> q.contains("pay/rechargeList")) && buy.getText().toString().endsWith("25"));

        // Picking the purchase row again keeps the amount that the recharge charges: 30 less the 5 voucher.
        dialog.findViewById(R.id.rl_download_totalChapter).performClick();
        // The expected label has two spaces and the ￥ sign before the amount.
        assertEquals("去支付  ￥25", buy.getText().toString());
    }
}
