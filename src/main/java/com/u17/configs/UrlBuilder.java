/*
 * Another set of URL builders, each a one-line forward. buildUrl goes to U17NetCfg.buildUrl, the
 * read-recommend overloads build with ApiUrls.buildPathUrl directly, and every other method calls
 * an ApiUrls method. Several return the same URL as a U17NetCfg method.
 */
package com.u17.configs;

import android.content.Context;

import java.util.List;

/**
 * 接口地址。与 ApiUrls 同一个接口的转给 ApiUrls，其余按同样方式拼：apiBase + 路径 + 公共参数。
 */
public class UrlBuilder {

    /** 给地址追加公共参数 */
    public static String buildUrl(Context context, String url) {
        // Behaves like U17NetCfg.buildUrl: empty input comes back unchanged, otherwise the common
        // parameters are appended.
        return U17NetCfg.buildUrl(context, url);
    }

    public static String getComicShareUrl(String comicId) {
        return ApiUrls.getShareUrl(comicId);
    }

    public static String getShareCountUrl(Context context, int comicId) {
        return ApiUrls.onLineShareUrl(context, comicId);
    }

    public static String getFrozenDayUrl(Context context) {
        // Calls ApiUrls.getFrozenDayUrl, not the freezeDayUrl that U17NetCfg.getFrozenDayUrl uses.
        return ApiUrls.getFrozenDayUrl(context);
    }

    /** 刷新用户信息（购买前后） */
    public static String getRefreshUserUrl(Context context) {
        return ApiUrls.getRefreshInfoUrl(context);
    }

    public static String getPrePayRefreshUserUrl(Context context) {
        // Same URL as getRefreshUserUrl.
        return ApiUrls.getRefreshInfoUrl(context);
    }

    /** 分类筛选：args 为 "argName:argVal"，同 conditionScreenUrl */
    public static String getClassifyEditUrl(Context context, List<String> args, int sexType) {
        return ApiUrls.conditionScreenUrl(context, args, sexType);
    }

    /** 分类搜索漫画，同 ClassifySearchComicFragment 的漫画搜索 */
    public static String getClassifySearchUrl(String searchKey) {
        return ApiUrls.getComicSearchUrl(searchKey, 1);
    }

    /** 阅读推荐（按渠道） */
    public static String getReadRecommendUrl(Context context, String channel) {
        // Adds only channel to the common parameters, with false as the flag.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "comic/readRecommend",
                ApiUrls.paramsWithCommon(context, false, "channel", channel));
    }

    /** 阅读推荐（按渠道与漫画） */
    public static String getReadRecommendUrl(Context context, String channel, int comicId) {
        // As above, with comic_id added after channel.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "comic/readRecommend",
                ApiUrls.paramsWithCommon(context, false, "channel", channel, "comic_id", comicId));
    }

    /** 排行榜分类，同 newRankListUrl */
    public static String getRankUrl() {
        return ApiUrls.newRankListUrl();
    }

    public static String getUserMessageUrl(Context context, int type) {
        return ApiUrls.getUserMessageUrl(context, type);
    }

    public static String getSpecialUrl(int specialId, int isComment) {
        // Takes no Context, unlike U17NetCfg.getSpecialUrl, and calls a different ApiUrls method.
        return ApiUrls.getSpecialUrl(specialId, isComment);
    }
}
