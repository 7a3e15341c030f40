/*
 * Holds analytics event names, parameter keys and parameter values, many of them aliases that take
 * their value from Statistics so both classes report identical strings. Because each alias is a
 * final String set from a constant, the compiler inlines it into callers. trackPage hands a page
 * name to Statistics for recording and reporting.
 */
package com.u17.configs;

/**
 * 统计（UMADplus）的事件名、参数名和参数值。与 Statistics 相同的项取 Statistics 的值。
 */
public class StatConstants {

    // ---------------------------------------------------------------- 事件
    public static final String COMIC_DETAIL_EVENT = Statistics.EVENT_COMIC_DETAIL;
    /**
     * Same string as COMIC_DETAIL_EVENT above, so either name may be used.
     */
    public static final String EVENT_COMIC_DETAIL = Statistics.EVENT_COMIC_DETAIL;
    /**
     * Differs from EVENT_LOGIN below ("login_event" versus "event_login"), so the two names report
     * as separate events.
     */
    public static final String LOGIN_EVENT = Statistics.LOGIN_EVENT;
    public static final String EVENT_LOGIN = Statistics.EVENT_LOGIN;
    public static final String EVENT_LOGIN_ENTRY = "event_login_entry";
    public static final String EVENT_CHAPTER_ORDER = "event_chapter_order";
    public static final String EVENT_COMIC_CLICK = "event_comic_click";
    public static final String SEARCH_EVENT = "search_event";
    public static final String FILTER_EVENT = "filter_event";

    // ---------------------------------------------------------------- 参数名
    public static final String COMIC_DETAIL_CLICK_KEY = Statistics.KEY_CLICK_TYPE;
    /**
     * Same click_type value as COMIC_DETAIL_CLICK_KEY.
     */
    public static final String KEY_COMIC_DETAIL_CLICK = Statistics.KEY_CLICK_TYPE;
    public static final String COMIC_DETAIL_TAG_NAME_KEY = Statistics.KEY_TAG_NAME;
    public static final String LOGIN_FROM_KEY = Statistics.LOGIN_FROM;
    /**
     * Same login_from text as LOGIN_FROM_KEY, reached through two different Statistics fields.
     */
    public static final String KEY_LOGIN_FROM = Statistics.KEY_LOGIN_FROM;
    public static final String KEY_LOGIN_ENTRY = "login_entry";
    public static final String KEY_CHAPTER_ORDER = "chapter_order";
    public static final String KEY_CLICK_SOURCE = "click_source";
    public static final String SEARCH_EVENT_KEY = "search_from";
    public static final String FILTER_EVENT_TYPE_KEY = "filter_type";
    public static final String FILTER_EVENT_NAMES_KEY = "filter_names";

    // ---------------------------------------------------------------- 参数值
    public static final String CLICK_SHARE = Statistics.CLICK_SHARE;
    public static final String CLICK_TAG = Statistics.CLICK_TAG;
    public static final String CLICK_AUTHOR = Statistics.CLICK_AUTHOR;
    public static final String CLICK_LIMIT_BUY = "限时购买";
    public static final String VALUE_COMIC_DETAIL_AVG = "AVG";
    /**
     * Resolves to 收藏 through Statistics.LOGIN_FROM_COLLECTION.
     */
    public static final String LOGIN_FROM_FAVORITE = Statistics.LOGIN_FROM_COLLECTION;
    /**
     * Same AVG text as VALUE_COMIC_DETAIL_AVG.
     */
    public static final String VALUE_LOGIN_FROM_AVG = "AVG";
    public static final String VALUE_LOGIN_ENTRY_DUIBA = "兑吧";
    public static final String VALUE_POSITIVE_ORDER = "正序";
    public static final String VALUE_REVERSE_ORDER = "倒序";
    public static final String VALUE_SEARCH_RESULT = "搜索结果";
    public static final String SEARCH_EVENT_VALUE = "分类";
    public static final String FILTER_EVENT_TYPE_VALUE = "分类筛选";

    /**
     * 页面统计
     */
    public static void trackPage(String pageName) {
        // Goes through Statistics.trackPageView, which stores the name as the current page and
        // sends it as the label of an event_page event.
        Statistics.trackPageView(pageName);
    }
}
