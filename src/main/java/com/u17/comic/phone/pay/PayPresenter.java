/*
 * Starts payments through Alipay, WeChat, QQ wallet or an in-app coin route, then reports each
 * outcome either as a status on payHost or as an error on the view callback. onPayStart picks the
 * route from payChannel, using the inherited pendingOrder. External apps report back later through
 * saved result codes on BasePayActivity: onBeforePay resets them, handleNewIntent and
 * onQQPayResponse fill them, and checkPendingResult reads them according to the isWechatPay,
 * isAlipayPay and isCoinPay flags. A success on any route ends in onPayFinished. That method
 * re-reads the user after a monthly order (needRefresh) and otherwise polls the pay result. The
 * class also loads VIP month and recharge lists and requests phone codes.
 */
package com.u17.comic.phone.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.PayOrderResult;
import com.u17.loader.entitys.PayWayItem;
import com.u17.loader.entitys.PhoneCodeRD;
import com.u17.loader.entitys.RefreshPayResult;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PayPresenter extends VipPayPresenter {
    /**
     * Only decides whether the WeChat request's checkArgs result is logged.
     */
    private static boolean DEBUG = LogUtils.isDebug;

    public static final String CHANNEL_OFFICIAL = "official";

    /**
     * 微信支付的api
     */
    IWXAPI wxApi;
    /**
     * QQ支付的api
     */
    IOpenApi qqApi;

    /**
     * Set by submitOrder and cleared by onPrepare. onPayFinished uses it to choose between
     * refreshUserInfo and pollPayResult.
     */
    private boolean needRefresh = false;

    public PayPresenter(PayView view) {
        super(view);
    }

    @Override
    public void onReady() {
    }

    /**
     * Must run before any WeChat or QQ path, because payWithWeChat, payWithQQWallet and
     * handleNewIntent dereference wxApi and qqApi directly. initQQ also needs payActivity to be
     * set.
     */
    public void initPaySdks() {
        initWeChat();
        initQQ();
    }

    private void initWeChat() {
        // The same app id string goes to the factory and to registerApp, and registration must
        // happen before sendReq is used.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initQQ() {
        qqApi = OpenApiFactory.getInstance(context, "YOUR_QQ_APP_ID");
        // Hands the launch intent to the QQ SDK, with payActivity as receiver, so a pay result
        // already carried by that intent is processed.
        qqApi.handleIntent(payActivity.getIntent(), payActivity);
    }

    public void release() {
        openRechargePage();
        // A null token removes every pending callback and message, so an Alipay result still
        // queued as message 1 does not reach the view after release.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a new list on each call, in display order. The last argument is the same channel
     * string that onPayStart compares payChannel with.
     */
    public List<PayWayItem> getPayWayItems(boolean isRechargePage) {
        ArrayList<PayWayItem> payWayItems = new ArrayList<>();
        payWayItems.add(new PayWayItem("支付宝", R.mipmap.icon_ali_pay, true, "alipay"));
        payWayItems.add(new PayWayItem("微信", R.mipmap.icon_wexin_pay, true, "wechat"));
        payWayItems.add(new PayWayItem("QQ钱包", R.mipmap.icon_qq_pay, false, "qqpay"));
        payWayItems.add(new PayWayItem("妖气币", R.mipmap.icon_u17_coin_pay, true, "coinpay"));
        return payWayItems;
    }

    /**
     * Same entries as getPayWayItems, without the coin route.
     */
    public List<PayWayItem> getBasicPayWayItems() {
        ArrayList<PayWayItem> payWayItems = new ArrayList<>();
        payWayItems.add(new PayWayItem("支付宝", R.mipmap.icon_ali_pay, true, "alipay"));
        payWayItems.add(new PayWayItem("微信", R.mipmap.icon_wexin_pay, true, "wechat"));
        payWayItems.add(new PayWayItem("QQ钱包", R.mipmap.icon_qq_pay, false, "qqpay"));
        return payWayItems;
    }

    @Override
    protected void onPayStart(final Activity activity) {
        // payChannel must not be null. A channel matching none of the four strings starts nothing.
        // The coin route uses the stored amounts and ids; the others read the server order in
        // pendingOrder.
        if (payChannel.equals("coinpay")) {
            rechargeCoin(payAmount, coinAmount, payChannel, autoRenew, comicId,  payToken, chapterId, buyType);
        } else if (payChannel.equals("alipay")) {
            payByAlipayOrder(activity, pendingOrder);
        } else if (payChannel.equals("wechat")) {
            // pendingOrder.orderid fills the packageValue parameter, and message fills the h5Url
            // used when pay_type is 1.
            payWithWeChat(pendingOrder.appid, pendingOrder.partnerid, pendingOrder.prepayid, pendingOrder.noncestr,
                    pendingOrder.timestamp, pendingOrder.sign, pendingOrder.orderid, pendingOrder.message, pendingOrder.pay_type);
        } else if (payChannel.equals("qqpay")) {
            // Argument mapping: orderid becomes the serial number, prepayid the token id, and
            // partnerid the bargainor id.
            payWithQQWallet(pendingOrder.appid, pendingOrder.orderid, pendingOrder.prepayid, pendingOrder.timestamp,
                    pendingOrder.noncestr, pendingOrder.partnerid, pendingOrder.sign);
        }
    }

    /**
     * 手Q支付
     */
    private void payWithQQWallet(String appId, String serialNumber, String token_id,
                         String timeStamp, String nonce, String bargainorId, String cpSig) {
        // Three checks run in order before a request is built: QQ installed, pay API supported,
        // and non-empty token and timestamp. Each failure reports through payHost as type 1 when
        // pay is enabled, otherwise through showError, and then returns.
        if (!qqApi.isMobileQQInstalled()) {
            if (payHost.isPayEnabled()) {
                payHost.dispatchPay(1, "订单支付失败", "您还没有安装手机QQ，请安装手机QQ！");
            } else {
                getCallback().showError(-1, "您还没有安装手机QQ，请安装手机QQ！");
            }
            return;
        } else if (!qqApi.isMobileQQSupportApi("pay")) {
            if (payHost.isPayEnabled()) {
                payHost.dispatchPay(1, "订单支付失败", "您手机上的QQ版本过低，不支持QQ钱包支付，请安装最新手机QQ！");
            } else {
                getCallback().showError(-1, "您手机上的QQ版本过低，不支持QQ钱包支付，请安装最新手机QQ！");
            }
            return;
        }
        if (TextUtils.isEmpty(token_id) || TextUtils.isEmpty(timeStamp)) {
            if (payHost.isPayEnabled()) {
                payHost.dispatchPay(1, "订单支付失败", "订单信息错误，请重新支付！");
            } else {
                getCallback().showError(0, "订单信息错误，请重新支付！");
            }

            return;
        }
        PayApi payApi = new PayApi();
        payApi.appId = appId;
        payApi.serialNumber = serialNumber;
        payApi.callbackScheme = "u17pay";
        payApi.tokenId = token_id;
        payApi.pubAcc = "";
        payApi.pubAccHint = "";
        // Only emptiness was checked, so a non-numeric timestamp makes Long.valueOf throw
        // NumberFormatException.
        payApi.timeStamp = Long.valueOf(timeStamp);
        payApi.nonce = nonce;
        payApi.bargainorId = bargainorId;
        payApi.sig = cpSig;
        payApi.sigType = "HMAC-SHA1";

        // If checkParams rejects the request, nothing is sent and no error is shown.
        if (payApi.checkParams()) {
            qqApi.execApi(payApi);
        }
    }

    /**
     * 支付宝下单结果
     */
    private void payByAlipayOrder(Activity context, PayOrderResult result) {
        // An empty order message ends the call with nothing shown.
        String orderMessage = result.getMessage();
        if (TextUtils.isEmpty(orderMessage)) {
            return;
        }
        // pay_type 1 opens the order message as a URL inside the Alipay app through a deep link.
        // Other types call the Alipay SDK on a worker thread, because PayTask.pay blocks until the
        // user finishes.
        if (result.pay_type == 1) {
            if (isAlipayInstalled()) {
                Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + orderMessage);
                Intent alipayIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Without this check, an installed package that cannot handle the link would make
                // startActivity throw ActivityNotFoundException.
                if (alipayIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(alipayIntent);
                } else {
                    if (payHost.isPayEnabled()) {
                        payHost.dispatchPay(1, "订单支付失败", "打开支付宝客户端失败");
                    } else {
                        getCallback().showError(0, "打开支付宝客户端失败");
                    }
                }
            } else {
                if (payHost.isPayEnabled()) {
                    payHost.dispatchPay(1, "订单支付失败", "请安装支付宝客户端");
                } else {
                    getCallback().showError(0, "请安装支付宝客户端");
                }
            }
        } else {
            AlipayTask task = new AlipayTask(this, context, orderMessage);
            task.start();
        }
    }

    /**
     * Runs on AlipayTask's thread. The true argument asks the SDK to show its loading UI. The
     * result string is sent to uiHandler as message 1, so it is handled on that handler's thread.
     */
    private void payWithAlipaySdk(Activity context, String orderMessage) {
        PayTask task = new PayTask(context);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = task.pay(orderMessage, true);
        uiHandler.sendMessage(msg);
    }

    /**
     * Holds the presenter weakly, so a slow payment does not keep the presenter reachable. The
     * activity is held strongly for the life of the thread.
     */
    private static class AlipayTask extends Thread {
        private WeakReference<PayPresenter> presenterRef;
        private Activity activity;
        private String orderMessage;

        public AlipayTask(PayPresenter presenter, Activity activity, String orderMessage) {
            this.presenterRef = new WeakReference<>(presenter);
            this.activity = activity;
            this.orderMessage = orderMessage;
        }

        @Override
        public void run() {
            super.run();
            if (presenterRef == null) {
                return;
            }
            // A presenter that has already been collected makes the thread end without paying.
            if (presenterRef.get() != null) {
                presenterRef.get().payWithAlipaySdk(activity, orderMessage);
            }
        }
    }

    private boolean isAlipayInstalled() {
        try {
            // When Alipay is missing, getPackageInfo throws NameNotFoundException, which becomes
            // false. The null and name checks cover any other return.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (packageInfo == null) {
                return false;
            } else {
                if (packageInfo.packageName.equals("com.eg.android.AlipayGphone")) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 微信支付
     */
    private void payWithWeChat(String appId,
                       String partnerId,
                       String prepayId,
                       String nonceStr,
                       String timestamp,
                       String sign,
                       String packageValue,
                       String h5Url,
                       int payType) {
        if (wxApi.isWXAppInstalled()) {
            // pay_type 1 opens h5Url in WeChat's web view. Other types send a native pay request
            // built from the server order.
            if (payType == 1) {
                OpenWebview.Req req = new OpenWebview.Req();
                req.url = h5Url;
                wxApi.sendReq(req);
            } else {
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                // Fixed to "Sign=WXPay", as WeChat's app-pay API expects, not taken from the
                // packageValue parameter.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonceStr;
                req.timeStamp = timestamp;
                req.sign = sign;
                // checkArgs is only logged in debug builds; the request is sent whether or not it
                // passes.
                if (DEBUG) {
                    LogUtils.log("Paypresenter", "checkArgs=" + req.checkArgs());
                }
                wxApi.sendReq(req);
            }
        } else {
            if (payHost.isPayEnabled()) {
                payHost.dispatchPay(1, "订单支付失败", "请安装微信客户端");
            } else {
                getCallback().showError(0, "请安装微信客户端");
            }
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Clearing the flag makes a later non-monthly payment poll instead of refreshing the user.
        needRefresh = false;
    }

    public void submitOrder(final String id, final String orderId) {
        // Marks a monthly order. A successful submit refreshes the user at once, and every
        // onPayFinished until the next onPrepare refreshes rather than polls.
        needRefresh = true;
        String url = ApiUrls.monthPayUrl(context, id, orderId);
        ResponseLoaderFactory.createLoader(context, url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

                    @Override
                    public void onSuccess(Object orderData) {
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(int code, String info) {
                        getCallback().showError(code, info);
                    }
                }, context);
    }


    public void refreshUserInfo() {
        if (payActivity == null || payActivity.isFinishing()) {
            return;
        }
        // Uses the inherited orderId field. submitOrder's orderId argument is used only for the
        // submit URL.
        String url = ApiUrls.monthCheckUrl(context, orderId);
        ResponseLoaderFactory.createLoader(context, url, RefreshPayResult.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<RefreshPayResult>() {

                    @Override
                    public void onSuccess(RefreshPayResult result) {
                        if (result != null) {
                            // A returned user replaces the logged-in user and its key. The
                            // confirmation and tracking event are shown whether or not a user came
                            // back, and they use fixed values rather than data from the result.
                            if (result.user != null) {
                                UserManager.login(result.user);
                                UserManager.setLoginKey(result.key);
                            }
                            getCallback().showPayConfirm(0, 1, 15d, 0, true, -1, result.giveReadCoupon, "phone");
                            // The entry label is "阅读器" when payHost has pay enabled. Otherwise it
                            // depends on whether payActivity.getPayComeOpen() returns 1.
                            TrackUtil.trackEventWithParams("app_vip", new Object[]{
                                    "yaoqibi_amount_var", "1500",
                                    "vip_pay_var", payChannel,
                                    "vip_rukou_var", payHost.isPayEnabled() ? "阅读器" : (payActivity.getPayComeOpen() == 1 ? "VIP页面" : "我的VIP"),
                                    "RMB_var", 15});
                        } else {
                            getCallback().showError(-1, "返回数据有误，请手动刷新用户信息！");
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // Error code -1002 gets a dialog instead of the plain error.
                        if (code == -1002) {
                            getCallback().showDialog3(code, info);
                        } else {
                            getCallback().showError(code, info);
                        }
                    }
                }, context);
    }

    @Override
    public void onPayFinished() {
        if (payActivity == null || payActivity.isFinishing()) {
            return;
        }
        // needRefresh is set only by submitOrder, so every other route ends in pollPayResult.
        if (needRefresh) {
            refreshUserInfo();
        } else {
            pollPayResult();
        }
    }

    public void handleResultCode(int code) {
        // For pay_type 1 orders the code is not read at all. Otherwise -3 (the onBeforePay reset
        // value), -2 and -1 all reach the shared reporting after the switch; 0 finishes the
        // payment; any other code returns without output.
        if (pendingOrder != null && pendingOrder.pay_type == 1) {
            onPayFinished();
        } else {
            switch (code) {
                case -3:
                    break;
                case -2:
                case -1:
                    // Clearing the flag makes later checkPendingResult calls stop routing through
                    // this method.
                    isWechatPay = false;
                    if (payHost.isPayEnabled()) {
                        payHost.payWithMessage(1, "订单支付失败");
                        break;
                    }
                    getCallback().showError(code, "支付失败");
                    break;
                case 0:
                    onPayFinished();
                    return;
                default:
                    return;
            }
            // Reached after cases -3, -2 and -1. It clears isAlipayPay, then reports type 1 to
            // payHost or shows "等待支付中……".
            isAlipayPay = false;
            if (payHost.isPayEnabled()) {
                payHost.payWithMessage(1, "订单支付失败");
            } else {
                getCallback().showError(code, "等待支付中……");
            }
        }
    }

    public void sendSmsIntent(Activity context, String code, String msg) {
        Uri uri = Uri.parse("smsto:" + code);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msg);
        // The SMS app is addressed to code with msg prefilled. Its return reaches the calling
        // activity's onActivityResult with request code 1080.
        context.startActivityForResult(intent, 1080);
    }

    public void requestPhoneCode(String phoneNumber, String phoneCode, int shortMoney) {
        ResponseLoaderFactory.createLoader(context, ApiUrls.getPhoneCodeUrl(context, phoneNumber, phoneCode, shortMoney), PhoneCodeRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<PhoneCodeRD>() {

            @Override
            public void onSuccess(PhoneCodeRD orderInfo) {
                // Stores the server's order id, which refreshUserInfo later reads. On error the
                // field is cleared to empty, so no earlier id is reused.
                orderId = orderInfo.order_id;
            }

            @Override
            public void onError(int code, String info) {
                orderId = "";
                getCallback().showToast(info);
            }

        }, context);
    }

    /**
     * Reads the saved code B values written by handleNewIntent: 1 for a TRADE_SUCCESS result and 0
     * otherwise. Values other than -1, 0 and 1 do nothing.
     */
    public void handleWeChatResult(int code) {
        switch (code) {
            case -1:
                // The pay app's cashier page (pay_type 1) returned with no result: the order is
                // checked with the server, as handleResultCode does for such orders.
                onPayFinished();
                break;
            case 0:
                isAlipayPay = false;
                if (payHost.isPayEnabled()) {
                    payHost.payWithMessage(1, "订单支付失败");
                } else {
                    getCallback().showError(code, "支付失败");
                }
                break;
            case 1:
                onPayFinished();
                break;
        }
    }

    /**
     * Only the first flag that is set is handled, checked in this order. isWechatPay pairs with
     * code A and handleResultCode, isAlipayPay with code B and handleWeChatResult, and isCoinPay
     * with code C and handleCoinPayResult.
     */
    public void checkPendingResult() {
        if (isWechatPay) {
            handleResultCode(BasePayActivity.getSavedCodeA());
        } else if (isAlipayPay) {
            handleWeChatResult(BasePayActivity.getSavedCodeB());
        } else if (isCoinPay) {
            handleCoinPayResult(BasePayActivity.getSavedCodeC());
        }
    }

    /**
     * Code C is written by onQQPayResponse as 1 for success and 0 for failure. -1 is the
     * onBeforePay reset, meaning no response arrived, and is shown as waiting when pay is
     * disabled.
     */
    private void handleCoinPayResult(final int code) {
        switch (code) {
            case -1:
                if (payHost.isPayEnabled()) {
                    payHost.payWithMessage(1, "支付订单失败");
                } else {
                    getCallback().showError(code, "等待支付中……");
                }
                break;
            case 0:
                isAlipayPay = false;
                if (payHost.isPayEnabled()) {
                    payHost.payWithMessage(1, "订单支付失败");
                } else {
                    getCallback().showError(code, "支付失败");
                }
                break;
            case 1:
                onPayFinished();
                break;
        }
    }

    @Instrumented
    public void handleNewIntent(Intent intent) {
        // Reports the new intent to the GrowingIO agent before the pay handling runs.
        VdsAgent.onNewIntent(this, intent);
        Uri uri = intent.getData();
        // The returning URI sets code B: host "result" with trade_status TRADE_SUCCESS gives 1,
        // and any other status gives 0. Host "stopTask" or a missing URI gives 0. Any other host
        // leaves the code unchanged.
        if (isAlipayPay) {
            if (uri != null) {
                if (uri.getHost().equals("result")) {
                    String state = uri.getQueryParameter("trade_status");
                    if (state.equals("TRADE_SUCCESS")) {
                        BasePayActivity.setSavedCodeB(1);
                    } else {
                        BasePayActivity.setSavedCodeB(0);
                    }
                } else if (uri.getHost().equals("stopTask")) {
                    BasePayActivity.setSavedCodeB(0);
                }
            } else {
                BasePayActivity.setSavedCodeB(0);
            }
        }
        if (isCoinPay) {
            qqApi.handleIntent(intent, payActivity);
        }
    }

    /**
     * Code C is saved before reporting, so a later checkPendingResult sees the same outcome.
     * Success needs isSuccess and a payment not made by WeChat. A null response, a failed one, or
     * a response that is not a PayResponse all count as failure.
     */
    public void onQQPayResponse(BaseResponse resp) {
        if (resp == null) {
            BasePayActivity.setSavedCodeC(0);
            if (payHost.isPayEnabled()) {
                payHost.payWithMessage(1, "订单支付失败");
            } else {
                getCallback().showError(-1, "支付失败！");
            }
            return;
        }
        if (resp instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) resp;
            if (payResponse.isSuccess() && !payResponse.isPayByWeChat()) {
                BasePayActivity.setSavedCodeC(1);
                onPayFinished();
            } else {
                BasePayActivity.setSavedCodeC(0);
                if (payHost.isPayEnabled()) {
                    payHost.payWithMessage(1, "订单支付失败");
                } else {
                    getCallback().showError(-1, "支付失败！");
                }
            }
        } else {
            BasePayActivity.setSavedCodeC(0);
            if (payHost.isPayEnabled()) {
                payHost.payWithMessage(1, "订单支付失败");
            } else {
                getCallback().showError(-1, "支付失败！");
            }
        }
    }

    @Override
    public void onBeforePay(){
        // Resets every saved code to its no-result value before a new payment, so an earlier
        // outcome is not replayed: B and C become -1, A becomes -3.
        BasePayActivity.setSavedCodeB(-1);
        BasePayActivity.setSavedCodeA(-3);
        BasePayActivity.setSavedCodeC(-1);
    }

    @Override
    public void loadVipMonthList(VipMonthCallback callback) {
        // The result goes straight to the caller's callback; nothing is stored on the presenter.
        ResponseLoaderFactory.createLoader(context, ApiUrls.getVipMonthsUrl(context), VIPMonthListResult.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VIPMonthListResult>() {
            @Override
            public void onSuccess(VIPMonthListResult vipMonthListResult) {
                callback.onVipMonthListLoaded(vipMonthListResult);
            }

            @Override
            public void onError(int errorCode, String error) {
                callback.onFailure(errorCode, error);
            }
        }, context);
    }

    @Override
    public void loadRechargeItems(RechargeListCallback callback) {
        String url = ApiUrls.getRechargeListUrl(context);
        // Uses the task loader's list form, and the loaded list is passed through unchanged.
        ResponseLoaderFactory.createTaskLoader(context, url, RechargeItem.class).load(new GsonVolleyLoaderForList.ListLoadCallback<RechargeItem>() {
            @Override
            public void onSuccess(List<RechargeItem> data) {
                callback.onRechargeListLoaded(data);
            }

            @Override
            public void onError(int errorCode, String error) {
                callback.onFailure(errorCode, error);
            }
        }, context);
    }
}
