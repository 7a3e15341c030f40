/*
 * Defines analytics event names, parameter keys and values, keeps the current page name, and
 * reports page views through MobclickAgent. reportPage is the one method that sends anything:
 * trackPageView and recordPageName only forward to it, and setPageName only updates the stored
 * name. buildEventMap and its two aliases return a fresh action/category map for the caller to
 * send.
 */
package com.u17.configs;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件名、参数名和参数值，以及页面统计
 */
public class Statistics {

    // ---------------------------------------------------------------- 事件
    public static final String EVENT_COMIC_DETAIL = "event_comic_detail";
    public static final String EVENT_FAVORITE_RECOMMEND = "event_favorite_recommend";
    public static final String EVENT_FAVOURITE = "event_favourite";
    public static final String EVENT_LOGIN = "event_login";
    public static final String EVENT_SEX_SELECT = "event_sex_select";
    public static final String LOGIN_EVENT = "login_event";
    /**
     * The event id that reportPage sends for every page view.
     */
    public static final String EVENT_PAGE = "event_page";

    // ---------------------------------------------------------------- 参数名
    public static final String KEY_CLICK_TYPE = "click_type";
    /**
     * KEY_ACTION and EVENT_KEY_ACTION hold the same text, as do KEY_COMIC_ID and
     * EVENT_KEY_COMIC_ID, and KEY_SEX and PARAM_KEY_SEX, so either name of a pair yields the same
     * parameter.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_COMIC_ID = "comic_id";
    public static final String KEY_NOTICE_ID = "notice_id";
    public static final String KEY_SEX = "sex";
    public static final String KEY_TAG_NAME = "tag_name";
    public static final String KEY_LOGIN_FROM = "login_from";
    /**
     * Same text as KEY_LOGIN_FROM.
     */
    public static final String LOGIN_FROM = "login_from";
    public static final String EVENT_KEY_ACTION = "action";
    public static final String EVENT_KEY_CATEGORY = "category";
    public static final String EVENT_KEY_COMIC_ID = "comic_id";
    public static final String PARAM_KEY_TYPE = "type";
    public static final String PARAM_KEY_SEX = "sex";

    // ---------------------------------------------------------------- 参数值
    public static final String PARAM_VALUE_SEX = "性别选择";
    public static final String SEX_BOY = "男";
    public static final String SEX_GIRL = "女";
    public static final String VALUE_ADD = "添加";
    public static final String VALUE_CANCEL = "取消";
    public static final String VALUE_FAVOURITE = "收藏";
    /**
     * VALUE_FAVOURITE, ACTION_COLLECT and LOGIN_FROM_COLLECTION all hold 收藏, and CLICK_REWARD and
     * LOGIN_FROM_REWARD both hold 打赏.
     */
    public static final String ACTION_COLLECT = "收藏";
    public static final String ACTION_SKIP = "跳过";
    public static final String ACTION_SWITCH = "换一批";
    public static final String CLICK_AUTHOR = "作者";
    public static final String CLICK_CONTINUE_READ = "续看";
    public static final String CLICK_DOWNLOAD = "下载";
    public static final String CLICK_FREE_READ = "免费阅读";
    public static final String CLICK_NOTICE_COLLAPSE = "公告收起";
    public static final String CLICK_NOTICE_CONTENT = "公告内容";
    public static final String CLICK_NOTICE_EXPAND = "公告展开";
    public static final String CLICK_REWARD = "打赏";
    public static final String CLICK_SHARE = "分享";
    public static final String CLICK_START_READ = "开始阅读";
    public static final String CLICK_TAB_CHAPTERS = "目录";
    public static final String CLICK_TAB_COMMENTS = "评论";
    public static final String CLICK_TAB_DETAIL = "详情";
    public static final String CLICK_TAG = "标签";
    public static final String LOGIN_FROM_COLLECTION = "收藏";
    public static final String LOGIN_FROM_REWARD = "打赏";
    public static final String FROM_MINE_COIN = "我的-妖气币";
    public static final String FROM_MINE_COUPON = "我的-优惠券";
    public static final String FROM_MINE_HEADER = "我的-头像";
    public static final String FROM_MINE_MESSAGE = "我的-消息";
    public static final String FROM_MINE_NAME = "我的-昵称";
    public static final String FROM_MINE_POINTS = "我的-积分";
    public static final String FROM_MINE_READING_TICKET = "我的-阅读券";
    public static final String FROM_MINE_SEAL = "我的-封印图";
    public static final String FROM_MINE_SIGN = "我的-签到";
    public static final String FROM_MINE_SUBSCRIBE = "我的-订阅";
    public static final String FROM_MINE_TICKET = "我的-月票";
    public static final String FROM_MINE_VIP = "我的-VIP";

    /**
     * A plain static field, not volatile, written by reportPage and setPageName and read by
     * getPageName. It stays null until one of those writers runs.
     */
    private static String currentPage;

    /**
     * 记下当前页面并上报一次页面访问
     */
    public static void reportPage(String pageName) {
        // Stored before the event is sent, so getPageName reflects this page even when onEvent
        // throws.
        currentPage = pageName;
        // The page name goes in as the label of an EVENT_PAGE event, using the context from
        // AppConfig.getContext().
        MobclickAgent.onEvent(AppConfig.getContext(), EVENT_PAGE, pageName);
    }

    public static void trackPageView(String pageName) {
        // Alias that behaves exactly like reportPage.
        reportPage(pageName);
    }

    public static void recordPageName(String pageName) {
        // Alias of reportPage.
        reportPage(pageName);
    }

    /**
     * 只记下当前页面，不上报
     */
    public static void setPageName(String pageName) {
        currentPage = pageName;
    }

    public static String getPageName() {
        // Returns null before any page has been set.
        return currentPage;
    }

    /**
     * 事件参数：action 与 category
     */
    public static Map<String, Object> buildEventMap(String action, String category) {
        // A new map is made on each call, so callers can add more parameters without affecting
        // others. A null action or category is stored as a null value.
        Map<String, Object> map = new HashMap<>();
        map.put(EVENT_KEY_ACTION, action);
        map.put(EVENT_KEY_CATEGORY, category);
        return map;
    }

    public static Map<String, Object> buildParams(String action, String category) {
        // Alias of buildEventMap.
        return buildEventMap(action, category);
    }

    public static Map<String, Object> trackEvent(String action, String category) {
        // Despite its name, this only builds the map and sends nothing.
        return buildEventMap(action, category);
    }
}
