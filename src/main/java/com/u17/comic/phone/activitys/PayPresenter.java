/*
 * Runs payments for the pay screen. It asks the server for an order, then hands that order to
 * Alipay, WeChat or QQ wallet, or charges coins directly. It then polls the server until the
 * payment is settled and reports each outcome to a PayUIHandler view. It also handles comic
 * chapter purchases, price lookups, phone-code payments, pay-way and VIP-month lists, and turning
 * off auto-renew. Calls share state through fields: the last order request, the order id and
 * response, the per-channel "paying" flags, and result codes that SDK callbacks store as statics
 * on PayActivity and onResume later reads. attach must run first, because every loader and SDK
 * client uses the context, activity and clients it sets.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.u17.comic.phone.pay.PayResult;
import com.u17.commonui.BasePresenter;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.PayOrderResult;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.PhoneCodeRD;
import com.u17.loader.entitys.RefreshPayResult;
import com.u17.loader.entitys.SubscribeComicReturnData;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.utils.VolleySingleton;
import com.u17.utils.event.RefreshVipAutoBuyEvent;
import com.u17.utils.event.SubscribeEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayPresenter implements BasePresenter {
    /**
     * Request code that sendSms passes to startActivityForResult, so the host activity can tell
     * the SMS app's return apart from other results.
     */
    private static final int REQUEST_CODE_SMS = 1080;
    public static final String SUBSCRIBE_TYPE_SINGLE = "1";
    public static final String SUBSCRIBE_TYPE_AUTO = "2";
    /**
     * Message codes dispatched by the handler below: the Alipay SDK result, a check-result toast,
     * a settled payment, and a delayed status retry.
     */
    private static final int MSG_ALIPAY_RESULT = 0x01;
    private static final int MSG_CHECK_RESULT = 0x02;
    private static final int MSG_REFRESH_PAY = 0x03;
    private static final int MSG_RETRY_SYNC = 0x04;
    /**
     * When syncPayStatus receives this code, it sets needRepay and does not retry, so the next
     * retryPay places a new order with autoPay forced off.
     */
    public static final int ERROR_CODE_PAY_RETRY = -21700;
    public static final int ERROR_CODE_ORDER_FAILED = -21701;


    private Context context;

    private PayActivity activity;
    private String payWay;
    private int productNum;
    private double coinAmount;
    private boolean autoPay;
    private String payOrderId;//订单id
    private boolean balanceRefreshOnly = false;//只刷新数据，没有创建订单
    /**
     * Counts status-sync requests. Each syncPayStatus call adds one, and MSG_RETRY_SYNC gives up
     * when it reads 5. Starting from zero, the fifth failed request ends the retries and resets
     * the count.
     */
    private int retryCount = 0;
    /**
     * Full server order response; payByAlipay, payByWechat and payByQq read their SDK fields from
     * it, and pay_type 1 marks the flow that opens a page or app instead of the native SDK call.
     */
    private PayOrderResult orderResult;
    /**
     * Flags set in retryPay from the chosen channel and read by onResume to decide which saved
     * PayActivity code to process when the user comes back from the payment app.
     */
    private boolean wechatPaying = false;
    private boolean qqPaying = false;
    private boolean alipayPaying = false;
    private boolean useCoupon;
    private int sourceId;
    private String sourceTag;
    private String payChannel;
    /**
     * Set only when the server answers a status sync with ERROR_CODE_PAY_RETRY; retryPay consumes
     * it by re-ordering.
     */
    private boolean needRepay = false;
    private PayUIHandler uiHandler;

    /**
     * Only stores the view; nothing that needs a context works until attach is called.
     */
    public PayPresenter(PayUIHandler handler) {
        this.uiHandler = handler;
    }

    /**
     * The payment SDKs need the activity, so they are set up here.
     */
    public void attach(Context context) {
        this.context = context;
        // The context must be a PayActivity, or this cast throws ClassCastException; the activity
        // is later used for finishing checks and as the QQ SDK's intent handler.
        this.activity = (PayActivity) context;
        initApis();
    }

    protected void initApis() {
        // Both clients read the context field, so this must run after attach has stored it.
        initWxApi();
        initQqApi();
    }

    IWXAPI wxApi;
    IOpenApi qqApi;

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    private void initQqApi() {
        qqApi = OpenApiFactory.getInstance(context, "YOUR_QQ_APP_ID");
        // Hands the intent that started the activity to the QQ SDK, so a QQ wallet response that
        // launched the screen is delivered right away.
        qqApi.handleIntent(activity.getIntent(), activity);
    }

    public void onDestroy() {
        // Cancels every pending Volley request tagged with the context, so loader callbacks do not
        // reach a screen that is being destroyed.
        initRequestQueue();
    }

    PayUIHandler getView() {
        return uiHandler;
    }

    public void loadVipMonths(final VIPMonthsListResultListener listener) {
        // Passes the loader's success and error straight through to the listener, with no state
        // kept here.
        GsonVolleyLoaderForObject<VIPMonthListResult> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getVipMonthListUrl(context), VIPMonthListResult.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VIPMonthListResult>() {
            @Override
            public void onSuccess(VIPMonthListResult vipMonthListResult) {
                listener.onSuccess(vipMonthListResult);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        }, context);
    }

    /**
     * Analytics category derived from payWay in startPay. The success and failure handlers use it
     * to choose which event name to log.
     */
    private int source;
    private static final int SOURCE_COIN = 1;
    private static final int SOURCE_VIP = 2;
    private static final int SOURCE_OTHER = 3;

    /**
     * Step one of a payment: store the request in fields, reset the saved SDK result codes, and
     * ask the server for an order. On success the order is kept and retryPay dispatches it to the
     * channel; on failure both order fields are cleared.
     */
    public void startPay(final Activity hostActivity, String payWay, int productNum, final double amount, String payChannel, boolean autoPay, boolean useCoupon, int sourceId, String sourceTag) {
        balanceRefreshOnly = false;
        this.payWay = payWay;
        this.productNum = productNum;
        this.coinAmount = amount;
        this.payChannel = payChannel;
        this.autoPay = autoPay;
        this.useCoupon = useCoupon;
        this.sourceId = sourceId;
        // These values are each handler's "still waiting" case: code A -3 in onWechatResult, code
        // B -1 in onAlipayResult, code C -1 in onQqResult. An onResume that arrives before any SDK
        // reply then shows the waiting message instead of an outcome left from an earlier payment.
        PayActivity.setSavedCodeB(-1);
        PayActivity.setSavedCodeA(-3);
        PayActivity.setSavedCodeC(-1);
        // Matching ignores case, so "VIP" and "vip" both count as a VIP purchase; any other way,
        // including null-safe but unknown values, falls to SOURCE_OTHER.
        if (payWay.equalsIgnoreCase("coin")) {
            source = SOURCE_COIN;
        } else if (payWay.equalsIgnoreCase("vip")) {
            source = SOURCE_VIP;
        } else {
            source = SOURCE_OTHER;
        }
        GsonVolleyLoaderForObject<PayOrderResult> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getPayOrderUrl(context, payWay, productNum + "", payChannel, amount, autoPay, useCoupon, this.sourceId, sourceTag), PayOrderResult.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<PayOrderResult>() {
            @Override
            public void onSuccess(PayOrderResult payOrderResult) {
                // An empty order id is treated like a missing response: the stale order is cleared
                // so that retryPay will not reuse it.
                if (payOrderResult != null && !TextUtils.isEmpty(payOrderResult.orderid)) {
                    payOrderId = payOrderResult.orderid;
                    orderResult = payOrderResult;
                    retryPay(hostActivity);
                } else {
                    payOrderId = null;
                    orderResult = null;
                    getView().onLoadFailed(0, "获取订单失败");

                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Failures are dropped once the host is closing, leaving the previous order fields
                // untouched.
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                payOrderId = null;
                orderResult = null;
                if (source == SOURCE_COIN) {
                    MobclickAgent.onEvent(context, getFillFailEvent());
                } else if (source == SOURCE_VIP) {
                    MobclickAgent.onEvent(context, getChargeErrorEvent());
                }
                getView().onLoadFailed(errorCode, errorMessage);
            }
        }, context);
    }

    /**
     * Maps the channel to its coin-top-up failure event, for example "wechat" to the wx event; any
     * other channel logs "other". payChannel must be non-null here.
     */
    private String getFillFailEvent() {
        if (payChannel.equals("alipay")) {
            return "v3_fillmoney_zfb_fail";

        } else if (payChannel.equals("wechat")) {
            return "v3_fillmoney_wx_fail";

        } else if (payChannel.equals("qqpay")) {
            return "v3_fillmoney_qq_fail";
        }
        return "other";
    }

    /**
     * Same mapping as getFillFailEvent, but for VIP-charge error events.
     */
    private String getChargeErrorEvent() {
        if (payChannel.equals("alipay")) {
            return "v3_mine_charge_channel_zfberror";

        } else if (payChannel.equals("wechat")) {
            return "v3_mine_charge_channel_wxerror";
        } else if (payChannel.equals("qqpay")) {
            return "v3_mine_charge_channel_qqerror";
        }
        return "other";
    }

    /**
     * Decides what the next step of a payment is and does nothing once the pay activity is
     * finishing. A pending repay or a missing order leads to a new order request, and since
     * startPay calls back here on success, the dispatch branch runs once the order exists. Coin
     * payments skip the order step entirely.
     */
    public void retryPay(Activity hostActivity) {
        if (activity != null && !activity.isFinishing()) {
            if (needRepay) {
                // needRepay is cleared right after startPay returns, before the async order
                // response arrives. The callback's own retryPay call therefore reaches the
                // dispatch branch instead of re-ordering again.
                autoPay = false;
                startPay(hostActivity, payWay, productNum, coinAmount, payChannel, autoPay, useCoupon, sourceId, sourceTag);
                needRepay = false;
            } else if (TextUtils.isEmpty(payOrderId) && !payChannel.equals("coinpay")) {
                startPay(hostActivity, payWay, productNum, coinAmount, payChannel, autoPay, useCoupon, sourceId, sourceTag);
            } else {
                // At most one flag can become true, because each compares payChannel with a
                // different name.
                wechatPaying = "wechat".equals(payChannel);
                // Alipay is tracked for onResume only in the pay_type 1 flow, where the app
                // returns through onNewIntent; the SDK flow reports through the handler instead.
                alipayPaying = !"alipay".equals(payChannel) ? false : orderResult.pay_type == 1;
                qqPaying = "qqpay".equals(payChannel);
                // Cleared again before each dispatch, so a retry on the same order does not act on
                // the previous attempt's result.
                PayActivity.setSavedCodeA(-3);
                PayActivity.setSavedCodeB(-1);
                PayActivity.setSavedCodeC(-1);
                if (payChannel.equals("coinpay")) {
                    payByCoin(coinAmount, productNum, payChannel, autoPay, sourceId, sourceTag);
                } else if (payChannel.equals("alipay")) {
                    payByAlipay(hostActivity, orderResult);
                } else if (payChannel.equals("wechat")) {
                    payByWechat(orderResult.appid, orderResult.partnerid, orderResult.prepayid, orderResult.noncestr, orderResult.timestamp, orderResult.sign, orderResult.orderid, orderResult.message, orderResult.pay_type);
                } else if (payChannel.equals("qqpay")) {
                    payByQq(orderResult.appid, orderResult.orderid, orderResult.prepayid, orderResult.timestamp, orderResult.noncestr, orderResult.partnerid, orderResult.sign);
                }
            }
        }
    }

    /**
     * Builds a QQ wallet PayApi request from the order fields. A missing token or timestamp
     * reports an order error instead of calling the SDK. The timestamp must be a decimal string,
     * because Long.valueOf throws on anything else.
     */
    private void payByQq(String appId, String serialNumber, String tokenId, String timeStamp, String nonce, String bargainorId, String sig) {
        // 判断qq是否已经安装，如若未安装，提示用户安装
        if (!qqApi.isMobileQQInstalled()) {
            getView().onLoadFailed(-1, "您还没有安装手机QQ，请安装手机QQ！");
        } else if (!qqApi.isMobileQQSupportApi("pay")) {
            getView().onLoadFailed(-1, "您手机上的QQ版本过低，不支持QQ钱包支付，请安装最新手机QQ！");
        }


        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(timeStamp)) {
            getView().onLoadFailed(0, "订单信息错误，请重新支付！");
        } else {
            PayApi api = new PayApi();
            api.appId = appId;
            api.serialNumber = serialNumber;
            // The QQ app returns through an intent with this scheme, which onNewIntent forwards to
            // qqApi.handleIntent while qqPaying is set.
            api.callbackScheme = "u17pay";
            api.tokenId = tokenId;
            api.pubAcc = "";
            api.pubAccHint = "";
            api.timeStamp = Long.valueOf(timeStamp);
            api.nonce = nonce;
            api.bargainorId = bargainorId;
            api.sig = sig;
            api.sigType = "HMAC-SHA1";
            // If the SDK rejects the parameters, nothing is sent and the view is not told.
            if (api.checkParams()) {
                qqApi.execApi(api);
            }
        }
    }

    /**
     * Buys chapters of a comic. withTicket selects subscribe type "2", otherwise "1", and the
     * chapter ids go as a JSON array, for example [101,102]. Success refreshes the cached user's
     * coins and reading tickets and posts a SubscribeEvent. Errors hand every original argument
     * back through onOrderUpdated so the view can retry the same purchase.
     */
    public void subscribeComic(Activity hostActivity, final int comicId, final List<Integer> chapterIds, final boolean withTicket, final boolean autoPay) {
        balanceRefreshOnly = false;
        Gson gson = new Gson();
        String chapter = gson.toJson(chapterIds);
        Map<String, String> params = new HashMap<>();
        params.put("comicId", "" + comicId);
        params.put("chapter", chapter);
        String url = U17NetCfg.getSubscribeComicUrl(context, withTicket ? "2" : "1");

        GsonVolleyLoaderForObject<SubscribeComicReturnData> loader2 = GsonVolleyLoaderFactory.createObjectLoader(context, url, SubscribeComicReturnData.class);
        loader2.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<SubscribeComicReturnData>() {
            @Override
            public void onSuccess(SubscribeComicReturnData returnData) {
                if (returnData != null) {
                    // The coin and ticket balances are updated in place on the current user, then
                    // the user is stored again with setCurrentUser so the change is saved.
                    U17UserCfg.getCurrentUser().setCoin(returnData.coin);
                    U17UserCfg.getCurrentUser().setReadingTicket(returnData.reading_ticket);
                    U17UserCfg.setCurrentUser(U17UserCfg.getCurrentUser());
                }
                EventBus.getDefault().post(new SubscribeEvent());
                getView().showMessage("");
                // Analytics depend on the list size: more than one chapter logs a buy-all event,
                // exactly one logs a single buy, and an empty list logs nothing.
                if (chapterIds.size() > 1) {
                    MobclickAgent.onEvent(context, "v3_comicdetails_buyall_success");
                } else if (chapterIds.size() == 1) {
                    MobclickAgent.onEvent(context, "v3_comicdetails_buysingle_success");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onOrderUpdated(errorCode, errorMessage, comicId, chapterIds, withTicket, autoPay);
                if (chapterIds.size() > 1) {
                    MobclickAgent.onEvent(context, "v3_comicdetails_buyall_fail");
                } else if (chapterIds.size() == 1) {
                    MobclickAgent.onEvent(context, "v3_comicdetails_buysingle_fail");
                }
            }
        }, hostActivity, null, params);
    }

    /**
     * Created with no explicit looper, so it runs on the looper of the thread that builds the
     * presenter. Both the Alipay worker thread and the sync retries post here so that view calls
     * happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    String resultInfo = (String) msg.obj;// 同步返回需要验证的信息
                    PayResult payResult = new PayResult(resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // Both statuses lead to a server status sync rather than a direct success
                    // report, so the server's record decides the outcome.
                    if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "9000")) {//处理中认为成功
                        syncPayStatus();
                        if (source == SOURCE_VIP) {
                            MobclickAgent.onEvent(context, autoPay ? "v3_mine_charge_channel_zfbauto" : "v3_mine_charge_channel_zfb");
                        } else if (source == SOURCE_COIN) {
                            MobclickAgent.onEvent(context, "v3_fillmoney_zfb_sucess");
                        }
                    } else {
                        getView().onLoadFailed(0, "支付失败");
                        if (source == SOURCE_COIN) {
                            MobclickAgent.onEvent(context, "v3_fillmoney_zfb_fail");
                        } else if (source == SOURCE_VIP) {
                            MobclickAgent.onEvent(context, "v3_mine_charge_channel_zfberror");
                        }
                    }
                    break;
                }
                case MSG_CHECK_RESULT:
                    getView().showToast("检查结果为:" + msg.obj);
                    break;

                // A settled payment: all paying flags are cleared so that onResume stops replaying
                // SDK codes. The view then receives a source and amount derived from payWay.
                case MSG_REFRESH_PAY: {
                    wechatPaying = false;
                    alipayPaying = false;
                    qqPaying = false;
                    int paySource;
                    int amount;
                    RefreshPayResult refreshPayResult = (RefreshPayResult) msg.obj;
                    // Coin top-ups report paySource 1 with the coin amount truncated to int (12.5
                    // becomes 12); VIP reports 0 with productNum; anything else reports 2 and 0.
                    if (payWay.equalsIgnoreCase("coin")) {
                        paySource = 1;
                        amount = (int) coinAmount;
                    } else if (payWay.equalsIgnoreCase("vip")) {
                        paySource = 0;
                        amount = productNum;
                    } else {
                        paySource = 2;
                        amount = 0;
                    }
                    // Only VIP payments post RefreshVipAutoBuyEvent, so auto-buy state can be
                    // reloaded after a membership change.
                    if (paySource == 0) {
                        EventBus.getDefault().post(new RefreshVipAutoBuyEvent());
                    }
                    int giveReadCoupon = refreshPayResult == null ? 0 : refreshPayResult.giveReadCoupon;

                    getView().onPaySettled(paySource, amount, coinAmount, 0, false, amount, giveReadCoupon, payChannel);
                }
                break;
                // On the fifth request the flags are cleared and the last error is shown.
                // Otherwise another sync is sent, and it increments retryCount again.
                case MSG_RETRY_SYNC: {
                    if (retryCount == 5) {
                        wechatPaying = false;
                        alipayPaying = false;
                        qqPaying = false;
                        getView().onLoadFailed(0, msg.obj.toString());
                        retryCount = 0;
                    } else {
                        syncPayStatus();
                    }
                }
                break;
            }
        }
    };


    public void initRequestQueue() {
        // Cancels by the context tag, which is the tag most loaders here are given.
        VolleySingleton.getInstance(context).getRequestQueue().cancelAll(context);
    }


    /**
     * Starts an Alipay payment from the order's message and returns silently when it is empty.
     * With pay_type 1 it opens the Alipay app by URL, and the app's result comes back through
     * onNewIntent. Otherwise the SDK PayTask runs on a worker thread, because its pay call blocks
     * until the user finishes, and its result string is posted as MSG_ALIPAY_RESULT.
     */
    private void payByAlipay(final Activity hostActivity, final PayOrderResult result) {
        final String orderMessage = result.getMessage();
        if (TextUtils.isEmpty(orderMessage)) {
            return;
        }
        if (result.pay_type == 1) {
            if (isAlipayInstalled()) {
                // The order message is appended as-is, so the server must send it already
                // URL-safe.
                Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + orderMessage);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checking for a handling activity first avoids ActivityNotFoundException when no
                // app accepts the alipays scheme.
                if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
                    hostActivity.startActivity(intent);
                } else {
                    getView().onLoadFailed(0, "打开支付宝客户端失败");
                }
            } else {
                getView().onLoadFailed(0, "请安装支付宝客户端");
            }

        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(hostActivity);
                    // 调用支付接口，获取支付结果
                    Message msg = Message.obtain();
                    msg.what = MSG_ALIPAY_RESULT;
                    msg.obj = alipay.pay(orderMessage, true);
                    handler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Walks every installed package looking for Alipay's package name; true on the first match,
     * false if the list has none.
     */
    private boolean isAlipayInstalled() {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        for (PackageInfo pi : pkgList) {
            if (pi.packageName.equals("com.eg.android.AlipayGphone")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the WeChat app to be installed. With pay type 1 the order message is opened as a
     * page inside WeChat; otherwise a native PayReq is built from the signed order fields. The
     * reply comes back later as code A, read in onResume.
     */
    private void payByWechat(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, String orderId, String msg, int payType) {
        boolean isSupportWx = wxApi.isWXAppInstalled();
        if (isSupportWx) {
            if (payType == 1) {
                OpenWebview.Req req2 = new OpenWebview.Req();
                req2.url = msg;
                wxApi.sendReq(req2);
            } else {
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                // The WeChat SDK expects this fixed package value for app payments.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                wxApi.sendReq(req);
            }

        } else {
            getView().onLoadFailed(0, "请安装微信客户端");
        }
    }

    /**
     * Pays directly from the coin balance without a separate order. It overwrites the shared
     * request fields first, so later handlers see the coin values. On success the returned user
     * and login key replace the cached ones, and the view gets source 2 when rmbAmount is zero or
     * less, otherwise 0.
     */
    public void payByCoin(double coinAmount, final int rmbAmount, final String payWay, boolean autoPay, int sourceId, String sourceTag) {
        balanceRefreshOnly = false;
        this.payChannel = payWay;
        this.coinAmount = coinAmount;
        this.productNum = rmbAmount;
        this.autoPay = autoPay;
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        GsonVolleyLoaderForObject<RefreshPayResult> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getCoinPayUrl(context, sourceId, sourceTag), RefreshPayResult.class);
        Map<String, String> params = new HashMap<>();
        params.put("product_id", "2");
        // Coins are sent in hundredths and truncated: 12.5 becomes 1250, and 0.015 becomes 1.
        params.put("coin_num", (int) (coinAmount * 100) + "");
        params.put("product_num", rmbAmount + "");
        params.put("way", "coin");
        params.put("auto_pay", autoPay ? "1" : "0");
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RefreshPayResult>() {
            @Override
            public void onSuccess(RefreshPayResult result) {
                if (result != null) {
                    U17UserCfg.setCurrentUser(result.user);
                    U17UserCfg.setLoginKey(result.key);
                    int source = rmbAmount <= 0 ? 2 : 0;
                    getView().onPaySettled(source, rmbAmount, PayPresenter.this.coinAmount, 1, false, -1, result.giveReadCoupon, payWay);
                    EventBus.getDefault().post(new RefreshVipAutoBuyEvent());
                } else {
                    getView().onLoadFailed(0, "支付失败!");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onLoadFailed(errorCode, errorMessage);
            }
        }, context, null, params);
    }


    /**
     * Phone-code payment: setting balanceRefreshOnly sends later syncPayStatus calls to
     * refreshPayResult instead of the order status URL. It stays set until startPay,
     * subscribeComic or payByCoin clears it.
     */
    public void verifyAndRefresh(String secretCode, final String phoneNumber) {
        balanceRefreshOnly = true;
        GsonVolleyLoaderForObject<Object> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getVerifyPhoneCodeUrl(context, secretCode, phoneNumber), Object.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                refreshPayResult();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onPayError(errorCode, errorMessage);
            }
        }, context);
    }

    /**
     * Fetches the result of a phone payment for payOrderId, which requestPhoneCode stored earlier.
     * Success is reported with fixed values and channel "phone". Error code -1002 is reported as a
     * cancellation and any other code as an error.
     */
    public void refreshPayResult() {
        if (activity == null || activity.isFinishing()) return;

        GsonVolleyLoaderForObject<RefreshPayResult> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getPhonePayResultUrl(context, payOrderId), RefreshPayResult.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RefreshPayResult>() {
            @Override
            public void onSuccess(RefreshPayResult refreshPayResult) {
                if (refreshPayResult != null) {
                    // The cached user and key are replaced only when the response carries a user,
                    // so a partial response does not clear the login.
                    if (refreshPayResult.user != null) {
                        U17UserCfg.setCurrentUser(refreshPayResult.user);
                        U17UserCfg.setLoginKey(refreshPayResult.key);
                    }
                    getView().onPaySettled(0, 1, 15, 0, true, -1, refreshPayResult.giveReadCoupon, "phone");
                } else {
                    getView().onPayError(-1, "返回数据有误，请手动刷新用户信息！");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (errorCode == -1002) {
                    getView().onPayCancelled(errorCode, errorMessage);
                } else {
                    //支付失败
                    getView().onPayError(errorCode, errorMessage);
                }
            }
        }, context);

    }

    /**
     * 确认支付结果
     */
    public void syncPayStatus() {
        // Confirms a payment with the server. A non-null result is handed to MSG_REFRESH_PAY after
        // saving the user and key. A null result or an ordinary error schedules MSG_RETRY_SYNC 200
        // ms later, and retryCount limits the loop. The pay-retry error code stops the loop and
        // asks for a new order.
        if (activity != null && !activity.isFinishing()) {
            if (balanceRefreshOnly) {
                refreshPayResult();
            } else {
                retryCount++;
                GsonVolleyLoaderForObject<RefreshPayResult> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getSyncPayStatusUrl(context, payOrderId), RefreshPayResult.class);
                loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RefreshPayResult>() {
                    @Override
                    public void onSuccess(RefreshPayResult result) {
                        if (result != null) {
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = MSG_REFRESH_PAY;
                            //更新user信息
                            U17UserCfg.setLoginKey(result.key);
                            U17UserCfg.setCurrentUser(result.user);
                            handler.sendMessage(msg);
                        } else {
                            if (U17AppCfg.reportErrorEnabled) {
                                MobclickAgent.reportError(U17AppCfg.getContext(), "payment synchronize fail:pay order id :" + payOrderId + ",result is null");
                            }
                            // Empty delayed message, so the retry handler receives no error text
                            // from this path.
                            handler.sendEmptyMessageDelayed(MSG_RETRY_SYNC, 200);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (U17AppCfg.reportErrorEnabled) {
                            MobclickAgent.reportError(U17AppCfg.getContext(), "payment synchronize fail:pay order id:" + payOrderId + ",error code:" + errorCode + ",error message:" + errorMessage);
                        }
                        // Asks for a new order instead of polling: retryPay will see needRepay and
                        // place one.
                        if (errorCode == ERROR_CODE_PAY_RETRY) {
                            needRepay = true;
                            getView().onPayError(errorCode, errorMessage);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = errorMessage;
                            msg.what = MSG_RETRY_SYNC;
                            handler.sendMessageDelayed(msg, 200);
                        }
                    }
                }, context);
            }
        }
    }

    /**
     * Handles the WeChat result code saved in PayActivity. For a pay_type 1 order the code is
     * ignored and the server is asked directly. Otherwise -3, the value startPay and retryPay
     * reset to, means no reply yet; 0 means paid, and the server is synced; -1 and -2 are
     * failures. Any other code does nothing.
     */
    public void onWechatResult(int payResult) {
        if (orderResult != null && orderResult.pay_type == 1) {
            syncPayStatus();
        } else {
            switch (payResult) {
                case -3:
                    alipayPaying = false;
                    getView().onLoadFailed(payResult, "等待支付中……");
                    break;
                case 0:
                    syncPayStatus();
                    //微信支付成功
                    if (source == SOURCE_VIP) {
                        MobclickAgent.onEvent(context, autoPay ? "v3_mine_charge_channel_wxauto" : "v3_mine_charge_channel_wx");
                    } else if (source == SOURCE_COIN) {
                        MobclickAgent.onEvent(context, "v3_fillmoney_wx_sucess");
                    }
                    break;
                case -1:
                case -2:
                    //微信支付失败
                    wechatPaying = false;
                    getView().onLoadFailed(payResult, "支付失败");
                    if (source == SOURCE_COIN) {
                        MobclickAgent.onEvent(context, "v3_fillmoney_wx_fail");
                    } else if (source == SOURCE_VIP) {
                        MobclickAgent.onEvent(context, "v3_mine_charge_channel_wxerror");
                    }
                    break;
            }
        }
    }

    /**
     * Opens the SMS app with the number and prefilled body; the result returns to the host's
     * onActivityResult under REQUEST_CODE_SMS.
     */
    public void sendSms(Activity hostActivity, String number, String content) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        hostActivity.startActivityForResult(intent, REQUEST_CODE_SMS);
    }

    public void requestPhoneCode(String phoneNumber, String ticketData, int bizType) {
        GsonVolleyLoaderForObject<PhoneCodeRD> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getPhoneCodeUrl(context, phoneNumber, ticketData, bizType), PhoneCodeRD.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<PhoneCodeRD>() {
            @Override
            public void onSuccess(PhoneCodeRD phoneCodeRD) {
                // The order id from this response is the one refreshPayResult later queries for
                // phone payments.
                payOrderId = phoneCodeRD.order_id;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Cleared to empty on failure so that a later refresh does not use a stale order.
                payOrderId = "";
                getView().showToast(errorMessage);
            }
        }, context);
    }

    /**
     * Returns the requested ways string along with the result, so the view can match the response
     * to its request.
     */
    public void loadPayWays(final String ways) {
        GsonVolleyLoaderForObject<PayWayRD> loader = GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getPayWayUrl(context, ways), PayWayRD.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<PayWayRD>() {
            @Override
            public void onSuccess(PayWayRD payWayRD) {
                getView().onPayWaySelected(payWayRD, ways);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onPayFailed(errorCode, errorMessage);
            }
        }, this);
    }

    /**
     * On success the server's key and user replace the cached ones before the view is told.
     */
    public void closeAutoPay(int productId) {
        String url = U17NetCfg.getCloseAutoPayUrl(context, productId);
        GsonVolleyLoaderForObject<RefreshPayResult> loader = GsonVolleyLoaderFactory.createObjectLoader(context, url, RefreshPayResult.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<RefreshPayResult>() {
            @Override
            public void onSuccess(RefreshPayResult refreshPayResult) {
                U17UserCfg.setLoginKey(refreshPayResult.key);
                U17UserCfg.setCurrentUser(refreshPayResult.user);
                getView().showMessage("关闭自动续费成功");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onPayError(errorCode, errorMessage);
            }
        }, this);
    }

    /**
     * Maps the code saved by onNewIntent: 1 syncs with the server, 0 reports failure and clears
     * alipayPaying, and -1, the reset value, reports that payment is still pending.
     */
    public void onAlipayResult(int resultCode) {
        switch (resultCode) {
            case 1:
                syncPayStatus();
                break;
            case 0:
                alipayPaying = false;
                getView().onLoadFailed(resultCode, "支付失败");
                break;
            case -1:
                getView().onLoadFailed(resultCode, "等待支付中……");
                break;
        }
    }


    /**
     * Called when the screen returns from a payment app. Only the first set flag is processed,
     * checked in the order WeChat, Alipay, QQ, and retryPay sets at most one of them.
     */
    public void onResume() {
        if (wechatPaying) {
            onWechatResult(PayActivity.getSavedCodeA());
        } else if (alipayPaying) {
            onAlipayResult(PayActivity.getSavedCodeB());
        } else if (qqPaying) {
            onQqResult(PayActivity.getSavedCodeC());
        }
    }

    /**
     * Maps code C from onQqPayResponse: 1 syncs with the server and logs success, 0 reports
     * failure, and -1, the reset value, reports that payment is pending.
     */
    private void onQqResult(int resultCode) {
        switch (resultCode) {
            case 1:
                syncPayStatus();
                if (source == SOURCE_COIN) {
                    MobclickAgent.onEvent(context, "v3_fillmoney_qq_sucess");
                } else if (source == SOURCE_VIP) {
                    MobclickAgent.onEvent(context, "v3_mine_charge_channel_qq");
                }
                break;
            case 0:
                alipayPaying = false;
                getView().onLoadFailed(resultCode, "支付失败");
                if (source == SOURCE_COIN) {
                    MobclickAgent.onEvent(context, "v3_fillmoney_qq_fail");
                } else if (source == SOURCE_VIP) {
                    MobclickAgent.onEvent(context, "v3_mine_charge_channel_qqerror");
                }
                break;
            case -1:
                getView().onLoadFailed(resultCode, "等待支付中……");
                break;
        }
    }


    /**
     * Return path for app-based payments. In the Alipay flow, the "result" host with trade_status
     * TRADE_SUCCESS stores code 1. A non-success status, a "cancel" host or no data at all stores
     * 0, and any other host leaves the code unchanged. onResume reads the code later. During a QQ
     * payment the intent goes to the QQ SDK, with the activity as its handler.
     */
    public void onNewIntent(Intent intent) {
        Uri uri = intent.getData();
        if (alipayPaying) {
            if (uri != null) {
                if (uri.getHost().equals("result")) {
                    if (uri.getQueryParameter("trade_status").equals("TRADE_SUCCESS")) {
                        PayActivity.setSavedCodeB(1);
                    } else {
                        PayActivity.setSavedCodeB(0);
                    }
                } else if (uri.getHost().equals("cancel")) {
                    PayActivity.setSavedCodeB(0);
                }
            } else {
                PayActivity.setSavedCodeB(0);
            }
        }
        if (qqPaying) {
            qqApi.handleIntent(intent, activity);
        }

    }

    /**
     * Asks the server to price the chosen chapters. Both id lists are serialized to JSON and then
     * Base64-encoded with DEFAULT flags, which wrap long output and end it with a newline. On
     * error, every argument goes back to the view through onOrderCreated.
     */
    public void loadComicPrice(final int comicId, final List<Integer> chapterIds, final List<Integer> leftChapterIds, final boolean fromCatalog) {
        String url = U17NetCfg.getComicPriceUrl(context);
        Gson gson = new Gson();
        String chapter_str = gson.toJson(chapterIds);
        Map<String, String> params = new HashMap<>();
        params.put("chapter_ids", Base64.encodeToString(chapter_str.getBytes(), Base64.DEFAULT));
        params.put("comic_id", "" + comicId);
        params.put("left_chapter_ids", Base64.encodeToString(gson.toJson(leftChapterIds).getBytes(), Base64.DEFAULT));
        GsonVolleyLoaderForObject<ComicPriceRD> loader = GsonVolleyLoaderFactory.createObjectLoader(context, url, ComicPriceRD.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<ComicPriceRD>() {
            @Override
            public void onSuccess(ComicPriceRD comicPriceRD) {
                getView().onComicPriceLoaded(comicPriceRD, comicId, chapterIds, leftChapterIds);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                getView().onOrderCreated(errorCode, errorMessage, comicId, chapterIds, leftChapterIds, fromCatalog);
            }
        }, this, null, params);
    }


    /**
     * Forgets the current order, so the next retryPay on a non-coin channel requests a new one.
     */
    public void clearOrder() {
        payOrderId = null;
        orderResult = null;
    }


    /**
     * Callback used by loadVipMonths, which forwards the loader's success and error to it
     * unchanged.
     */
    public interface VIPMonthsListResultListener {
        void onSuccess(VIPMonthListResult result);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * QQ SDK payment callback. It stores code C for onResume and syncs with the server only on a
     * successful QQ wallet payment. A null response, a response of another type, a failure or a
     * payment made by WeChat each store 0 and report failure.
     */
    public void onQqPayResponse(BaseResponse response) {
        if (response == null) {
            PayActivity.setSavedCodeC(0);
            getView().onLoadFailed(-1, "支付失败！");
        } else if (response instanceof PayResponse) {

            PayResponse payResponse = (PayResponse) response;
            if (payResponse.isSuccess() && !payResponse.isPayByWeChat()) {
                // 此处只处理用QQ钱包支付的结果，微信支付结果不在此接口返回
                // 支付成功
                PayActivity.setSavedCodeC(1);
                syncPayStatus();
            } else {
                // 支付失败
                PayActivity.setSavedCodeC(0);
                getView().onLoadFailed(-1, "支付失败！");
            }
        } else {
            // 支付失败
            PayActivity.setSavedCodeC(0);
            getView().onLoadFailed(-1, "支付失败！");
        }
    }


}
