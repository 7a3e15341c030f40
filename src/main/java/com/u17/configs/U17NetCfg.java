/*
 * Builds request URLs for comics, chapters, users, tickets, payment and games. Most methods
 * forward to an ApiUrls builder; the rest call the private api helper, which joins
 * ApiUrls.apiBase, a path, and the common parameters plus alternating name/value arguments.
 * buildUrl and addParam work on an existing URL instead: buildUrl appends the common parameters
 * and addParam sets one parameter. Several public methods are aliases that return the same URL as
 * another method.
 */
package com.u17.configs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * 旧版的接口地址。与 ApiUrls 同一个接口的转给 ApiUrls，其余按同样方式拼：
 * apiBase + 路径 + 公共参数。
 */
public class U17NetCfg {

    /**
     * params alternate name and value, for example "comicid", 5, "chapter_index", 2. withTime goes
     * to ApiUrls.paramsWithCommon unchanged, and buildPathUrl joins the result to apiBase and
     * path.
     */
    private static String api(Context context, boolean withTime, String path, Object... params) {
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, path, ApiUrls.paramsWithCommon(context, withTime, params));
    }

    /** 给地址追加公共参数 */
    public static String buildUrl(Context context, String url) {
        // Null or empty input comes back unchanged, so a null url never reaches Uri.parse.
        if (TextUtils.isEmpty(url)) return url;
        // buildUpon keeps the existing query and appendQueryParameter only adds, so a name already
        // in the url ends up there twice.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Adds only the common parameters, with false as the flag. String.valueOf turns a null
        // value into the text "null".
        for (Map.Entry<String, Object> e : ApiUrls.paramsWithCommon(context, false).entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }

    /** 给地址追加（或替换）一个参数 */
    public static String addParam(String url, String key, int value) {
        // Null gives null. Any other input must parse as a hierarchical URI, because
        // getQueryParameterNames throws for an opaque one such as mailto:x.
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        // Rebuilds the query: every other name is re-added with all its values in first-seen
        // order, every occurrence of key is dropped, and key is appended last. For example,
        // a?x=1&k=2&x=3 with key k and value 9 becomes a?x=1&x=3&k=9.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) continue;
            for (String v : uri.getQueryParameters(name)) builder.appendQueryParameter(name, v);
        }
        builder.appendQueryParameter(key, String.valueOf(value));
        return builder.build().toString();
    }

    /** 分享页公共地址 */
    public static String getShareUrl(Context context) {
        // Uses an empty comic id, then appends the common parameters, whereas getComicShareUrl
        // below appends none.
        return buildUrl(context, ApiUrls.getShareUrl(""));
    }

    public static String getComicShareUrl(String comicId) {
        return ApiUrls.getShareUrl(comicId);
    }

    public static String getCartoonUrl(Context context, String url) {
        // Alias of buildUrl, as is wrapSpecialUrl.
        return buildUrl(context, url);
    }

    public static String wrapSpecialUrl(Context context, String url) {
        return buildUrl(context, url);
    }

    public static String getSpecialUrl(Context context, int specialId, int isComment) {
        // Needs a Context, unlike UrlBuilder.getSpecialUrl, which calls ApiUrls.getSpecialUrl
        // without one.
        return ApiUrls.specialComicListUrl(context, specialId, isComment);
    }

    public static String getBoutiqueUrl() {
        // Uses buildPathUrlNoParams with a fixed path and takes no Context.
        return ApiUrls.buildPathUrlNoParams(ApiUrls.apiBase, "comic/boutiqueListNew");
    }

    // ---------------------------------------------------------------- 漫画与章节

    public static String getComicStaticUrl(Context context, long comicId) {
        return ApiUrls.detailStaticUrl(context, comicId);
    }

    public static String getComicRealtimeUrl(Context context, long comicId) {
        return ApiUrls.detailRealtimeUrl(context, comicId);
    }

    public static String getComicRealtimeUrlForChapter(Context context, int comicId, int chapterIndex) {
        // The one chapter-aware detail URL built here rather than in ApiUrls; it adds
        // chapter_index after comicid.
        return api(context, true, "comic/detail_realtime", "comicid", comicId, "chapter_index", chapterIndex);
    }

    public static String getChapterListUrl(Context context, long comicId) {
        return ApiUrls.chapterListUrl(context, comicId);
    }

    public static String getChapterInfoUrl(Context context, long chapterId) {
        return ApiUrls.chapterUrl(context, chapterId);
    }

    public static String getChapterInfoUrl(Context context, long comicId, long chapterId) {
        return ApiUrls.chapterUrl(context, comicId, chapterId);
    }

    public static String getChapterDetailUrl(Context context, int comicId, int chapterId) {
        return ApiUrls.chapterNewUrl(context, comicId, chapterId);
    }

    public static String getChapterImagesUrl(Context context, long chapterId) {
        // Same URL as the one-argument getChapterInfoUrl.
        return ApiUrls.chapterUrl(context, chapterId);
    }

    public static String getChapterAdUrl(Context context, String comicId) {
        // comicId is passed as text, with a fixed 0 as the last argument.
        return ApiUrls.comicAdUrl(context, comicId, 0);
    }

    public static String getGuessLikeUrl(Context context, String deviceId) {
        return ApiUrls.guessLikeDeviceUrl(context, deviceId);
    }

    public static String getComicPriceUrl(Context context) {
        return ApiUrls.comicPriceUrl(context);
    }

    public static String getRankingTypeUrl(Context context) {
        return ApiUrls.rankListUrl(context);
    }

    public static String getShareCountUrl(Context context, int comicId) {
        return ApiUrls.onLineShareUrl(context, comicId);
    }

    public static String getCommentLikeUrl(Context context, int commentId) {
        return ApiUrls.onLineLikeUrl(context, commentId);
    }

    public static String getUploadCommentLikeUrl(Context context) {
        // Adds no parameters beyond the common ones.
        return api(context, true, "comment/onLineLikeList");
    }

    public static String getBuySealPictureUrl(Context context, int imageId, int chapterId, String key) {
        return ApiUrls.buyLockedImageUrl(context, imageId, chapterId, key);
    }

    public static String getSignRankingUrl(String argName, int argValue) {
        // Takes a single parameter name and value from the caller, and no Context.
        return ApiUrls.commonComicListUrl(argName, argValue);
    }

    // ---------------------------------------------------------------- 用户

    public static String getFrozenDayUrl(Context context) {
        // Calls freezeDayUrl, whereas UrlBuilder.getFrozenDayUrl calls a different ApiUrls method.
        return ApiUrls.freezeDayUrl(context);
    }

    public static String getSignUrl(Context context) {
        return ApiUrls.signInfoUrl(context);
    }

    public static String getUpdateUrl(Context context) {
        return ApiUrls.newVersionUrl(context);
    }

    public static String getReadRecordUploadUrl(Context context) {
        return api(context, true, "read/readUpload");
    }

    public static String getMtaUploadUrl(Context context, String apiPath) {
        // apiPath is used as given, so callers supply the whole path after apiBase.
        return api(context, true, apiPath);
    }

    public static String getVoucherExchangeUrl(Context context, String code) {
        return ApiUrls.redeemUrl(context, code);
    }

    public static String getVipShareUrl(Context context, String nonce, String timestamp, String token) {
        return ApiUrls.shareCheckUrl(context, nonce, timestamp, token);
    }

    // ---------------------------------------------------------------- 月票与打赏

    public static String getVoteTicketInfoUrl(Context context, int comicId) {
        return ApiUrls.ticketInfoUrl(context, comicId);
    }

    public static String getVoteTicketUrl(Context context, int comicId, int count) {
        return ApiUrls.ticketCastUrl(context, 1, comicId, count);
    }

    public static String getRewardTicketInfoUrl(Context context, int comicId) {
        return ApiUrls.ticketPriceListUrl(context, comicId);
    }

    public static String getRewardTicketUrl(Context context, int comicId) {
        // Same URL as getRewardTicketInfoUrl; the variant that takes num and comment is the
        // overload below.
        return ApiUrls.ticketPriceListUrl(context, comicId);
    }

    public static String getRewardTicketUrl(Context context, int comicId, int num, String comment) {
        return ApiUrls.rewardTicketUrl(context, comicId, num, comment);
    }

    public static String getRewardTicketSubmitUrl(Context context, int comicId, int num, String comment) {
        // Same URL as the four-argument getRewardTicketUrl.
        return ApiUrls.rewardTicketUrl(context, comicId, num, comment);
    }

    // ---------------------------------------------------------------- 支付

    public static String getVipMonthListUrl(Context context) {
        return ApiUrls.getVipMonthsUrl(context);
    }

    public static String getPayWayUrl(Context context, String ways) {
        // ways is sent as one value, so the caller must already have joined any list.
        return api(context, true, "pay/payWay", "ways", ways);
    }

    public static String getPayOrderUrl(Context context, String payWay, String productNum, String payChannel,
                                        double money, boolean recharge, boolean autoPay, int productId, String sourceTag) {
        // Sends eight name/value pairs. Booleans become 1 or 0, so recharge true and autoPay false
        // send recharge=1 and auto_pay=0, and money goes in as a double.
        return api(context, true, "pay/createOrder", "pay_way", payWay, "product_num", productNum,
                "pay_channel", payChannel, "rmb", money, "recharge", recharge ? 1 : 0, "auto_pay", autoPay ? 1 : 0,
                "product_id", productId, "source_tag", sourceTag);
    }

    public static String getSyncPayStatusUrl(Context context, String orderId) {
        return ApiUrls.alipayStatusUrl(context, orderId);
    }

    public static String getPhonePayResultUrl(Context context, String orderId) {
        // Sends the order under the name orderId.
        return api(context, true, "MonthPay/monthCheck", "orderId", orderId);
    }

    public static String getPhoneCodeUrl(Context context, String phone, String ticket, int bizType) {
        // Unlike the other payment helpers here, withTime is false.
        return api(context, false, "MonthPay/getcode", "mobile", phone, "ticket", ticket, "biz_type", bizType);
    }

    public static String getVerifyPhoneCodeUrl(Context context, String code, String phone) {
        // The arguments are reordered: this method takes code then phone, but monthPayUrl receives
        // phone then code.
        return ApiUrls.monthPayUrl(context, phone, code);
    }

    public static String getCoinPayUrl(Context context, int sourceId, String sourceTag) {
        return api(context, true, "pay/coinPay", "source_id", sourceId, "source_tag", sourceTag);
    }

    public static String getSubscribeComicUrl(Context context, String type) {
        return api(context, true, "buyChapter/subscribe", "type", type);
    }

    public static String getCloseAutoPayUrl(Context context, int type) {
        return ApiUrls.unsignUrl(context, type);
    }

    // ---------------------------------------------------------------- 其它（转给 ApiUrls 的同一接口）

    public static String getAdUrl(Context context, int position) {
        return ApiUrls.adLocatUrl(context, position);
    }

    public static String getAdListUrl(Context context, int position) {
        // Same URL as getAdUrl.
        return ApiUrls.adLocatUrl(context, position);
    }

    /** 自动购买开关：act 为开或关 */
    public static String getAutoBuySwitchUrl(Context context, String comicId, int act) {
        return ApiUrls.subscribeEditUrl(context, comicId, act);
    }

    public static String getSubscribeDetailUrl(Context context, String comicId) {
        return ApiUrls.subscribeDetailsUrl(context, comicId);
    }

    /** 分类反馈的标签 */
    public static String getFeedBackTagsUrl(Context context) {
        return ApiUrls.sortFeedBackUrl(context);
    }

    /** 给列表地址加上公共参数，需要登录时带上登录 key */
    public static String getFormatUrl(Context context, String url, boolean needsLogin) {
        // Forwards needsLogin as given, with false as the other flag; appendCommonParamsWithFlag
        // decides what each flag adds.
        return ApiUrls.appendCommonParamsWithFlag(context, url, false, needsLogin);
    }

    public static String getGameListUrl(Context context) {
        return ApiUrls.gameIndexUrl(context);
    }

    public static String getGameDetailUrl(Context context, int appId) {
        return ApiUrls.gameDetailUrl(context, appId);
    }

    public static String getOnlineShareUrl(Context context, int comicId) {
        // Same URL as getShareCountUrl.
        return ApiUrls.onLineShareUrl(context, comicId);
    }

    public static String getRechargeListUrl(Context context) {
        return ApiUrls.rechargeInfoUrl(context);
    }

    public static String getRefreshUserInfoUrl(Context context) {
        return ApiUrls.getRefreshInfoUrl(context);
    }

    public static String getUserInfoUrl(Context context) {
        // Same URL as getRefreshUserInfoUrl.
        return ApiUrls.getRefreshInfoUrl(context);
    }

    public static String getVipShareCheckUrl(Context context, String snum, String stime, String sharekey) {
        // Same ApiUrls call as getVipShareUrl; the submit variant below passes the same three
        // values to shareCallUrl instead.
        return ApiUrls.shareCheckUrl(context, snum, stime, sharekey);
    }

    public static String getVipShareSubmitUrl(Context context, String snum, String stime, String sharekey) {
        return ApiUrls.shareCallUrl(context, snum, stime, sharekey);
    }
}
