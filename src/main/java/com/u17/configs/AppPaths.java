/*
 * Static helpers that return request URLs for login, registration, password recovery and change,
 * sharing and user-centre calls. Most simply forward their arguments to a matching ApiUrls
 * builder. The forgot-password send-code and weekly-comic methods instead assemble their URL here
 * from ApiUrls.apiBase and a path. No state is kept, and the methods that take no Context fall
 * back to the context held by AppConfig.
 */
package com.u17.configs;

import android.content.Context;

/**
 * 账号、找回密码、注册和个人中心用到的接口地址，拼接规则同 ApiUrls
 */
public class AppPaths {

    /**
     * 账号密码登录
     */
    public static String getLoginUrl(Context context, String account, String password) {
        return ApiUrls.loginUrl(context, account, password);
    }

    /**
     * 图形验证码
     */
    public static String getAuthCodeImageUrl(Context context) {
        return ApiUrls.checkCodeUrl(context);
    }

    /**
     * 注册：向手机发短信验证码，authCode 为图形验证码
     */
    public static String getCheckCodeUrl(Context context, String mobile, String authCode) {
        return ApiUrls.getMessageUrl(context, mobile, authCode);
    }

    /**
     * 手机号注册
     */
    public static String getRegisterUrl(Context context, String mobile, String checkCode, String password) {
        return ApiUrls.mobileRegUrl(context, mobile, checkCode, password);
    }

    /**
     * 找回密码：查账号绑定的手机和邮箱，account 为 Base64 后的账号，authValue 为图形验证码
     */
    public static String getCheckAccountUrl(Context context, String account, String authValue) {
        return ApiUrls.bindingInfoUrl(context, account, authValue);
    }

    /**
     * 找回密码：向绑定的手机或邮箱发验证码，type 0 手机 1 邮箱
     */
    public static String getFindPwdSendCodeUrl(Context context, String account, String type) {
        // Path and parameters are put together here rather than in ApiUrls. Account and type go in
        // as alternating name/value pairs after the common-parameter flag.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "passport/checkcodebyPhone",
                ApiUrls.paramsWithCommon(context, true, "account", account, "type", type));
    }

    /**
     * 修改密码：向已登录账号绑定的手机或邮箱发验证码
     */
    public static String getChangePwdSendCodeUrl(Context context, String type) {
        return ApiUrls.updatePassportUrl(context, type);
    }

    /**
     * 校验验证码，换取重设密码用的 sesionkey；isResetPwd 为 "1" 时是修改密码
     */
    public static String getVerifyCodeUrl(Context context, String account, String code, String type, String isResetPwd) {
        // isResetPwd is a string flag, not a boolean, and is passed on as received.
        return ApiUrls.sessionKeyUrl(context, account, code, type, isResetPwd);
    }

    /**
     * 重设密码，新密码放在请求参数里
     */
    public static String getResetPwdUrl(Context context, String sessionKey) {
        return ApiUrls.passportResetUrl(context, sessionKey);
    }

    public static String getShareUrl(String comicId) {
        // Takes no Context, unlike most methods here.
        return ApiUrls.getShareUrl(comicId);
    }

    public static String getRefreshUserUrl(Context context) {
        return ApiUrls.getRefreshInfoUrl(context);
    }

    public static String getUserInfoUrl(Context context) {
        return ApiUrls.getUserInfoUrl(context);
    }

    public static String getUserMessageCountUrl(Context context) {
        return ApiUrls.getUserMessageCountUrl(context);
    }

    public static String getAdListUrl(Context context, int postId) {
        return ApiUrls.getAdListUrl(context, postId);
    }

    public static String getFrozenDayUrl(Context context) {
        return ApiUrls.getFrozenDayUrl(context);
    }

    public static String getRecommendUrl(Context context) {
        // The recommend URL comes from the favorite-recommend builder in ApiUrls.
        return ApiUrls.getFavoriteRecommendUrl(context);
    }

    public static String getBindPhoneUrl() {
        // Needs no caller context because it reads it from AppConfig, so AppConfig must already
        // hold one.
        return ApiUrls.getBindPhoneUrl(AppConfig.getContext());
    }

    public static String getSetPasswordUrl() {
        // Uses the same AppConfig context fallback as getBindPhoneUrl.
        return ApiUrls.getSetPasswordUrl(AppConfig.getContext());
    }

    /**
     * 个人资料页：阅读模式与阅读喜好的标签分组
     */
    public static String getHobbyListUrl(Context context) {
        return ApiUrls.memberTypeUrl(context);
    }

    /**
     * 星期收藏的添加漫画列表：day 为 0~6(周一至周日)时取当天更新的漫画，7 取已完结的漫画，条目带是否已收藏。
     * 公共参数和页码由列表页(U17RecyclerFragment)追加。接口路径为推测，代码里没有这一接口
     */
    public static String getWeekComicsUrl(int day) {
        // Starts from a path built without common parameters, then adds day as the only query
        // value. The int reaches buildUrl with no range check here.
        return ApiUrls.buildUrl(ApiUrls.buildPathUrlNoParams(ApiUrls.apiBase, "favorite/weekComicList"), "day", day);
    }
}
