/*
 * Static facade in which each method passes its arguments unchanged to one ApiUrls method and
 * returns that URL string, so the building of every address lives in ApiUrls.
 */
package com.u17.configs;

import android.content.Context;

/**
 * 接口地址，拼接规则同 ApiUrls
 */
public class UrlConfig {

    /**
     * 热门标签，isOne 为 0 时取第一页
     */
    public static String getHotTagUrl(Context context, int isOne, int page) {
        // isOne and page are forwarded as given; this method does no paging check of its own.
        return ApiUrls.hotTagUrl(context, isOne, page);
    }

    public static String getSdoLoginUrl(Context context, String sessionId) {
        return ApiUrls.sdoLoginUrl(context, sessionId);
    }

    public static String getAdConfigUrl(Context context) {
        return ApiUrls.adConfUrl(context);
    }

    /**
     * 今日推荐
     */
    public static String getTodayListUrl() {
        return ApiUrls.todayRecommendUrl();
    }

    /**
     * 星期几的推荐列表
     */
    public static String getWeekDayUrl(int weekDay) {
        return ApiUrls.todayRecommendListUrl(weekDay);
    }
}
