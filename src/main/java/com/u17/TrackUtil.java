/*
 * Wraps the GrowingIO SDK singleton for events and for event, page and people variables, and
 * defines the event names, keys and value strings passed to it. Each varargs method turns its
 * arguments into a JSONObject through buildJsonParams. That helper reads them as alternating key
 * and value, drops null or empty-string values, and throws when a key is not a String. The
 * constants' string values are what GrowingIO records. Renaming a field leaves reported data
 * unchanged, while editing a value changes what is reported.
 */
package com.u17;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtil {


    /******************************
     * 事件、事件变量
     *************************************/
    public static final String SCREEN_ID_VAR = "screen_id_var";
    public static final String LANMU_PAGE_VIEW_EVENT = "lanmu_page_view"; //用户浏览专区
    public static final String LANMU_TYPE_VAR = "lanmu_type_var"; //专区类型
    public static final String FREE_CLICK_EVENT = "mianfei_click"; //用户点击免费专区
    public static final String HOT_CLICK_EVENT = "rexue_click"; //用户点击热血专区
    public static final String DOUBLE_LEAD_CLICK_EVENT = "shuangnanzhu_click"; //用户点击双男主专区
    public static final String NOVEL_CLICK_EVENT = "xiaoshuo_click"; //用户点击小说专区
    public static final String FINISHED_CLICK_EVENT = "wanjie_click"; //用户点击完结专区
    public static final String NOVEL_READ_VIEW_EVENT = "novelld_read_view"; //用户进入小说章节/内容页
    public static final String NOVEL_ID_VAR = "xiaoshuo_id_var"; //小说ID
    public static final String NOVEL_TYPE_VAR = "xiaoshuo_type_var"; //小说分类
    public static final String GUESS_LIKE_SHOW_EVENT = "cainixihuan_show"; //用户浏览到 猜你喜欢 位置
    public static final String GUESS_LIKE_CLICK_EVENT = "cainixihuan_click"; //用户点击猜你喜欢中的某一本作品
    public static final String BANNER_CLICK_EVENT = "banner_click"; //用户点击Banner
    public static final String SEARCH_EVENT = "search"; //用户搜索
    public static final String SEARCH_ENTRY_VAR = "search_rukou_var"; //用户搜索的入口
    public static final String SEARCH_CONTENT_VAR = "search_neirong_var"; //搜索的内容
    public static final String SEARCH_RESULT_VAR = "search_jieguo_var"; //搜索的结果
    /**
     * Unlike the keys above, these hold Chinese text and can serve as the value half of a pair.
     * buildJsonParams stores any non-empty String value exactly as given.
     */
    public static final String PAGE_DISCOVER = "发现";
    public static final String PAGE_BOOKSHELF = "书架";
    public static final String PAGE_CATEGORY = "分类";
    public static final String PAGE_UPDATE = "更新";
    public static final String PAGE_UNKNOWN = "未知";
    public static final String RESULT_EMPTY = "空";
    public static final String RESULT_NOT_EMPTY = "非空";
    /**
     * Has the same text as PAGE_UNKNOWN, so a recorded value cannot show which of the two was
     * passed.
     */
    public static final String RESULT_UNKNOWN = "未知";
    public static final String SEARCH_RESULT_CLICK_EVENT = "search_jieguo_click"; //用户点击搜索结果
    public static final String COMMENT_EVENT = "app_pinglun"; //评论
    public static final String VIP_RENEW_EVENT = "app_vipxufei"; //VIP续费
    public static final String COIN_EVENT = "app_yaoqibi"; //摇气币
    public static final String COIN_AMOUNT_VAR = "yaoqibi_amount_var"; //摇奇币数量
    public static final String VIP_PAY_VAR = "vip_pay_var"; //VIP费用
    public static final String VIP_ENTRY_VAR = "vip_rukou_var"; //VIP入口
    public static final String RMB_VAR = "RMB_var"; //RMB数量
    public static final String VIP_EVENT = "app_vip"; //开通VIP
    public static final String VIP_TYPE_VAR = "vip_type_var"; //VIP类型
    /**
     * Same string as VIP_ENTRY_VAR, so both fields name one key. Within one JSONObject, the later
     * put of that key replaces the earlier value.
     */
    public static final String VIP_ENTRY_ALT_VAR = "vip_rukou_var";
    public static final String SEAL_PAGE_EVENT = "app_fengyintu"; //封印图
    /**
     * COIN_AMOUNT_ALT_VAR and COIN_AMOUNT_ALT2_VAR hold the same string as COIN_AMOUNT_VAR, so all
     * three write one key.
     */
    public static final String COIN_AMOUNT_ALT_VAR = "yaoqibi_amount_var"; //摇奇币数量
    public static final String SUBSCRIBE_EVENT = "app_dingyue"; //订阅
    public static final String MONTHLY_VOTE_EVENT = "app_touyuepiao"; //用户投月票
    public static final String VOTE_AMOUNT_VAR = "yuepiao_amount_var"; //投月票数量
    public static final String COIN_AMOUNT_ALT2_VAR = "yaoqibi_amount_var";
    public static final String SHELF_CLICK_EVENT = "shujia_click"; //用户点击书架上的漫画作品
    public static final String GIFT_CLICK_EVENT = "app_songliwu_click"; //用户点击送礼物
    public static final String REWARD_GIFT_VAR = "dashang_lipin_var"; //打赏礼品
    public static final String REWARD_GIFT_AMOUNT_VAR = "dslipin_amount_var"; //打赏礼品数量
    public static final String COMIC_READ_VIEW_EVENT = "cartoon_read_view"; //用户到达漫画阅读页
    public static final String COMIC_READ_TIME_VAR = "manhua_readtime_var"; //阅读时长
    public static final String SHARE_CLICK_EVENT = "fenxiang_click"; //点击分享
    public static final String SHARE_ENTRY_VAR = "fenxiang_rukou_var"; //分享入口
    public static final String SHARE_USER_ID_VAR = "fenxiang_userid_var"; //分享用户ID
    public static final String SHARE_CHANNEL_VAR = "fenxiang_qudao_var"; //分享渠道
    public static final String FAVORITE_EVENT = "app_shoucang"; //收藏
    public static final String REPORT_EVENT = "app_tucao"; //吐槽
    public static final String CHECKIN_EVENT = "app_qiandao"; //签到
    public static final String SHELF_TYPE_PVAR = "shujia_type_pvar";
    public static final String SHELF_FAVORITE_PAGE = "收藏页";
    public static final String SHELF_HISTORY_PAGE = "历史页";
    public static final String SHELF_BOOKLIST_PAGE = "书单页";
    public static final String SHELF_DOWNLOAD_PAGE = "下载页";
    public static final String USER_NAME_PPL = "user_name_ppl";
    public static final String COMIC_ID_PVAR = "cartoon_id_pvar";
    public static final String COMIC_TYPE_PVAR = "cartoon_type_pvar";
    public static final String COMIC_AUTHOR_PVAR = "cartoon_author_pvar";
    public static final String COMIC_READ_MODE_PVAR = "cartoon_readmode_pvar";
    /**
     * The double underscore belongs to the recorded key. A string typed with one underscore would
     * report under a different key.
     */
    public static final String COMIC_SIGN_STATUS_PVAR = "cartoon__sigsta_pvar";
    public static final String COMIC_WORK_PVAR = "cartoon_dyzuopin_pvar";
    public static final String COMIC_SERIAL_PVAR = "cartoon_lianzaista_pvar";
    public static final String COMIC_DETAIL_EVAR = "cartoon_detail_evar";
    public static final String FROM_DISCOVER_BANNER = "发现页横幅";
    public static final String FROM_DISCOVER_COLUMN = "发现页栏目";
    public static final String FROM_DISCOVER_VIP = "发现页VIP";
    public static final String FROM_DISCOVER_RANK = "发现页排行";
    public static final String FROM_DISCOVER_SUBSCRIBE = "发现页订阅";
    public static final String FROM_SHELF_FAVORITE = "书架收藏";
    public static final String FROM_SHELF_HISTORY = "书架历史";
    public static final String FROM_SHELF_BOOKLIST_DETAIL = "书架书单详情";
    public static final String FROM_SHELF_DOWNLOAD = "书架下载";
    public static final String FROM_COMIC_LIST = "普通漫画列表";
    public static final String FROM_TODAY_LIST = "今日列表页";
    public static final String COMIC_CONTENT_EVAR = "cartoon_neirong_evar";
    /**
     * Differs from SEARCH_CONTENT_VAR only by the e in its suffix, so the two are separate keys.
     */
    public static final String SEARCH_CONTENT_EVAR = "search_neirong_evar";
    public static final String COMIC_ID_VAR = "manhua_id_var";
    public static final String COMIC_TYPE_VAR = "manhua_type_var";
    public static final String CHAPTER_NAME_VAR = "zhangjiename_var";
    public static final String IMAGE_ID_VAR = "imageId_var";
    public static final String USER_ID_VAR = "userId_var";
    public static final String CHAPTER_ID_VAR = "chapterId_var";
    public static final String SOURCE_READ_PAGE = "阅读页";
    public static final String SOURCE_DETAIL_PAGE = "详情页";
    public static final String SOURCE_H5_PAGE = "h5页";
    public static final String SOURCE_SCREENSHOT_SHARE_PAGE = "截屏分享页";
    public static final String SOURCE_COVER_PAGE = "封面页";
    public static final String SOURCE_SEAL_PAGE = "封印图页";
    public static final String SOURCE_COMMENT_IMAGE = "评论大图";
    public static final String PUSH_VIEW_EVENT = "push_view";
    public static final String PUSH_CLICK_EVENT = "push_click";
    public static final String PUSH_ID_VAR = "pushid_var";
    public static final String PUSH_NAME_VAR = "pushname_var";
    public static final String START_TIMES_VAR = "start_times";
    public static final String GDT_REQUESTS_VAR = "gdt_requests";
    public static final String GDT_RESULT_VAR = "gdt_result";
    public static final String GDT_START_EVENT = "gdt_start"; //广点通SDK
    public static final String AD_REQUESTS_VAR = "u17ad_requests";
    public static final String AD_RESULT_VAR = "u17ad_result";
    public static final String AD_NAME_VAR = "u17ad_name";
    public static final String AD_START_EVENT = "u17ad_start"; //U17自有广告
    public static final String SPLASH_CLICK_EVENT = "kaiping_screen_click";
    public static final String SPLASH_CONTENT_VAR = "kaiping_neirong_var";
    public static final String SPLASH_SHOW_EVENT = "kaiping_screen_show";
    public static final String SPLASH_ID_VAR = "kaiping_id_var";
    /**
     * Same string as SPLASH_CONTENT_VAR, so either field writes the same key.
     */
    public static final String SPLASH_CONTENT_ALT_VAR = "kaiping_neirong_var";
    public static final String DISCOVER_CLICK_EVENT = "faxian_click";
    public static final String BLOCK_VAR = "suoshumokuai_var";
    public static final String SLOT_ID_VAR = "kengwei_id_var";
    public static final String SLOT_CONTENT_VAR = "kengwei_neirong_var";
    /**
     * Repeats the value of LANMU_TYPE_VAR. SLOT_ID_ALT_VAR and SLOT_CONTENT_ALT_VAR below likewise
     * repeat SLOT_ID_VAR and SLOT_CONTENT_VAR, so each pair is one key.
     */
    public static final String COLUMN_TYPE_VAR = "lanmu_type_var";
    public static final String BANNER_SHOW_EVENT = "banner_show";
    public static final String SLOT_ID_ALT_VAR = "kengwei_id_var";
    public static final String SLOT_CONTENT_ALT_VAR = "kengwei_neirong_var";
    public static final String COMIC_SPLASH_SHOW_EVENT = "manhuaScreen_show";


    /******************************
     * API
     *************************************/
    public static void trackEvent(String event) {
        // Sends the event with no attributes; trackEventWithParams is the variant that attaches
        // keys.
        GrowingIO.getInstance().track(event);
    }

    public static void trackEventWithParams(String event, Object... values) {
        // A call with no varargs still passes an empty JSONObject to track, so the event goes out
        // with no attributes.
        JSONObject params = buildJsonParams(values);
        GrowingIO.getInstance().track(event, params);
    }

    public static void setEventVariable(String key, String value) {
        // Takes one key and value directly, so none of the null or empty filtering from
        // buildJsonParams applies here.
        GrowingIO.getInstance().setEvar(key, value);
    }

    public static void setActivityPageVariables(Activity activity, Object... values) {
        JSONObject params = buildJsonParams(values);
        // The variables are bound to the given Activity. If every value is null or empty, the SDK
        // receives an empty object.
        GrowingIO.getInstance().setPageVariable(activity, params);
    }

    public static void setFragmentPageVariables(Fragment fragment, Object... values) {
        // Takes the support-library Fragment type, so a platform android.app.Fragment does not
        // match this overload.
        JSONObject params = buildJsonParams(values);
        GrowingIO.getInstance().setPageVariable(fragment, params);
    }

    public static void setPeopleVariables(Object... values) {
        JSONObject params = buildJsonParams(values);
        // Sets user-level variables not bound to a page, using the same key/value vararg rules as
        // the methods above.
        GrowingIO.getInstance().setPeopleVariable(params);
    }

    /**
     * 构造JSONObject
     *
     * @param values eg: key1, value1, key2, value2...
     * @return JSONObject
     */
    private static JSONObject buildJsonParams(Object... values) {
        // Example: ("a", "x", "b", "", "c", 5, "d") yields {"a":"x","c":5}. b is dropped for its
        // empty String, and the trailing d never gets a value, so it is ignored.
        JSONObject params = new JSONObject();

        // A null or empty array returns the empty object unchanged.
        if (values != null && values.length > 0) {
            // isKey flips on each element, so even positions are read as keys and odd positions as
            // values.
            boolean isKey = true;
            String key = null;
            Object value;
            for (Object object : values) {
                if (isKey) {
                    if (object instanceof String) {
                        key = (String) object;
                        isKey = false;
                    } else {
                        // Nothing here catches this, so a non-String key aborts the caller before
                        // the SDK call. A null key throws NullPointerException from getClass
                        // before this message is built.
                        throw new RuntimeException("key is not String but " + object.getClass());
                    }
                } else {
                    value = object;
                    isKey = true;
                    try {
                        if (key != null && value != null) {
                            if (value instanceof String) {
                                // Empty Strings are skipped, so "" never overwrites an earlier
                                // value for the same key. Other types, including 0 and false, are
                                // stored as given, and a repeated key keeps its last value.
                                if (!TextUtils.isEmpty(String.valueOf(value))) {
                                    params.put(key, value);
                                }
                            } else {
                                params.put(key, value);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException, such as put throws for a NaN or infinite Double, drops
                        // only that pair, and the loop carries on.
                        e.printStackTrace();
                    }
                    // Clearing the pair state means the next element always starts a fresh key.
                    key = null;
                    value = null;
                }
            }
        }
        return params;
    }

}
