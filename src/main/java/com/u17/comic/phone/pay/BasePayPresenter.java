/*
 * Runs in-app payments and purchases against server endpoints, and reports each outcome to the pay
 * host when its isPayEnabled is true, or otherwise to the PayView callback. A payment starts in
 * createPayOrder, which stores the request in static fields and asks the server for an order.
 * proceedWithOrder then saves the returned id and re-enters startPay, which now finds an order and
 * hands off to the subclass's onPayStart. pollPayResult sends its answers to uiHandler as message
 * code 3 (a result was found) or code 4 (no answer yet); code 4 ends polling once pollCount
 * reaches 5. bindContext must run before any request, since every URL and the pay host depend on
 * the context it stores.
 */
package com.u17.comic.phone.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.u17.TrackUtil;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AVGData;
import com.u17.loader.entitys.AVGPayResultData;
import com.u17.loader.entitys.BookPriceRD;
import com.u17.loader.entitys.BuyTimedReadingEntity;
import com.u17.loader.entitys.PayOrderResult;
import com.u17.loader.entitys.PayWayRD;
import com.u17.loader.entitys.RefreshPayResult;
import com.u17.loader.entitys.SubscribeComicReturnData;
import com.u17.loader.entitys.VIPMonthListResult;
import com.u17.loader.entitys.comic.ComicPriceRD;
import com.u17.loader.entitys.comic.ConsumeVipTicketEntity;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.models.UserEntity;
import com.u17.utils.RequestManager;
import com.u17.utils.event.RefreshVipAutoBuyEvent;
import com.u17.utils.event.SubscribeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePayPresenter {
    /**
     * Server error that pollPayResult treats as needing a new order: it sets needRetry, so the
     * next startPay creates the order again.
     */
    public static final int ERROR_SIGN_REQUIRED = -21700;
    public static final int ERROR_ORDER_NOT_FOUND = -21701;
    public static final String SUBSCRIBE_TYPE_AUTO = "2";
    public static final String EMPTY_STRING = "";
    protected static final int PAY_STATE_WAITING = 1;
    protected static final int PAY_STATE_PAID = 2;
    protected static final int PAY_STATE_FAILED = 3;
    protected static final int PAY_STATE_CANCELLED = 4;
    /**
     * Values for payCategory, set by createPayOrder from payWhat: coin gives 1, vip gives 2 and
     * anything else gives 3.
     */
    protected static final int RESULT_TYPE_COIN = 1;
    protected static final int RESULT_TYPE_VIP_PURCHASE = 2;
    protected static final int RESULT_TYPE_SUBSCRIBE = 3;
    protected static final int MAX_PAGE_WIDTH = 1080;
    /**
     * These are static, so the request saved by createPayOrder or rechargeCoin is shared by every
     * presenter instance; the retry in startPay and the tracking in uiHandler read these values
     * back.
     */
    protected static String payMode;
    protected static int coinAmount;
    protected static double payAmount;
    protected static String payChannel;
    protected static boolean autoRenew;
    /**
     * Static id of the order in progress. When it is null or empty, startPay must create an order
     * first; order failures and clearPendingOrder reset it.
     */
    protected static String orderId;
    protected static int payCategory;
    protected Context context;
    /**
     * Server answer for the order in progress; startPay reads its pay_type for the alipay channel
     * once an order id exists.
     */
    protected PayOrderResult pendingOrder;
    protected PayActivity payActivity;
    protected PayController payHost;
    protected boolean useVoucher;
    protected String buyType;
    protected String extraParam;
    protected String channelCode;
    protected int comicId;
    protected String payToken;
    protected int chapterId;
    /**
     * Number of pollPayResult calls since the last reset; uiHandler code 4 stops polling when this
     * reaches 5 and sets it back to 0.
     */
    protected int pollCount = 0;
    /**
     * Set when polling gets ERROR_SIGN_REQUIRED; the next startPay then rebuilds the order from
     * the saved statics with autoRenew false.
     */
    protected boolean needRetry = false;
    /**
     * Set by startPay just before onPayStart, and cleared when polling ends with a result or gives
     * up.
     */
    protected boolean isWechatPay = false;
    protected boolean isAlipayPay = false;
    protected boolean isCoinPay = false;
    private PayView callback;

    public BasePayPresenter(PayView payView) {
        this.callback = payView;
    }

    public String getPayChannel() {
        return payChannel;
    }

    /**
     * The context must be a PayActivity, or the cast throws ClassCastException; the pay host comes
     * from that activity's progress helper.
     */
    public void bindContext(Context context) {
        this.context = context;
        this.payActivity = (PayActivity) context;
        this.payHost = payActivity.getPayProgressHelper();
    }

    PayView getCallback() {
        return callback;
    }

    /**
     * 发起支付
     *
     * @param fromActivity 发起者
     */
    public void startPay(Activity fromActivity) {
        // A closed or missing activity ends the call, so a late callback cannot start a payment on
        // a finished screen.
        if (payActivity == null || payActivity.isFinishing()) {
            return;
        }
        if (needRetry) { // 需要重新创建订单并支付
            autoRenew = false;
            // The new order comes back through proceedWithOrder, which calls startPay again.
            createPayOrder(fromActivity, payMode, coinAmount, payAmount, payChannel, autoRenew,
                    useVoucher, comicId, payToken, chapterId);
            // Cleared right after the request is sent, so when proceedWithOrder re-enters startPay
            // the order branch runs rather than another retry.
            needRetry = false;
        } else if (TextUtils.isEmpty(BasePayPresenter.orderId) && payChannel != null
                && !payChannel.equals("coinpay")) { // 尚未创建订单
            // Any non-null channel other than coinpay creates an order when none exists; a null
            // channel falls through to the next test.
            createPayOrder(fromActivity, payMode, coinAmount, payAmount, payChannel, autoRenew,
                    useVoucher, comicId, payToken, chapterId);
        } else if (TextUtils.isEmpty(BasePayPresenter.orderId) && payActivity.getPayProgressHelper().isPayEnabled()) {
            // With no order and the pay host enabled, an order is created even for coinpay.
            createPayOrder(fromActivity, payMode, coinAmount, payAmount, payChannel, autoRenew,
                    useVoucher, comicId, payToken, chapterId);
        } else {
            // An order exists, so the channel flags are set and the subclass starts the payment;
            // isAlipayPay also needs pay_type 1 on the saved order, and an empty channel counts as
            // a coin payment.
            isWechatPay = "wechat".equals(payChannel);
            isAlipayPay = "alipay".equals(payChannel)
                    && pendingOrder.pay_type == 1;
            isCoinPay = "".equals(payChannel);
            onBeforePay();
            onPayStart(fromActivity);
        }
    }

    public void startPayWithExtras(Activity fromActivity, String payWhat, int coinAmount,
                                   double payAmount, String payChannel, boolean autoRenew, boolean useVoucher,
                                   int comicId, String payToken, String buyType, String extraParams, int chapterId) {
        // buyType goes into the order URL built by createPayOrder, while extraParam is only kept
        // on the instance.
        this.buyType = buyType;
        this.extraParam = extraParams;
        createPayOrder(fromActivity, payWhat, coinAmount, payAmount, payChannel,
                autoRenew, useVoucher, comicId, payToken, chapterId);
    }

    /**
     * Subclasses launch the channel-specific payment here; startPay calls it only after an order
     * id is in place.
     */
    protected abstract void onPayStart(Activity fromActivity);

    /**
     * Hook run first by each request that starts an order or a purchase.
     */
    protected void onPrepare() {}

    /**
     * Hook run after createPayOrder stores its fields, and again in startPay just before
     * onPayStart.
     */
    protected void onBeforePay() {}

    /**
     * Called for result statuses 8000 and 9000 and after each unanswered poll below five; the base
     * version does nothing.
     */
    public void onPayFinished() {}

    public void createPayOrder(Activity activity, String payWhat, int coinAmount,
                               double payAmount, String payMethod, boolean autoRenew, boolean useVoucher,
                               int comicId, String payToken, int chapterId) {
        onPrepare();
        // Saved here so that startPay can rebuild the same order when needRetry is set.
        BasePayPresenter.payMode = payWhat;
        this.coinAmount = coinAmount;
        BasePayPresenter.payAmount = payAmount;
        BasePayPresenter.payChannel = payMethod;
        BasePayPresenter.autoRenew = autoRenew;
        this.useVoucher = useVoucher;
        this.comicId = comicId;
        this.chapterId = chapterId;
        onBeforePay();
        // 订单类型：1 麦粒，2 包月，3 其他
        if (payWhat.equalsIgnoreCase("coin")) {
            payCategory = RESULT_TYPE_COIN;
        } else if (payWhat.equalsIgnoreCase("vip")) {
            payCategory = RESULT_TYPE_VIP_PURCHASE;
        } else {
            payCategory = RESULT_TYPE_SUBSCRIBE;
        }
        // coinAmount is sent as text, and the channel code comes from the instance field rather
        // than from payMethod.
        String url = ApiUrls.alipayUrl(context, payWhat, coinAmount + "",
                payMethod, payAmount, autoRenew, useVoucher, this.comicId, payToken, buyType,
                chapterId, channelCode);
        ResponseLoaderFactory.createLoader(context, url,
                PayOrderResult.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<PayOrderResult>() {
            @Override
            public void onSuccess(PayOrderResult payOrderResult) {
                // If the activity has finished, the answer is dropped and orderId is left as it
                // was.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (payOrderResult == null) {
                    onOrderFailed();
                    return;
                }
                // The channel decides which response field carries the stored order id.
                if ("googleplay".equals(payMethod)) {
                    orderId = payOrderResult.order_id;
                } else {
                    orderId = payOrderResult.orderid;
                }
                // Each branch passes a different response field as the id payload; the last branch
                // reuses the orderId just chosen, so an empty id there ends in onOrderFailed.
                if (payMethod.equals("")) {
                    proceedWithOrder(activity, payOrderResult, payOrderResult.requestId);
                } else if (payMethod.equals("")) {
                    proceedWithOrder(activity, payOrderResult, payOrderResult.tradeNo);
                } else if (payMethod.equals("oppopay")) {
                    proceedWithOrder(activity, payOrderResult, payOrderResult.order);
                } else if (payMethod.equals("vivopay")) {
                    proceedWithOrder(activity, payOrderResult, payOrderResult.cpOrderNumber);
                } else {
                    proceedWithOrder(activity, payOrderResult, orderId);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Clearing both makes the next startPay create a new order.
                BasePayPresenter.orderId = null;
                pendingOrder = null;
                // Order failures go to the host with code 2 and the server message as the third
                // argument.
                if (payHost.isPayEnabled()) {
                    payHost.dispatchPay(2, BasePayPresenter.EMPTY_STRING, error);
                } else {
                    getCallback().showDialog3(code, error);
                }
            }
        }, context);
    }

    /**
     * Forgets the order so that a later startPay starts over, and reports the failure with empty
     * texts.
     */
    private void onOrderFailed() {
        orderId = null;
        pendingOrder = null;
        if (payHost.isPayEnabled()) {
            payHost.dispatchPay(2, BasePayPresenter.EMPTY_STRING,
                    BasePayPresenter.EMPTY_STRING);
        } else {
            getCallback().showDialog3(0, "");
        }
    }

    private void proceedWithOrder(Activity activity, PayOrderResult payOrderResult,
                                  String orderIdPayload) {
        // Only a non-empty payload counts as an order: it becomes orderId, and startPay is
        // re-entered, which now reaches onPayStart.
        if (!TextUtils.isEmpty(orderIdPayload)) {
            orderId = orderIdPayload;
            pendingOrder = payOrderResult;
            startPay(activity);
        } else {
            onOrderFailed();
        }
    }

    /**
     * Handler bound to the looper of the constructing thread. Code 1 carries a result string
     * parsed by PayResult, code 2 carries toast text, code 3 carries a RefreshPayResult from
     * pollPayResult, and code 4 reports an unanswered or failed poll.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    PayResult alipayResult = new PayResult((String) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    // resultStatus 为 8000 或 9000 时向服务器查询支付结果
                    if (TextUtils.equals(resultStatus, "8000")
                            || TextUtils.equals(resultStatus, "9000")) {
                        onPayFinished();
                    } else {
                        // Any other status is reported as a failure, to the host with code 1 or to
                        // showDialog3 with empty text.
                        if (payHost.isPayEnabled()) {
                            payHost.payWithMessage(1, BasePayPresenter.EMPTY_STRING);
                        } else {
                            getCallback().showDialog3(0, "");
                        }
                    }
                    break;
                case 2:
                    // String concatenation turns a null obj into the text "null".
                    getCallback().showToast(msg.obj + "");
                    break;
                case 3: // 查询到支付结果
                    // Clearing the flags marks the payment as no longer in flight.
                    isWechatPay = false;
                    isAlipayPay = false;
                    isCoinPay = false;
                    RefreshPayResult refreshResult = (RefreshPayResult) msg.obj;
                    // payType starts at 2 and stays there for modes other than coin and vip; coin
                    // sets it to 1 and vip to 0, and payCoin stays 0 for other modes.
                    int payType = 2;
                    int payCoin = 0;
                    String coin = EMPTY_STRING;
                    // A null result counts as zero coupons.
                    int giveCoupon = refreshResult == null ? 0 : refreshResult.giveReadCoupon;
                    if ("coin".equalsIgnoreCase(payMode)) {

                        payType = RESULT_TYPE_COIN;
                        payCoin = coinAmount;

                        coin = coinAmount + "";

                        String funcId = EMPTY_STRING;
                        if (payHost.isPayEnabled()) {
                            funcId = "";
                        } else {
                            if (payActivity.getPayComeOpen() == 2) {
                                funcId = "";
                            } else {
                                funcId = "";
                            }
                        }
                        TrackUtil.trackEventWithParams("",
                                new Object[]{"", payCoin + "", "", payChannel,
                                        "", funcId, "", payAmount});
                    } else if ("vip".equalsIgnoreCase(payMode)) {

                        payType = 0;
                        payCoin = coinAmount;

                        String funcId = EMPTY_STRING;
                        if (payHost.isPayEnabled()) {
                            funcId = "";
                        } else {
                            if (payActivity.getPayComeOpen() == 1) {
                                funcId = "";
                            } else {
                                funcId = "";
                            }
                        }
                        // A vip payment of exactly 18 is tracked under its own event name.
                        if (payAmount == 18) {
                            TrackUtil.trackEventWithParams("app_vip",
                                    new Object[]{"", payCoin + "", "", payChannel,
                                            "", funcId, "", payAmount});
                        } else {
                            TrackUtil.trackEventWithParams("",
                                    new Object[]{"", payCoin + "", "", payChannel,
                                            "", funcId, "", payAmount});
                        }
                    }
                    // 成功,刷新包月界面
                    if (payType == 0) {
                        // Only vip mode (payType 0) posts the refresh event.
                        RefreshVipAutoBuyEvent event = new RefreshVipAutoBuyEvent();
                        EventBus.getDefault().post(event);
                    }

                    // Only coin mode fills coin with the coin count; vip and other modes send the
                    // empty string.
                    if (payHost.isPayEnabled()) {
                        payHost.payWithMessage(0, coin);
                    } else {
                        getCallback().showPayConfirm(payType, payCoin, payAmount, 0, false,
                                payAmount, giveCoupon, payChannel);
                    }
                    break;
                case 4:// 第 5 次查询仍无结果时结束查询
                    // pollCount counts calls to pollPayResult, so this branch runs when the fifth
                    // poll comes back without a result. For example, polls 1 to 4 arrive here with
                    // pollCount 1 to 4 and call onPayFinished; poll 5 reports the failure and
                    // resets the count to 0.
                    if (pollCount == 5) {

                        isWechatPay = false;
                        isAlipayPay = false;
                        isCoinPay = false;
                        if (payHost.isPayEnabled()) {
                            payHost.dispatchPay(1, BasePayPresenter.EMPTY_STRING,
                                    msg.obj != null ? msg.obj.toString() : EMPTY_STRING);
                        } else if (msg.obj != null) {
                            getCallback().showDialog3(0, msg.obj.toString());
                        } else {
                            getCallback().showDialog3(0, EMPTY_STRING);
                        }
                        pollCount = 0;
                    } else {
                        onPayFinished();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 获取支付方式
     *
     * @param buyType 购买类型
     */
    public void loadPayWays(final String buyType) {
        // Failures go to showOrderSuccess with the status code and reason.
        String url = ApiUrls.monthPayBeforeUrl(context, buyType);
        ResponseLoaderFactory.createLoader(context, url, PayWayRD.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<PayWayRD>() {
                    public void onSuccess(PayWayRD result) {
                        getCallback().showPayWay(result, buyType);
                    }

                    public void onError(int statusCode, String reasonPhrase) {
                        getCallback().showOrderSuccess(statusCode, reasonPhrase);
                    }
                }, this);
    }

    /**
     * 关闭自动续费
     *
     * @param comicId 漫画id
     */
    public void closeAutoRenew(int comicId) {
        String url = ApiUrls.getCloseAutoRenewUrl(context, comicId);
        ResponseLoaderFactory.createLoader(context, url, RefreshPayResult.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<RefreshPayResult>() {
                    public void onSuccess(RefreshPayResult result) {
                        // The answer's login key and user replace the cached ones before the
                        // success message is shown.
                        UserManager.setLoginKey(result.key);
                        // 更新内存中的user对象
                        UserEntity currentUser = result.user;
                        UserManager.login(currentUser);

                        getCallback().showMessage("关闭自动续费成功");
                    }

                    public void onError(int statusCode, String reasonPhrase) {
                        getCallback().showPayFailed(statusCode, reasonPhrase);
                    }
                }, this);
    }

    /**
     * 获取漫画章节价格
     *
     * @param comicId       漫画id
     * @param readedIds     章节id
     * @param unReadedIds   剩余章节id
     * @param isSrcBookFree 失败时传回回调
     */
    public void loadComicPrice(final int comicId, final List<Integer> readedIds,
                               final List<Integer> unReadedIds, final boolean isSrcBookFree) {
        String url = ApiUrls.getComicPriceUrl(context);

        Gson gson = new Gson();
        // Both id lists are sent as Base64 of their JSON arrays; for example, [3, 5] becomes the
        // Base64 of "[3,5]". With the DEFAULT flag, the output ends with a line break.
        String chapterString = gson.toJson(readedIds);

        Map<String, String> params = new HashMap<String, String>();
        params.put("chapter_ids", Base64.encodeToString(chapterString.getBytes(), Base64.DEFAULT));
        params.put("comic_id", comicId + "");
        params.put("left_chapter_ids", Base64.encodeToString(gson.toJson(unReadedIds).getBytes(),
                Base64.DEFAULT));

        ResponseLoaderFactory.createLoader(context, url, ComicPriceRD.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicPriceRD>() {
                    public void onSuccess(ComicPriceRD result) {
                        getCallback().showComicPrice(result, comicId, readedIds, unReadedIds);
                    }

                    // Failures hand back both lists and isSrcBookFree, so the buy prompt can be
                    // built again.
                    public void onError(int errorCode, String error) {
                        getCallback().showBuyChapters(errorCode, error, comicId, readedIds,
                                unReadedIds, isSrcBookFree);
                    }
                }, this, null, params);
    }

    public void loadBookPrice(final int bookId, final List<Integer> chapterIds, final boolean isSourceComicFree) {
        // Only the first chapter id goes into the URL, so chapterIds must hold at least one id; an
        // empty list throws IndexOutOfBoundsException.
        String url = ApiUrls.getBookPriceUrl(context, bookId, chapterIds.get(0));
        ResponseLoaderFactory.createLoader(context, url, BookPriceRD.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<BookPriceRD>() {
                    public void onSuccess(BookPriceRD result) {
                        getCallback().showBookPrice(result, bookId, chapterIds);
                    }

                    public void onError(int statusCode, String reasonPhrase) {
                        // Errors go to showBuyChapters with null in place of the second list.
                        getCallback().showBuyChapters(statusCode, reasonPhrase, bookId, chapterIds, null, isSourceComicFree);

                    }
                }, this);
    }


    /**
     * 清除记录
     */
    public void clearPendingOrder() {
        // With both cleared, the next startPay creates a new order.
        BasePayPresenter.orderId = null;
        pendingOrder = null;
    }

    /**
     * 加载avg数据
     *
     * @param chapterId 章节id
     */
    public void loadAvgData(final int chapterId) {
        // Both success and failure carry chapterId back to the view.
        String apiUrl = ApiUrls.getAvgDataUrl(context, chapterId);
        ResponseLoaderFactory.createLoader(context, apiUrl, AVGData.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<AVGData>() {
                    public void onSuccess(AVGData result) {
                        getCallback().showAvgData(chapterId, result);
                    }

                    public void onError(int statusCode, String reasonPhrase) {
                        getCallback().showPayResult(chapterId, statusCode, reasonPhrase);
                    }
                }, this);
    }

    /**
     * 购买avg
     *
     * @param data avg数据
     */
    public void purchaseAvg(final AVGData data) {
        String apiUrl = ApiUrls.getAvgPayUrl(context, data.id);
        ResponseLoaderFactory.createLoader(context, apiUrl, AVGPayResultData.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<AVGPayResultData>() {
                    public void onSuccess(AVGPayResultData result) {
                        // The cached user takes the coin balance from the answer and is logged in
                        // again to keep it, then the returned URL is shown.
                        UserEntity currentUser = UserManager.getCurrentUser();
                        currentUser.setCoin(result.getCoin());
                        UserManager.login(currentUser);
                        getCallback().showHint(result.getAvgUrl());
                    }

                    public void onError(int statusCode, String reasonPhrase) {
                        // Failures report the presenter's comicId field, not an id taken from
                        // data.
                        getCallback().showBuyResult(comicId, statusCode, reasonPhrase);
                    }

                }, this);
    }


    /**
     * 充值麦粒
     *
     * @param payAmount   充值价格
     * @param coinAmount  麦粒数量
     * @param channelCode 支付方式
     * @param autoRenew   是否自动续费
     * @param comicId     漫画Id
     * @param payToken    请求支付后的服务器订单id
     * @param chapterId   充值触发的章节id（非必须）
     * @param buyType     购买类型
     */
    public void rechargeCoin(final double payAmount, final int coinAmount, final String channelCode, boolean autoRenew, int comicId, String payToken, int chapterId, String buyType) {
        onPrepare();
        payChannel = channelCode;
        BasePayPresenter.payAmount = payAmount;
        this.coinAmount = coinAmount;
        BasePayPresenter.autoRenew = autoRenew;
        this.comicId = comicId;
        this.payToken = payToken;
        this.chapterId = chapterId;
        this.buyType = buyType;

        // The server gets the price in hundredths: 12.5 becomes 1250, and the cast drops any
        // fraction that is left.
        int price = (int) (payAmount * 100);

        // The mode sent is always coin, and autoRenew is sent as "1" or "0".
        String url = ApiUrls.buyVipToCoinUrl(context, comicId, payToken, chapterId, buyType,
                price + "", coinAmount + "", "coin", autoRenew ? "1" : "0");

        ResponseLoaderFactory.createLoader(context, url, RefreshPayResult.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<RefreshPayResult>() {
            @Override
            public void onSuccess(RefreshPayResult object) {
                // A non-null answer means success: the user and the key are replaced before the
                // result is shown.
                if (object != null) {
                    // 更新user数据
                    UserManager.login(object.user);
                    UserManager.setLoginKey(object.key);
                    // 支付成功后，彈窗提示
                    int payType = 0;
                    // A coinAmount of 0 or below makes payType 2; otherwise it stays 0.
                    if (coinAmount <= 0) {
                        payType = 2;
                    }

                    if (payHost.isPayEnabled()) {
                        payHost.dispatchPay(0, BasePayPresenter.EMPTY_STRING, BasePayPresenter.EMPTY_STRING);
                    } else {
                        getCallback().showPayConfirm(payType, coinAmount, BasePayPresenter.payAmount, 1, false, -1, object.giveReadCoupon, channelCode);
                    }

                    // 支付成功 统计
                    String identify = EMPTY_STRING;
                    if (payHost.isPayEnabled()) {
                        identify = "";
                    } else {
                        if (payActivity.getPayComeOpen() == 1) {
                            identify = "";
                        } else {
                            identify = "";
                        }
                    }
                    // The amount is tracked as a double times 100 turned to text: 12.5 gives
                    // "1250.0".
                    TrackUtil.trackEventWithParams("app_vip",
                            new Object[]{"", BasePayPresenter.payAmount * 100 + "", "", payChannel,
                                    "", identify, "", BasePayPresenter.payAmount});
                    // Posted for every non-null answer, so the VIP auto-buy views refresh.
                    RefreshVipAutoBuyEvent event = new RefreshVipAutoBuyEvent();
                    EventBus.getDefault().post(event);

                } else {
                    // 支付失败
                    if (payHost.isPayEnabled()) {
                        payHost.dispatchPay(1, BasePayPresenter.EMPTY_STRING, BasePayPresenter.EMPTY_STRING);
                    } else {
                        getCallback().showDialog3(0, EMPTY_STRING);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                if (payHost.isPayEnabled()) {
                    // The server error goes in the second argument of dispatchPay here, while
                    // order failures put it in the third.
                    payHost.dispatchPay(1, error, BasePayPresenter.EMPTY_STRING);
                } else {
                    getCallback().showDialog3(errorCode, error);
                }
            }
        }, context);
    }

    /**
     * 购买定时阅读
     *
     * @param comicId 漫画Id
     */
    public void buyTimedReading(int comicId) {
        String apiUrl = ApiUrls.getBuyTimedReadingUrl(context, comicId);
        ResponseLoaderFactory.createLoader(context, apiUrl, BuyTimedReadingEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BuyTimedReadingEntity>() {
            @Override
            public void onSuccess(BuyTimedReadingEntity object) {
                // With an answer, the cached user gets the new coin count and is logged in again.
                // A SubscribeEvent is posted even for a null answer, and the toast shows the
                // message or empty text.
                if (object != null) {
                    UserEntity currentUser = UserManager.getCurrentUser();
                    currentUser.setCoin(object.coin);
                    UserManager.login(UserManager.getCurrentUser());
                }
                SubscribeEvent event = new SubscribeEvent();
                EventBus.getDefault().post(event);
                getCallback().showToast(object == null ? EMPTY_STRING : object.message);
            }

            @Override
            public void onError(int errorCode, String error) {
                getCallback().showComicInfo(errorCode, error);
            }
        }, this);
    }

    /**
     * 购买皮肤(皮肤购买接口)
     *
     * @param skinId 皮肤Id
     */
    public void buyByPayIdNovel(int skinId) {
        // Uses loadCoinPurchase, which posts no SubscribeEvent, unlike buyTimedReading.
        loadCoinPurchase(ApiUrls.buySkinUrl(context, skinId));
    }

    /**
     * 刷新用户定时阅读
     *
     * @param comicId 漫画Id
     */
    public void refreshTimedReading(final int comicId) {
        loadCoinPurchase(ApiUrls.getRefreshTimedReadingUrl(context, comicId));
    }

    /** A coin purchase's answer: the user's coins after it, and its message as a toast. */
    private void loadCoinPurchase(String apiUrl) {
        ResponseLoaderFactory.createLoader(context, apiUrl, BuyTimedReadingEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BuyTimedReadingEntity>() {
            @Override
            public void onSuccess(BuyTimedReadingEntity object) {
                if (object != null) {
                    UserEntity currentUser = UserManager.getCurrentUser();
                    currentUser.setCoin(object.coin);
                    UserManager.login(UserManager.getCurrentUser());
                }
                getCallback().showToast(object == null ? EMPTY_STRING : object.message);
            }

            @Override
            public void onError(final int code, final String error) {
                // Errors go to showComicInfo, the same as in buyTimedReading.
                getCallback().showComicInfo(code, error);
            }
        }, this);
    }

    /**
     * 订阅漫画
     *
     * @param comicId         漫画Id
     * @param chapters        章节Ids
     * @param autoSubscribe   是否点击自动续费
     * @param useCoupon       是否使用麦劵
     * @param buyType         购买类型
     * @param limitedVouchers 不限时阅读券Id
     */
    public void subscribeComic(Activity activity, final int comicId, final List<Integer> chapters, final boolean autoSubscribe, final boolean useCoupon, final String buyType, final String limitedVouchers) {
        onPrepare();
        // autoSubscribe selects type "2" in the URL; otherwise the type is "1".
        String apiUrl = ApiUrls.buyChapterUrl(context, autoSubscribe ? "2" : "1");
        Map<String, String> params = new HashMap<>();

        Gson gson = new Gson();
        // Chapter ids are sent as a plain JSON array, such as [12,13]; limited_voucher_id is sent
        // only when buy_type is also set.
        String chaptersStr = gson.toJson(chapters);

        params.put("comicId", comicId + "");
        params.put("chapter", chaptersStr);
        if (!TextUtils.isEmpty(buyType)) {
            params.put("buy_type", buyType);
            if (!TextUtils.isEmpty(limitedVouchers)) {
                params.put("limited_voucher_id", limitedVouchers);
            }
        }
        ResponseLoaderFactory.createLoader(context, apiUrl, SubscribeComicReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<SubscribeComicReturnData>() {
            @Override
            public void onSuccess(SubscribeComicReturnData object) {
                handleSubscribeResult(object, chapters);
            }

            @Override
            public void onError(final int errorCode, String error) {
                // Error -21601 is handled like a success with no data: handleSubscribeResult runs
                // with null, which posts the event and an empty toast.
                if (errorCode == -21601) {
                    handleSubscribeResult(null, chapters);
                } else {
                    // Other errors return every argument, so the view can offer the same batch
                    // purchase again.
                    getCallback().showBatchBuy(errorCode, error, comicId, chapters, autoSubscribe, useCoupon, buyType, limitedVouchers);
                }
            }
        }, activity, null, params);
    }

    /**
     * 购买会员、资历表、优惠券漫画
     *
     * @param comicId       漫画Id
     * @param buyType       购买类型
     * @param autoRenew     是否自动续费
     * @param shouldBargain 是否需要砍价
     */
    public void subscribeByType(Activity activity, final int comicId, final String buyType, final boolean autoRenew, final boolean shouldBargain) {
        // The URL carries comicId, buyType and autoRenew; shouldBargain is only handed back if the
        // request fails.
        loadOrderPurchase(activity, ApiUrls.getSubscribeByTypeUrl(context, autoRenew, comicId, buyType), this.comicId, buyType, autoRenew, shouldBargain);
    }

    /**
     * 购买小说章节(单章或整本的订单)
     *
     * @param novelId     小说Id
     * @param orderId     价格接口给出的订单Id
     * @param autoRenew   是否自动购买下一章
     * @param isSubscribe 是否订阅
     */
    public void payByOrderId(Activity activity, int novelId, String orderId, boolean autoRenew, boolean isSubscribe) {
        // Reuses loadOrderPurchase with the novel id and order id in the comicId and buyType slots
        // and isSubscribe in the shouldBargain slot, so a refusal reports them back in those
        // positions.
        loadOrderPurchase(activity, ApiUrls.novelChapterBuyUrl(context, autoRenew, novelId, orderId), novelId, orderId, autoRenew, isSubscribe);
    }

    /** A purchase by type or order: a refusal is shown with its message, to retry with the same id and order. */
    private void loadOrderPurchase(Activity activity, String apiUrl, final int comicId, final String buyType, final boolean autoRenew, final boolean shouldBargain) {
        onPrepare();
        ResponseLoaderFactory.createLoader(context, apiUrl, SubscribeComicReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<SubscribeComicReturnData>() {
            @Override
            public void onSuccess(SubscribeComicReturnData object) {
                handleSubscribeResult(object, null);
            }

            @Override
            public void onError(int errorCode, String error) {
                // Follows the same -21601 rule as subscribeComic.
                if (errorCode == -21601) {
                    handleSubscribeResult(null, null);
                } else {
                    getCallback().showOrderInfo(errorCode, error, comicId, buyType, autoRenew, shouldBargain);
                }
            }
        }, activity);
    }

    private void handleSubscribeResult(SubscribeComicReturnData object, List<Integer> chapters) {
        // costCoin is the balance before minus the balance in the answer: 500 before and 380 after
        // gives 120, which is also tracked as 1.2.
        int coin = UserManager.getCurrentUser().getCoin();
        int lastCoin = 0;
        String message = "";
        int currentCoin = coin;
        if (object != null) {
            // The answer's coin and reading-ticket counts replace the cached ones before login
            // stores the user.
            UserManager.getCurrentUser().setCoin(object.coin);
            lastCoin = object.coin;
            UserManager.getCurrentUser().setReadingTicket(object.reading_ticket);
            // 更新内存中的user对象
            UserManager.login(UserManager.getCurrentUser());
            if (!TextUtils.isEmpty(object.msg)) {
                message = object.msg;

            }
        }

        // The event is posted and the toast shown even when object is null or has no msg, in which
        // case the toast is empty.
        SubscribeEvent event = new SubscribeEvent();
        EventBus.getDefault().post(event);
        getCallback().showToast(message);

        int costCoin = currentCoin - lastCoin;

        // 订阅统计
        TrackUtil.trackEventWithParams("app_dingyue",
                new Object[]{"", payActivity.getComicId(), "", payActivity.getPayTitle(), "",
                        costCoin, "", (float) costCoin / 100});
    }


    /**
     * 充值查询
     */
    protected void pollPayResult() {
        // Counted before the request is sent, so uiHandler code 4 sees how many polls have gone
        // out.
        pollCount++;
        // Queries the static orderId, so an order must already exist.
        String url = ApiUrls.getOrderStatusUrl(context, orderId);
        ResponseLoaderFactory.createLoader(context, url, RefreshPayResult.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<RefreshPayResult>() {
                    public void onSuccess(RefreshPayResult result) {
                        // A found result updates the key and the user here, then uiHandler code 3
                        // reports it; an empty answer sends code 4 after 200 ms with no text.
                        if (result != null) {
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = 3;
                            // 更新user数据
                            UserManager.setLoginKey(result.key);
                            UserManager.login(result.user);
                            uiHandler.sendMessage(msg);
                        } else {
                            uiHandler.sendEmptyMessageDelayed(4, 200);
                        }
                    }

                    public void onError(int errorCode, String error) {
                        // A sign-required error stops polling and marks the order to be created
                        // again on the next startPay.
                        if (errorCode == ERROR_SIGN_REQUIRED) {
                            needRetry = true;
                            if (payHost.isPayEnabled()) {
                                payHost.dispatchPay(1, EMPTY_STRING, error);
                            } else {
                                getCallback().showDialog3(errorCode, error);
                            }
                        } else {
                            // Any other error waits 200 ms and goes through code 4 with the error
                            // text.
                            Message msg = Message.obtain();
                            msg.obj = error;
                            msg.what = 4;
                            uiHandler.sendMessageDelayed(msg, 200);
                        }
                    }
                }, context);
    }

    /**
     * 使用超级麦劵
     * @param chapterIds 章节ids
     * @param comicId 漫画id
     */
    public void consumeVipTicket(final ArrayList<Integer> chapterIds, final int comicId) {
        // Missing ids or a missing context stops the call with a prompt, and no request is sent.
        if (chapterIds == null || context == null) {
            getCallback().showPrompt("使用阅读劵出错");
            return;
        }
        // The ids travel as a JSON array inside the URL, such as [4,7].
        String chaptersStr = new Gson().toJson(chapterIds);
        String url = ApiUrls.buyVipUrl(context, chaptersStr, String.valueOf(comicId));

        ResponseLoaderFactory.createLoader(context, url, ConsumeVipTicketEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ConsumeVipTicketEntity>() {
            @Override
            public void onSuccess(ConsumeVipTicketEntity object) {
                // A null answer shows the failure prompt; errors show the server's text.
                if (object != null) {
                    getCallback().showVipTicketConsume(object);
                } else {
                    getCallback().showPrompt("使用阅读劵失败");
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                getCallback().showPrompt(error);
            }
        }, context);
    }

    public void openRechargePage(){
        // Cancels every request in the shared queue that is tagged with the bound context.
        RequestManager.getInstance(context).getRequestQueue().cancelAll(context);
    }


    /**
     * Application-wide context from AppConfig, separate from the bound activity.
     */
    protected Context getAppContext() {
        return AppConfig.getContext();
    }

    /**
     * Receives either the VIP month list or the error from VipPayPresenter.loadVipMonthList.
     */
    public interface VipMonthCallback {
        void onFailure(int errorCode, String error);
        void onVipMonthListLoaded(VIPMonthListResult vipMonthListResult);
    }

    /**
     * Receives either the recharge items or the error from VipPayPresenter.loadRechargeItems.
     */
    public interface RechargeListCallback {
        void onFailure(int errorCode, String error);
        void onRechargeListLoaded(List<RechargeItem> rechargeItem);
    }
}
