/*
 * Builds every request address for the older server API as a plain string, and never sends
 * anything itself. Each public getter passes a path and optional name/value pairs to url(). url()
 * appends those pairs first and then the shared parameters: version code, channel, login key and a
 * timestamp in seconds. Because of the timestamp, two calls with the same arguments usually return
 * different strings. The channel and key are read from the U17Comic and AppSettings singletons at
 * call time, so a login or logout changes all later addresses.
 */
package com.u17.phone.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;

/**
 * 旧版接口的地址，都以 AppSettings.BASE_URL 开头，末尾带上公共参数（版本、渠道、登录key、时间）。
 */
public class ApiUrls {

    /**
     * The path is glued directly onto AppSettings.BASE_URL with no separator added. params is read
     * in name/value pairs, and a pair whose value is null is left out; an odd trailing name is
     * ignored because the loop needs i + 1 < length. Uri.Builder percent-encodes each value. For
     * example, comicid "42" on "comic/detail" gives BASE_URL + "comic/detail?comicid=42&v=…&t=…".
     */
    private static String url(Context context, String path, String... params) {
        Uri.Builder builder = Uri.parse(AppSettings.BASE_URL + path).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        builder.appendQueryParameter("v", String.valueOf(AppSettings.getInstance().getVersionCode(context)));
        // Guards against U17Comic.getInstance() returning null, so this can be called before that
        // instance exists; come_from is then simply left out.
        String channel = U17Comic.getInstance() == null ? "" : U17Comic.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            builder.appendQueryParameter("come_from", channel);
        }
        // The key is only added when it is non-empty, so a logged-out user's requests carry no key
        // parameter at all.
        String key = AppSettings.getInstance().getAccessKey();
        if (!TextUtils.isEmpty(key)) {
            builder.appendQueryParameter("key", key);
        }
        // Seconds since the epoch, not milliseconds.
        builder.appendQueryParameter("t", String.valueOf(System.currentTimeMillis() / 1000));
        return builder.build().toString();
    }

    /** 上报设备信息 */
    public static String getDeviceInfoUrl(Context context, String imei, String sysVersion, String screen, String model) {
        // Any of the four values that is null is dropped from the query rather than sent empty.
        return url(context, "device/report", "imei", imei, "sysver", sysVersion, "screen", screen, "model", model);
    }

    /** 当前登录用户的信息 */
    public static String getUserInfoUrl(Context context) {
        return url(context, "user/info");
    }

    /** 用微信授权code登录 */
    public static String getWeiXinLoginUrl(Context context, String code) {
        return url(context, "user/weixin_login", "code", code);
    }

    /** 漫画详情（静态部分） */
    public static String getComicDetailUrl(Context context, int comicId) {
        return url(context, "comic/detail_static", "comicid", String.valueOf(comicId));
    }

    /** 漫画详情（动态部分：收藏、月票、章节的购买状态等） */
    public static String getDynamicDetailUrl(Context context, int comicId) {
        return url(context, "comic/detail_realtime", "comicid", String.valueOf(comicId));
    }

    /** 章节详情（图片列表） */
    public static String getChapterDetailUrl(Context context, int chapterId) {
        return url(context, "comic/chapter", "chapter_id", String.valueOf(chapterId));
    }

    /** 漫画各章节的状态 */
    public static String getChapterStateUrl(Context context, int comicId) {
        return url(context, "comic/chapter_state", "comicid", String.valueOf(comicId));
    }

    /**
     * 吐槽列表
     *
     * @param isByImage 是否按图片取
     * @param size      每次取的条数
     */
    public static String getTucaoUrl(Context context, String chapterId, String page, boolean isByImage,
                                     int size, int imageId, int comicId) {
        // chapterId and page are omitted when null, but size, image_id and comicid are always
        // sent, even when they are 0.
        return url(context, isByImage ? "tucao/list_by_image" : "tucao/list", "chapter_id", chapterId, "page", page,
                "size", String.valueOf(size), "image_id", String.valueOf(imageId), "comicid", String.valueOf(comicId));
    }

    /** 月票（5002）或妖气币（5003）的获得记录 */
    public static String getRecordUrl(Context context, int type, int page) {
        // Only 5002 selects the ticket path; 5003 or any other value falls through to the coin
        // path.
        return url(context, type == 5002 ? "ticket/get_record" : "coin/get_record", "page", String.valueOf(page));
    }

    /** 月票（5002）或妖气币（5003）的投递、消费记录 */
    public static String getDonateRecordUrl(Context context, int type, int page) {
        // Same rule as getRecordUrl: 5002 selects ticket/donate_record and every other type
        // selects coin/consume_record.
        return url(context, type == 5002 ? "ticket/donate_record" : "coin/consume_record", "page", String.valueOf(page));
    }

    /** 漫画列表（分类、作者等） */
    public static String getComicListUrl(Context context, int size, int page, String argName, String argValue,
                                         Integer argCon) {
        // argName, argValue and a null argCon are omitted, so the bare call sends only size and
        // page.
        return url(context, "comic/list", "size", String.valueOf(size), "page", String.valueOf(page),
                "argName", argName, "argValue", argValue, "argCon", argCon == null ? null : String.valueOf(argCon));
    }

    /** 订阅的漫画列表 */
    public static String getSubscribeListUrl(Context context, int page) {
        return url(context, "subscribe/list", "page", String.valueOf(page));
    }

    /** 搜索漫画 */
    public static String getSearchUrl(Context context, String keywords, int page) {
        return url(context, "search/comic", "q", keywords, "page", String.valueOf(page));
    }

    /** 手机注册的验证码短信 */
    public static String getVerifyCodeUrl(Context context) {
        return url(context, "user/verify_code");
    }

    /** 帐号注册的验证码图片 */
    public static String getVerifyImageUrl(Context context) {
        return url(context, "user/verify_image");
    }

    /** 当前用户可以投月票的漫画列表 */
    public static String getTicketListUrl(Context context) {
        return url(context, "ticket/list");
    }

    /** 检查收藏的漫画是否有更新（POST 收藏的漫画id与最后更新时间） */
    public static String getFavoriteUpdateUrl(Context context) {
        return url(context, "favorite/check_update");
    }

    /** 上传统计记录（POST） */
    public static String getAnalyticUploadUrl(Context context) {
        return url(context, "stat/upload");
    }

    /** 漫画的月票信息 */
    public static String getTicketInfoUrl(Context context, int comicId) {
        return url(context, "ticket/info", "comicid", String.valueOf(comicId));
    }

    /** 投月票（POST） */
    public static String getSendTicketUrl(Context context) {
        return url(context, "ticket/send");
    }

    /** 章节的大小（章节id以"|"分隔） */
    public static String getChapterSizeUrl(Context context, String chapterIds) {
        // The "|" separator is percent-encoded by the builder, as %7C.
        return url(context, "comic/chapter_size", "chapter_ids", chapterIds);
    }

    /** 增删收藏（POST） */
    public static String getFavoriteChangeUrl(Context context) {
        return url(context, "favorite/change");
    }

    /** 某些收藏的最新数据 */
    public static String getFavoriteItemUrl(Context context, String comicIds) {
        return url(context, "favorite/items", "comicids", comicIds);
    }

    /** 同步收藏（POST） */
    public static String getFavoriteSyncUrl(Context context) {
        return url(context, "favorite/sync");
    }

    /** 生成支付订单（POST） */
    public static String getPayOrderUrl(Context context) {
        return url(context, "pay/order");
    }

    /** VIP的价格与折扣 */
    public static String getVipCalculateUrl(Context context) {
        return url(context, "vip/calculate");
    }

    /** 用妖气币购买VIP（POST） */
    public static String getBuyVipWithCoinUrl(Context context) {
        return url(context, "vip/buy_with_coin");
    }

    /** 话费支付VIP的常量 */
    public static String getMobilePayConstUrl(Context context) {
        return url(context, "vip/mobile_pay_const");
    }

    /** 话费支付VIP的订单（POST） */
    public static String getMobileVipOrderUrl(Context context) {
        return url(context, "vip/mobile_order");
    }

    /** 话费购买VIP的产品说明 */
    public static String getMobileProductUrl(Context context) {
        return url(context, "vip/mobile_product");
    }

    /** 开启、关闭自动订阅（POST） */
    public static String getSubscribeToggleUrl(Context context) {
        return url(context, "subscribe/toggle");
    }

    /** 订阅漫画中已购买的章节 */
    public static String getSubscribeDetailUrl(Context context, int comicId) {
        return url(context, "subscribe/detail", "comicid", String.valueOf(comicId));
    }

    /** 与搜索关键字相关的推荐漫画 */
    public static String getRelatedRecommendUrl(Context context, String keyword) {
        return url(context, "search/related", "q", keyword);
    }

    /** 搜索结果下方的热门推荐漫画 */
    public static String getU17RecommendUrl(Context context) {
        return url(context, "search/recommend");
    }

    /** 热门搜索标签 */
    public static String getHotTagsUrl(Context context) {
        return url(context, "search/hot_tags");
    }

    /** 当前用户在网站上的阅读记录 */
    public static String getReadHistoryUrl(Context context) {
        return url(context, "user/read_history");
    }

    /** 上报安装的渠道 */
    public static String getMarketSetupUrl(Context context) {
        return url(context, "app/market_setup");
    }

    /** 注册帐号（POST） */
    public static String getRegisterAccountUrl(Context context) {
        return url(context, "user/register");
    }

    /** 用手机号注册（POST） */
    public static String getRegisterMobileUrl(Context context) {
        return url(context, "user/register_mobile");
    }

    /** 发送短信验证码（POST） */
    public static String getSendConfirmCodeUrl(Context context) {
        return url(context, "user/send_confirm_code");
    }

    /** 盛大通行证帐号登录（POST） */
    public static String getSdoLoginUrl(Context context) {
        return url(context, "user/sdo_login");
    }

    /** 盛大通行证会话登录（POST） */
    public static String getSdoSessionLoginUrl(Context context) {
        return url(context, "user/sdo_session_login");
    }

    /** 第三方帐号登录（POST） */
    public static String getThirdPartyLoginUrl(Context context) {
        return url(context, "user/third_login");
    }

    /** 手机号是否绑定了帐号 */
    public static String getMobileBindingUrl(Context context, String mobile) {
        return url(context, "user/mobile_binding", "mobile", mobile);
    }

    /** 漫评列表的一页 */
    public static String getCommentListUrl(Context context, int threadId, String comicId, int page) {
        // threadId is always sent, while a null comicId is dropped.
        return url(context, "comment/list", "thread_id", String.valueOf(threadId), "comicid", comicId,
                "page", String.valueOf(page));
    }

    /** 一条漫评的回复的一页 */
    public static String getReplyListUrl(Context context, String threadId, String commentId, int page) {
        return url(context, "comment/reply_list", "thread_id", threadId, "comment_id", commentId,
                "page", String.valueOf(page));
    }

    /** 发表漫评（POST） */
    public static String getSendCommentUrl(Context context) {
        return url(context, "comment/add");
    }

    /** 回复漫评（POST） */
    public static String getSendReplyUrl(Context context) {
        return url(context, "comment/reply");
    }

    /** 漫画专属表情（比本地版本新的） */
    public static String getEmotionListUrl(Context context, int version) {
        return url(context, "comment/emotion_list", "version", String.valueOf(version));
    }

    /** 上报收藏漫画的阅读时间（POST） */
    public static String getUpdateReadTimeUrl(Context context) {
        return url(context, "favorite/read_time");
    }
}
