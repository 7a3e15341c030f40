/*
 * Static helpers that build JsonVisitor requests for account, ticket, favorite, payment, comment
 * and search endpoints. Most of them go through visit, which sets url, tag, cache and form data,
 * then either hands the visitor to the app singleton's data strategy or starts it on the calling
 * thread. ResultListener turns the visitor outcome into ResultCallback.onResult, with code 1 for
 * success and a negative code for failure. The favorite change and sync methods skip visit and
 * return the VisitResult directly. The status-based endpoints parse the body with Gson into
 * BaseDataObj subclasses.
 */
package com.u17.phone.common;

import com.u17.phone.model.JsonResult;
import com.u17.phone.common.parser.JsonResultParser;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.FavoriteSyncParser;
import com.u17.phone.common.parser.ListJsonParser;
import com.u17.phone.common.parser.RawJsonParser;
import com.u17.phone.model.BaseDataObj;
import com.u17.phone.model.FavoriteSychronizeResult;
import com.u17.phone.model.HotTagItem;
import com.u17.phone.model.MobilePayConstDataObj;
import com.u17.phone.model.RelatedRecommend;
import com.u17.phone.model.U17Recommend;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旧版的帐号与数据接口：请求在 application 的数据线程中执行，结果在主线程回调
 * （code大于0为成功，data为返回的json）。
 */
public class AccountApi {

    /**
     * 请求一个接口
     *
     * @param url      地址
     * @param useCache 是否先用缓存
     * @param asyn     是否异步执行（在数据线程中）
     */
    public static void request(U17Comic.ResultCallback callback, Context context, String url,
                               boolean useCache, boolean asyn) {
        // The raw parser hands the response body to ResultListener as a String, so callers parse
        // the JSON themselves.
        visit(new JsonVisitor<String>(context, new RawJsonParser()), url, useCache, null, asyn,
                new ResultListener(callback));
    }

    /**
     * 以POST方式请求一个接口（异步）
     *
     * @param postData 表单参数
     */
    public static void post(U17Comic.ResultCallback callback, Context context, String url,
                            HashMap<String, String> postData) {
        // Always asynchronous and never cached; passing a non-null map is what makes visit attach
        // form data.
        visit(new JsonVisitor<String>(context, new RawJsonParser()), url, false, postData, true,
                new ResultListener(callback));
    }

    /**
     * 检查收藏的漫画有没有更新
     *
     * @param favoriteInfo "漫画id|最后更新时间"，多个以"||"分隔
     */
    public static void checkFavoriteUpdates(U17Comic.ResultCallback callback, Context context, String favoriteInfo) {
        HashMap<String, String> postData = new HashMap<String, String>();
        // favoriteInfo goes out as one form field; its "|" and "||" separators are built by the
        // caller and not checked here.
        postData.put("favorite", favoriteInfo);
        post(callback, context, ApiUrls.getFavoriteUpdateUrl(context), postData);
    }

    /**
     * 刷新当前登录用户的数据
     *
     * @param retryTimes 失败时的重试次数
     */
    public static void requestData(U17Comic.ResultCallback callback, Context context, int retryTimes) {
        JsonVisitor<String> visitor = new JsonVisitor<String>(context, new RawJsonParser());
        // This is the only request in this class that sets a retry count; all the others keep the
        // visitor's default.
        visitor.setMaxRetryTime(retryTimes);
        // Fixed to no cache and asynchronous, so each refresh goes to the server.
        visit(visitor, ApiUrls.getUserInfoUrl(context), false, null, true, new ResultListener(callback));
    }

    /** 取当前用户可以投月票的漫画列表 */
    public static void getTickets(U17Comic.ResultCallback callback, Context context) {
        request(callback, context, ApiUrls.getTicketListUrl(context), false, true);
    }

    /** 取漫画的月票信息（排名、已得月票、当前用户可投的月票） */
    public static void getTicketInfo(U17Comic.ResultCallback callback, Context context, int comicId,
                                     boolean useCache, boolean asyn) {
        request(callback, context, ApiUrls.getTicketInfoUrl(context, comicId), useCache, asyn);
    }

    /**
     * 给漫画投月票
     *
     * @param count   投的张数
     * @param content 对作者说的话
     */
    public static void sendMonthTicket(U17Comic.ResultCallback callback, Context context, int comicId, int count,
                                       String content, boolean asyn) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("comicid", String.valueOf(comicId));
        // Numbers are sent as decimal strings, e.g. comicId 123 and count 3 become "123" and "3".
        postData.put("count", String.valueOf(count));
        postData.put("content", content);
        post(callback, context, ApiUrls.getSendTicketUrl(context), postData);
    }

    /** 月票获得记录的一页（url 见 ApiUrls.getRecordUrl） */
    public static void loadTicketRecord(U17Comic.ResultCallback callback, Context context, String url,
                                        boolean useCache, boolean asyn) {
        // The caller builds the full page url, so paging lives in the url; this method, like the
        // three below, only forwards to request.
        request(callback, context, url, useCache, asyn);
    }

    /** 妖气币获得记录的一页（url 见 ApiUrls.getRecordUrl） */
    public static void loadIconRecord(U17Comic.ResultCallback callback, Context context, String url,
                                      boolean useCache, boolean asyn) {
        request(callback, context, url, useCache, asyn);
    }

    /** 月票投递记录的一页（url 见 ApiUrls.getDonateRecordUrl） */
    public static void getTicketDonateRecords(U17Comic.ResultCallback callback, Context context, String url,
                                              boolean useCache, boolean asyn) {
        request(callback, context, url, useCache, asyn);
    }

    /** 妖气币消费记录的一页（url 见 ApiUrls.getDonateRecordUrl） */
    public static void getCoinDonateRecords(U17Comic.ResultCallback callback, Context context, String url,
                                            boolean useCache, boolean asyn) {
        request(callback, context, url, useCache, asyn);
    }

    /**
     * 取章节的大小
     *
     * @param chapterIds 章节id，以"|"分隔
     */
    public static void fetchChapterSizes(U17Comic.ResultCallback callback, Context context, String chapterIds) {
        // The pipe-joined ids are placed into the url by the url builder, not sent as form data.
        request(callback, context, ApiUrls.getChapterSizeUrl(context, chapterIds), false, true);
    }

    /**
     * 在当前线程中提交收藏的增删（同步执行）
     *
     * @param param "漫画id|add或delete|时间|1^"
     */
    public static VisitResult changeFavorite(Context context, String param) {
        // Runs on the calling thread; no listener or tag is set, so the caller reads the outcome
        // only from the returned VisitResult.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("favorite", param);
        JsonVisitor<String> visitor = new JsonVisitor<String>(context, new RawJsonParser());
        visitor.setUrl(ApiUrls.getFavoriteChangeUrl(context));
        // The cache is dropped so this write never reuses a cached answer.
        visitor.setCache(null);
        visitor.setPostData(postData);
        visitor.setAsynVisitor(false);
        return visitor.start();
    }

    /**
     * 从服务器取某些收藏的最新数据（同步执行），结果为 FavoriteSychronizeResult
     *
     * @param comicIds 漫画id，多个以","分隔
     */
    public static VisitResult getFavoriteItem(Context context, boolean useCache, String comicIds, boolean asyn) {
        JsonVisitor<FavoriteSychronizeResult> visitor = new JsonVisitor<FavoriteSychronizeResult>(context,
                new FavoriteSyncParser());
        visitor.setUrl(ApiUrls.getFavoriteItemUrl(context, comicIds));
        // Same cache handling as visit: the flag is set, and when caching is off the cache object
        // is removed as well.
        visitor.isUseCache = useCache;
        if (!useCache) {
            visitor.setCache(null);
        }
        visitor.setAsynVisitor(asyn);
        // start() is called directly whatever asyn is; the flag reaches the visitor only through
        // setAsynVisitor, and the data strategy is not used.
        return visitor.start();
    }

    /**
     * 把本地的收藏与服务器同步（同步执行），结果为 FavoriteSychronizeResult
     *
     * @param syncData 本地收藏的变更
     */
    public static VisitResult synchronizeFavorites(Context context, boolean useCache, String syncData, boolean asyn) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("favorite", syncData);
        JsonVisitor<FavoriteSychronizeResult> visitor = new JsonVisitor<FavoriteSychronizeResult>(context,
                new FavoriteSyncParser());
        visitor.setUrl(ApiUrls.getFavoriteSyncUrl(context));
        // No cache for this write; local changes go out in the single "favorite" field.
        visitor.setCache(null);
        visitor.setPostData(postData);
        visitor.setAsynVisitor(asyn);
        return visitor.start();
    }

    /** 生成支付订单（POST），结果 data 为支付宝订单信息 */
    public static void requestPayOrder(U17Comic.ResultCallback callback, Context context, String productType,
                                       int count, double amount, String payMethod, int paySource, String extra) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("type", productType);
        postData.put("count", String.valueOf(count));
        // String.valueOf(double) always adds a decimal part, e.g. 6 is sent as "6.0" and 0.1 as
        // "0.1".
        postData.put("amount", String.valueOf(amount));
        postData.put("pay_method", payMethod);
        postData.put("pay_source", String.valueOf(paySource));
        // A null extra is sent as an empty string, so the key is always present.
        postData.put("extra", extra == null ? "" : extra);
        post(callback, context, ApiUrls.getPayOrderUrl(context), postData);
    }

    /** VIP每月的价格与包月折扣 */
    public static void getVipCalculate(U17Comic.ResultCallback callback, Context context, boolean useCache) {
        // Always asynchronous; only the cache choice is left to the caller.
        request(callback, context, ApiUrls.getVipCalculateUrl(context), useCache, true);
    }

    /** 新接口（返回 status）的回调：开始、失败、返回结果 */
    public interface BaseDataCallback {
        /**
         * buyVipWithCoin and submitMobileVipOrder call this on the caller's thread before the
         * request is queued.
         */
        void onStart();

        /**
         * The VolleyError carries the visitor's error message as its message; no network response
         * is attached.
         */
        void onFailure(VolleyError volleyError);

        /**
         * Can receive null, because parseData returns null when Gson cannot parse the body.
         */
        void onResponse(BaseDataObj baseDataObj);
    }

    /** 话费支付常量的回调 */
    public interface MobilePayConstCallback {
        void onStart();

        void onFailure(VolleyError volleyError);

        /**
         * Can receive null for the same reason as BaseDataCallback.onResponse.
         */
        void onResponse(MobilePayConstDataObj obj);
    }

    /** 请求新接口（返回 status 而不是 code）：不检查 code，整个json交给回调；postData 为null时为GET */
    private static void requestNewApi(U17Comic.ResultCallback callback, Context context, String url,
                                      HashMap<String, String> postData) {
        // Always asynchronous and uncached; on completion ResultListener still reports code 1,
        // whatever status value the JSON holds.
        visit(new JsonVisitor<String>(context, new RawJsonParser(false)), url, false, postData, true,
                new ResultListener(callback));
    }

    /** 把新接口的结果解析为 BaseDataObj 交给回调 */
    private static U17Comic.ResultCallback baseDataResult(final BaseDataCallback callback) {
        // Adapts the (code, data) pair to the typed callback: a positive code parses data,
        // otherwise data is the error message.
        return new U17Comic.ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                if (code > 0) {
                    callback.onResponse(parseData(data, BaseDataObj.class));
                } else {
                    callback.onFailure(new VolleyError(data));
                }
            }
        };
    }

    /**
     * Creates a new Gson for each call and returns null on any exception; Gson also returns null
     * for empty input, so callers must handle a null result.
     */
    private static <T extends BaseDataObj> T parseData(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用妖气币购买VIP
     *
     * @param type          购买类型
     * @param originalPrice 原价（元）
     * @param months        月数
     * @param payback       支付方式的标识
     */
    public static void buyVipWithCoin(final BaseDataCallback callback, Context context, int type, double originalPrice,
                                      int months, String payback) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("type", String.valueOf(type));
        // The price is formatted as a double, e.g. 12 becomes "12.0".
        postData.put("price", String.valueOf(originalPrice));
        postData.put("months", String.valueOf(months));
        postData.put("payback", payback);
        // onStart fires before the request is handed to the data strategy.
        callback.onStart();
        requestNewApi(baseDataResult(callback), context, ApiUrls.getBuyVipWithCoinUrl(context), postData);
    }

    /** 取话费支付VIP的常量 */
    public static void requestMobilePayConst(final MobilePayConstCallback callback, Context context) {
        callback.onStart();
        // Same mapping as baseDataResult, written inline because the target type is
        // MobilePayConstDataObj and the callback type differs.
        requestNewApi(new U17Comic.ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                if (code > 0) {
                    callback.onResponse(parseData(data, MobilePayConstDataObj.class));
                } else {
                    callback.onFailure(new VolleyError(data));
                }
            }
        }, context, ApiUrls.getMobilePayConstUrl(context), null);
    }

    /** 提交话费支付VIP的订单 */
    public static void submitMobileVipOrder(final BaseDataCallback callback, Context context, String phoneNum) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("mobile", phoneNum);
        callback.onStart();
        requestNewApi(baseDataResult(callback), context, ApiUrls.getMobileVipOrderUrl(context), postData);
    }

    /** 话费购买VIP的产品说明 */
    public static void requestProductList(U17Comic.ResultCallback callback, Context context) {
        request(callback, context, ApiUrls.getMobileProductUrl(context), false, true);
    }

    /** 提交话费购买VIP的订单（POST） */
    public static void requestSubmitOrder(U17Comic.ResultCallback callback, Context context, String phoneNum) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("mobile", phoneNum);
        // Same url as submitMobileVipOrder, but this version uses the default parser and a plain
        // ResultCallback, with no typed parsing.
        post(callback, context, ApiUrls.getMobileVipOrderUrl(context), postData);
    }

    /**
     * 开启或关闭漫画的自动订阅（POST）
     *
     * @param action 1 关闭，2 开启
     */
    public static void toggleSubscribe(U17Comic.ResultCallback callback, Context context, int comicId, int action) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("comicid", String.valueOf(comicId));
        postData.put("action", String.valueOf(action));
        // action is sent as its number, e.g. 2 becomes "2".
        post(callback, context, ApiUrls.getSubscribeToggleUrl(context), postData);
    }

    /** 订阅漫画中已购买的章节 */
    public static void fetchSubscribeDetail(U17Comic.ResultCallback callback, Context context, boolean useCache,
                                            boolean asyn, int comicId) {
        request(callback, context, ApiUrls.getSubscribeDetailUrl(context, comicId), useCache, asyn);
    }

    /** 游戏详情（异步，不用缓存） */
    public static void fetchGameDetail(U17Comic.ResultCallback callback, Context context, int appId) {
        // The url comes from the ApiUrls class in the configs package, not the one in this
        // package.
        request(callback, context, com.u17.configs.ApiUrls.gameDetailUrl(context, appId), false, true);
    }

    /** 取一个列表，结果交给访问者的监听 */
    private static <T> void loadList(Visitor.SimpleVisitorListener<ArrayList<T>> listener, Context context,
                                     String url, Class<T> itemClass, boolean useCache, boolean asyn) {
        // The listener gets the parsed ArrayList of itemClass directly; no ResultListener adapter
        // sits in between.
        visit(new JsonVisitor<ArrayList<T>>(context, new ListJsonParser<T>(itemClass)), url, useCache, null, asyn,
                listener);
    }

    /**
     * 访问一个接口：useCache 为 false 时不用缓存；postData 不为 null 时以POST提交；
     * asyn 时在数据线程中执行，否则在当前线程中执行；结果交给 listener
     */
    private static <T> void visit(JsonVisitor<T> visitor, String url, boolean useCache,
                                  HashMap<String, String> postData, boolean asyn,
                                  Visitor.SimpleVisitorListener<T> listener) {
        visitor.setUrl(url);
        // The url doubles as the request tag, and that tag is what listeners receive back.
        visitor.setTag(url);
        visitor.isUseCache = useCache;
        // With caching off, both the flag and the cache object are cleared; with caching on, the
        // visitor keeps its default cache.
        if (!useCache) {
            visitor.setCache(null);
        }
        if (postData != null) {
            // Without form data the visitor keeps its default request settings.
            visitor.setPostData(postData);
        }
        // Set in both branches, so the visitor records its mode before it starts.
        visitor.setAsynVisitor(asyn);
        visitor.setVisitorListener(listener);
        if (asyn) {
            // Asynchronous requests depend on the app singleton's data strategy; the context
            // argument is not used for this.
            U17Comic.getInstance().getDsStrategy().startVisitor(visitor);
        } else {
            // The returned VisitResult is discarded here, so the listener is the only output of a
            // synchronous call.
            visitor.start();
        }
    }

    /** 与搜索关键字相关的推荐漫画 */
    public static void loadRelatedRecommend(Visitor.SimpleVisitorListener<ArrayList<RelatedRecommend>> listener,
                                            Context context, boolean useCache, String keyword, boolean asyn) {
        // The keyword is placed into the url by the url builder.
        loadList(listener, context, ApiUrls.getRelatedRecommendUrl(context, keyword), RelatedRecommend.class,
                useCache, asyn);
    }

    /** 搜索结果下方的热门推荐漫画 */
    public static void getRecommendList(Visitor.SimpleVisitorListener<ArrayList<U17Recommend>> listener,
                                        Context context, boolean useCache, boolean asyn) {
        loadList(listener, context, ApiUrls.getU17RecommendUrl(context), U17Recommend.class, useCache, asyn);
    }

    /** 热门搜索标签 */
    public static void loadHotTags(Visitor.SimpleVisitorListener<ArrayList<HotTagItem>> listener, Context context,
                                   boolean useCache, boolean asyn) {
        loadList(listener, context, ApiUrls.getHotTagsUrl(context), HotTagItem.class, useCache, asyn);
    }

    /** 取当前用户在网站上的阅读记录 */
    public static void syncReadHistory(U17Comic.ResultCallback callback, Context context) {
        request(callback, context, ApiUrls.getReadHistoryUrl(context), false, true);
    }

    /**
     * 首次启动时上报安装的渠道，完成（无论成败）后在主线程执行 done
     */
    public static void setupMarket(final Runnable done, Context context) {
        request(new U17Comic.ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                // code and data are ignored; only completion matters.
                done.run();
            }
        }, context, ApiUrls.getMarketSetupUrl(context), false, true);
    }

    /** 注册帐号（POST），verifyCode 为图片验证码，可为null */
    public static void registerAccount(U17Comic.ResultCallback callback, Context context, String userName,
                                       String password, String verifyCode) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("username", userName);
        postData.put("password", password);
        // Without a verify code the field is left out, unlike sendConfirmCode, which sends an
        // empty value.
        if (verifyCode != null) {
            postData.put("verify_code", verifyCode);
        }
        post(callback, context, ApiUrls.getRegisterAccountUrl(context), postData);
    }

    /** 用手机号注册（POST），confirmCode 为短信验证码 */
    public static void register(U17Comic.ResultCallback callback, Context context, String phone, String password,
                                String confirmCode) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("mobile", phone);
        postData.put("password", password);
        postData.put("confirm_code", confirmCode);
        post(callback, context, ApiUrls.getRegisterMobileUrl(context), postData);
    }

    /** 向手机发送注册用的短信验证码（POST），verifyCode 为图片验证码，可为空 */
    public static void sendConfirmCode(U17Comic.ResultCallback callback, Context context, String phone,
                                       String verifyCode) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("mobile", phone);
        // A null verify code becomes an empty field, so the key is always sent.
        postData.put("verify_code", verifyCode == null ? "" : verifyCode);
        post(callback, context, ApiUrls.getSendConfirmCodeUrl(context), postData);
    }

    /** 以盛大通行证的帐号、密码登录（POST） */
    public static void loginBySdoAccount(U17Comic.ResultCallback callback, Context context, String username,
                                         String password, boolean asyn) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("username", username);
        postData.put("password", password);
        // Sent through post, which always runs asynchronously and uncached.
        post(callback, context, ApiUrls.getSdoLoginUrl(context), postData);
    }

    /** 以盛大通行证的会话登录（POST） */
    public static void loginBySdoSession(U17Comic.ResultCallback callback, Context context, boolean useCache,
                                         String sessionId, boolean asyn) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("session_id", sessionId);
        post(callback, context, ApiUrls.getSdoSessionLoginUrl(context), postData);
    }

    /**
     * 以第三方帐号登录（POST）
     *
     * @param type "weixin"、"qq" 或 "sina"
     */
    public static void loginByThirdParty(U17Comic.ResultCallback callback, Context context, boolean useCache,
                                         String openId, String accessToken, String type, boolean asyn) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("openid", openId);
        postData.put("access_token", accessToken);
        // The type string is sent exactly as given; it is not checked against the expected values.
        postData.put("type", type);
        post(callback, context, ApiUrls.getThirdPartyLoginUrl(context), postData);
    }

    /** 手机号是否绑定了帐号 */
    public static void checkMobileBinding(U17Comic.ResultCallback callback, Context context, String mobile) {
        // The number goes into the url and is not sent as form data.
        request(callback, context, ApiUrls.getMobileBindingUrl(context, mobile), false, true);
    }

    /** 把访问者的结果转给 ResultCallback */
    private static class ResultListener implements Visitor.SimpleVisitorListener<String> {

        /**
         * May be null; then both outcomes are dropped without notice.
         */
        private final U17Comic.ResultCallback callback;

        ResultListener(U17Comic.ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCompelete(Object tag, String result) {
            if (callback != null) {
                // Success always reports code 1, and the parsed String is passed on as data.
                callback.onResult(1, result);
            }
        }

        @Override
        public void onError(Object tag, int errorCode, String message) {
            if (callback != null) {
                // Negative error codes pass through and others become -1, e.g. 404 gives -1 and -3
                // stays -3, so code <= 0 always means failure.
                callback.onResult(errorCode < 0 ? errorCode : -1, message);
            }
        }
    }

    /** 取漫画的漫评的一页 */
    public static void getComments(U17Comic.ResultCallback callback, Context context, boolean useCache, int threadId,
                                   String comicId, int page, boolean asyn) {
        // The thread id here is an int, while getReplies takes a String; both are only passed into
        // their url builders.
        request(callback, context, ApiUrls.getCommentListUrl(context, threadId, comicId, page), useCache, asyn);
    }

    /** 取一条漫评的回复的一页 */
    public static void getReplies(U17Comic.ResultCallback callback, Context context, String threadId,
                                  String commentId, int page) {
        request(callback, context, ApiUrls.getReplyListUrl(context, threadId, commentId, page), false, true);
    }

    /** 发表漫评 */
    public static void sendComment(U17Comic.ResultCallback callback, Context context, int threadId, String comicId,
                                   String content) {
        HashMap<String, String> postData = new HashMap<String, String>();
        // The thread id is sent as a decimal string; comicId is already a String and goes out as
        // given.
        postData.put("thread_id", String.valueOf(threadId));
        postData.put("comicid", comicId);
        postData.put("content", content);
        post(callback, context, ApiUrls.getSendCommentUrl(context), postData);
    }

    /** 回复漫评 */
    public static void sendReply(U17Comic.ResultCallback callback, Context context, String threadId, int comicId,
                                 String content, String commentId) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("thread_id", threadId);
        postData.put("comicid", String.valueOf(comicId));
        postData.put("content", content);
        // All four fields are always sent; nothing here checks them for null.
        postData.put("comment_id", commentId);
        post(callback, context, ApiUrls.getSendReplyUrl(context), postData);
    }

    /** 取比 version 新的漫画专属表情 */
    public static void getEmotions(U17Comic.ResultCallback callback, Context context, int version) {
        // The url builder receives the version, so the server can return only emotions newer than
        // it.
        request(callback, context, ApiUrls.getEmotionListUrl(context, version), false, true);
    }

    /**
     * 上报把收藏的漫画标为已读的时间
     *
     * @param time 秒
     */
    public static void updateReadTime(Visitor.SimpleVisitorListener<JsonResult> listener, Context context,
                                      Integer comicId, long time) {
        HashMap<String, String> postData = new HashMap<String, String>();
        // String.valueOf on a null Integer yields "null" instead of throwing.
        postData.put("comicid", String.valueOf(comicId));
        postData.put("read_time", String.valueOf(time));
        // Parsed with JsonResultParser and delivered straight to the caller's listener as a
        // JsonResult, not as a (code, data) pair.
        visit(new JsonVisitor<JsonResult>(context, new JsonResultParser()), ApiUrls.getUpdateReadTimeUrl(context),
                false, postData, true, listener);
    }
}
