/*
 * Builds the request URLs the app sends to its comic, novel, community, payment and web endpoints,
 * each made of a base URL, a path and a query string. Most builders pass their arguments as
 * alternating key/value items to paramsWithCommon, which pairs them in buildParams and then
 * overlays the version, device, login-key and optional timestamp fields from buildCommonParams;
 * others call buildParams alone and so carry no common fields. buildPathUrl joins base and path
 * with a single slash and hands the map to appendQuery, which adds '?' or '&' and renders values
 * through toQueryString and encodeUtf8. Most builders read the shared static apiBase at call time;
 * the static initializer derives it from hostMode, the API level and stored debug preferences, and
 * resetApiBase can restore it. The methods near the end mostly forward to the builders above under
 * other names.
 */
package com.u17.configs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and no instance state exists, so every method can be called on the class
 * directly; the only shared mutable state is apiBase and hostMode.
 */
public class ApiUrls {

    /**
     * When true, the static initializer takes the debug host from preferences even if the stored
     * debug_address flag is off.
     */
    private static final boolean debugEnabled = false;

    private final static String configFileName = "ncfg";

    /**
     * Query key under which ticketCastUrl, rewardTicketUrl and buildComicGiftUrl send their ticket
     * counts, so those three builders always agree on the name.
     */
    private static final String ticketNumKey = "pTicketNum";

    public static final String fixedKey = "YOUR_FIXED_KEY";

    /**
     * Prefix for share page links; getShareUrl appends an id and '.html' to it by plain
     * concatenation.
     */
    private static final String shareBaseUrl = "https://m.comicsite.example/c/";

    /**
     * Only these two values of AppConfig's user sex are forwarded as userSex by the login
     * builders; any other value, such as 0, leaves the userSex parameter out of the query
     * entirely.
     */
    public static final int sexMale = 1;
    public static final int sexFemale = 2;

    public static final boolean debugFlag = false;

    /**
     * The https and http forms of the production base; the static initializer copies one of them
     * into apiBase depending on hostMode and the API level.
     */
    public static final String httpsApiBase = "https://app.comicsite.example/v3/appV3_3/android/phone/";
    public static final String httpApiBase = "http://app.comicsite.example/v3/appV3_3/android/phone/";
    public static final String unicomApiBase = "http://reader.partner.example/v3/appV3_3/android/phone/";

    public static final String firstDevApiBase  = "http://app.dev1.example/v3/appV3_3/android/phone/";
    public static final String secondDevApiBase  = "http://app.dev2.example/v3/appV3_3/android/phone/";
    public static final String thirdDevApiBase       = "http://app.dev3.example/v3/appV3_3/android/phone/";

    public static final String secondDevBackupApiBase = "http://app.dev2.example/v3/appV3_3/android/phone/";

    /**
     * Base used only by cartoonShowUrl, which adds no common fields.
     */
    public static final String mobileCartoonUrl = "https://m.comicsite.example/wap/cartoon/";

    public static final String webAppBase = "http://web.app.comicsite.example/";
    public static final String ccApiBase = "http://app.comicsite-cc.example/v3/app/android/phone/";
    public static final String testApiBase = "http://app.comicsite-test.example/v3/app/android/phone/";
    /**
     * Shares its name with the alipayUrl method; Java keeps fields and methods in separate
     * namespaces, so both can coexist and callers pick one by whether they use call syntax.
     */
    public static final String alipayUrl = "http://app.comicsite.example/v3/app/android/phone/pay/alipay?";
    public static final String ccV3ApiBase = "http://app.comicsite-cc.example/v3/appV3/android/phone/";

    /**
     * Base for gameIndexUrl and gameDetailUrl; because these builders do not read apiBase, neither
     * the debug override nor resetApiBase affects them.
     */
    public static final String gameApiBase = "http://game.comicsite.example/game/mobile/";

    // selects the default API host
    public static int hostMode = 1;

    public static final String loadingGifUrl = "https://media0.giphy.com/media/SWd9mTHEMIxQ4/giphy.gif";
    public static final String animatedPlaceholderUrl = "https://www.gstatic.com/webp/animated/1.webp";
    public final static String businessIntroUrl = "http://www.comicsite.example/z/zt/m_yewu_introduction/index.html";
    public final static String areaIndexUrl = "http://www.comicsite.example/z/zt/area/index.html";
    public final static String autoAgreeUrl = "https://m.comicsite.example/wap/Activity/autoAgree";
    public final static String contractUrl = "http://www.comicsite.example/z/zt/hetong/index.html";
    public final static String payProblemUrl = "https://m.comicsite.example/wap/kefu/payproblem";
    /**
     * Read by rewardHelpUrl, which appends comic_id and the common fields to this page address
     * through appendQuery.
     */
    public final static String rewardHelpUrl = "https://m.comicsite.example/wap/kefu/rewardHelp";

    /**
     * Shared, mutable base read by most builders on every call, so assigning it (as resetApiBase
     * does) changes every URL built afterwards while URLs already built keep the old base. It
     * keeps a trailing '/', which buildPathUrl strips before joining a path.
     */
    public static String apiBase;

    static {

        // Runs once, when the class is first initialized, so changing hostMode later has no effect
        // on apiBase. Mode 1 and any unknown mode both choose https from API 21 (LOLLIPOP) upward
        // and http below it; mode 2 forces http on every API level.
        switch (hostMode) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    apiBase = httpsApiBase;
                } else {
                    apiBase = httpApiBase;
                }
                break;
            case 2:
                apiBase = httpApiBase;
                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    apiBase = httpsApiBase;
                } else {
                    apiBase = httpApiBase;
                }
                break;
        }

        // Captured before the debug override below, so resetApiBase returns to the host chosen by
        // hostMode and the API level rather than to the debug address.
        defaultApiBase = apiBase;

        if (debugEnabled || PreferenceStore.getBoolean("com.u17.phone.SharedPreferences", "debug_address", false)) {
            apiBase = PreferenceStore.getString("com.u17.phone.SharedPreferences", "debug_host", "")
                    + PreferenceStore.getString("com.u17.phone.SharedPreferences", "debug_path", "")
                    + "/android/phone/";
        }

    }

    /**
     * Declared after the static block that assigns it; because this declaration has no
     * initializer, the value set in the block survives. Adding an initializer here would overwrite
     * that value, since static initializers run in textual order.
     */
    private static String defaultApiBase;

    /**
     * Drops any debug override by restoring the base captured in the static block; builders called
     * afterwards use it, earlier results are unaffected.
     */
    public static void resetApiBase() {
        apiBase = defaultApiBase;
    }

    /*
    * 重置密码
    * */
    public static String passportResetUrl(Context mContext, String sessionkey) {
        // The session key goes out under the name 'sesionkey' exactly as spelled here, together
        // with a timestamp because includeTimesMap is true.
        return buildPathUrl(apiBase, "passport/reset", paramsWithCommon(mContext, true, "sesionkey", sessionkey));
    }

    /*
    * 已看设置接口参数
    * */
    public static String readSetAllUrl(Context mContext, int comic_id, long last_time) {
        // comic_id and last_time are numbers, so toQueryString renders them as plain digits;
        // last_time is a long and keeps values beyond the int range.
        return buildPathUrl(apiBase, "read/setReadAll", paramsWithCommon(mContext, true, "comic_id", comic_id, "last_time", last_time));
    }

    /*
    * 向服务器获取用户相关的 sesionkey
    * */
    public static String sessionKeyUrl(Context mContext, String account, String phonecheckcode, String type, String is_update) {
        // is_update is sent only when non-empty; a null or empty value yields the shorter query
        // with account, phonecheckcode and type only.
        if (TextUtils.isEmpty(is_update))
            return buildPathUrl(apiBase, "passport/sesionkey", paramsWithCommon(mContext, true, "account", account, "phonecheckcode", phonecheckcode, "type", type));
        else
            return buildPathUrl(apiBase, "passport/sesionkey", paramsWithCommon(mContext, true, "account", account, "phonecheckcode", phonecheckcode, "type", type, "is_update", is_update));
    }

    /*
     * 向服务器获取通过手机号验证的 checkcode
     * */
    public static String checkCodeByPhoneUrl(Context mContext, String account, String type, String checkCode) {
        // All three arguments are Strings and are URL-encoded by toQueryString, so characters such
        // as '@' or '+' in an account survive as escapes.
        return buildPathUrl(apiBase, "passport/checkcodebyPhone", paramsWithCommon(mContext, true, "account", account, "type", type, "checkCode", checkCode));
    }
    /*
    * 更新账号信息
    * */
    public static String updatePassportUrl(Context mContext, String sesionkey) {
        // The single argument is sent under the name 'type', along with the common fields and a
        // timestamp.
        return buildPathUrl(apiBase, "passport/updatePassport", paramsWithCommon(mContext, true, "type", sesionkey));
    }

    /*
    * 发送手机短信验证码
    * */
    public static String mobileMessageUrl(Context mContext, String mobile, String token) {
        // mobile and token are both sent as encoded strings with a timestamp; neither is checked
        // for emptiness here.
        return buildPathUrl(apiBase, "member/getMobileMessage", paramsWithCommon(mContext, true, "mobile", mobile, "token", token));
    }

    /*
    * 验证是否绑定过手机号
    * */
    public static String bindingInfoUrl(Context mContext, String account, String checkcode) {
        // Sends account and checkcode with the common fields, so the server also sees the login
        // key when one exists.
        return buildPathUrl(apiBase, "passport/bindingInfo", paramsWithCommon(mContext, true, "account", account, "checkcode", checkcode));
    }

    /**
     * 图形验证码请求接口
     */
    public static String checkCodeUrl(Context mContext) {
        // Carries only the common fields and the timestamp 't', which changes once per second, so
        // calls in different seconds give different URLs.
        return buildPathUrl(apiBase, "passport/checkcode", paramsWithCommon(mContext, true));
    }

    /*
    * 已登陆用户阅读记录接口
    * */
    public static String memberReadLogUrl(Context mContext) {
        // The logged-in and logged-out read-record builders differ only in path; both send the
        // login key whenever one exists, because paramsWithCommon sets isHttp true.
        return buildPathUrl(apiBase, "read/memberReadLog", paramsWithCommon(mContext, true));
    }

    /*
    * 未登陆阅读记录列表：
    * */
    public static String readListUrl(Context mContext) {
        return buildPathUrl(apiBase, "read/readList", paramsWithCommon(mContext, true));
    }

    /*
    * 删除阅读记录
    * */
    public static String readRemoveUrl(Context mContext) {
        return buildPathUrl(apiBase, "read/remove", paramsWithCommon(mContext, true));
    }

    /*
    * 表情包获取接口
    * */
    public static String smileyListUrl(Context mContext, int version) {
        // version is an int and goes out as digits next to the common fields.
        return buildPathUrl(apiBase, "smiley/list", paramsWithCommon(mContext, true, "version", version));
    }

    /*
    * 查询收藏漫列表
    * */
    public static String favoriteListUrl(Context mContext) {
        return buildPathUrl(apiBase, "favorite/favoriteList", paramsWithCommon(mContext, true));
    }

    /*
    * 添加收藏漫画
    * */
    public static String addFavoriteUrl(Context mContext, boolean isU17) {
        // isU17 true targets the comic favorites path and false the path under 'novel/'; both send
        // only the common fields and a timestamp.
        if (isU17) {
            return buildPathUrl(apiBase, "favorite/addFavorite", paramsWithCommon(mContext, true));
        }
        return buildPathUrl(apiBase, "novel/favorite/addFavorite", paramsWithCommon(mContext, true));
    }
    /*
    * 删除收藏漫画
    * */
    public static String delFavoriteUrl(Context mContext, boolean isU17) {
        // Same split as addFavoriteUrl: true for the comic path, false for the novel one.
        if (isU17) {
            return buildPathUrl(apiBase, "favorite/delFavorite", paramsWithCommon(mContext, true));
        }

        return buildPathUrl(apiBase, "novel/favorite/delFavorite", paramsWithCommon(mContext, true));
    }

    /*盛大登陆返回 session_id*/
    public static String sdoLoginUrl(Context mContext, String session_id) {
        // session_id is sent as an encoded string with a timestamp.
        return buildPathUrl(apiBase, "member/sdologin", paramsWithCommon(mContext, true, "session_id", session_id));
    }

    /**
     * 用户行为记录接口请求地址
     */
    public static String mtaIndexUrl(Context mContext, String report) {
        // report is URL-encoded into the query, so the URL grows with the size of the report
        // string.
        return buildPathUrl(apiBase, "mta/index", paramsWithCommon(mContext, true, "report", report));
    }

    /**
     * 推送token同步接口请求地址
     */
    public static String updateTokenUrl(Context mContext, String token) {
        // Both flags are read from AppConfig on each call, so the URL reflects the current push
        // state.
        boolean isStatusInit  = AppConfig.isPushStatusInitialized();
        String  imei          = AppConfig.getImei();

        // status is added only after push status has been initialized: 0 when push is disabled, 1
        // otherwise; before initialization the query has jpushId and imei only.
        if (isStatusInit) {
            int status = AppConfig.isPushDisabled() ? 0 : 1;
            return buildPathUrl(apiBase, "member/updateToken", paramsWithCommon(mContext, true, "jpushId", token, "status", status, "imei", imei));
        }
        return buildPathUrl(apiBase, "member/updateToken", paramsWithCommon(mContext, true, "jpushId", token, "imei", imei));
    }

    /**
     * 开放登陆接口请求地址
     */
    public static String openLoginUrl(Context mContext, String open_id, String access_token, String site_mark) {
        // site_mark is always sent; the entries put below are added after paramsWithCommon has
        // merged the common map, so they would replace any common field of the same name.
        Map<String, Object> params = paramsWithCommon(mContext, true, "site_mark", site_mark);

        // open_id and access_token are added only when non-empty, so an empty token leaves the key
        // out instead of sending an empty value.
        if (!TextUtils.isEmpty(open_id)) {
            params.put("open_id", open_id);
        }

        if (!TextUtils.isEmpty(access_token)) {
            params.put("access_token", access_token);
        }

        // sexType is read from AppConfig on every login call and always sent.
        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();

        // userSex is sent only for the two known values, e.g. 2 is sent but 0 is left out.
        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        return buildPathUrl(apiBase, "member/openLogin", params);
    }

    /**
     * 国通一键登陆接接口
     */
    public static String openLoginByMobileUrl(Context mContext, String mobile, String phonecheckcode, String site_mark) {
        // Uses the same openLogin path as openLoginUrl but identifies the user by mobile and
        // phonecheckcode; each is sent only when non-empty, and the sex fields follow the same
        // rules.
        Map<String, Object> params = paramsWithCommon(mContext, true, "site_mark", site_mark);

        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }

        if (!TextUtils.isEmpty(phonecheckcode)) {
            params.put("phonecheckcode", phonecheckcode);
        }

        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();

        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        return buildPathUrl(apiBase, "member/openLogin", params);
    }

    /**
     * 开放登陆接口请求地址(带认证类型)
     */
    public static String openLoginWithAuthUrl(Context mContext, String open_id, String access_token, String authType, String authTypeDec, String site_mark) {
        // Adds authType and authTypeDec, each only when non-empty, on top of the fields
        // openLoginUrl sends.
        Map<String, Object> params = paramsWithCommon(mContext, true, "site_mark", site_mark);

        if (!TextUtils.isEmpty(open_id)) {
            params.put("open_id", open_id);
        }

        if (!TextUtils.isEmpty(access_token)) {
            params.put("access_token", access_token);
        }

        if (!TextUtils.isEmpty(authType)) {
            params.put("authType", authType);
        }

        if (!TextUtils.isEmpty(authTypeDec)) {
            params.put("authTypeDec", authTypeDec);
        }

        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();

        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        return buildPathUrl(apiBase, "member/openLogin", params);
    }

    /**
     * 开放登陆接口请求地址(简洁用)
     */
    public static String openLoginSimpleUrl(Context mContext, String open_id, String access_token, String site_mark) {
        // For the same arguments this produces the same parameters and path as openLoginUrl.
        Map<String, Object> params = paramsWithCommon(mContext, true, "site_mark", site_mark);

        if (!TextUtils.isEmpty(open_id)) {
            params.put("open_id", open_id);
        }

        if (!TextUtils.isEmpty(access_token)) {
            params.put("access_token", access_token);
        }

        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();

        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        return buildPathUrl(apiBase, "member/openLogin", params);
    }

    /**
     * 开放登陆接口请求地址(token登陆)
     */
    public static String openLoginTokenUrl(Context mContext, String token, String siteMark) {
        // The token goes out as access_token and no open_id is sent; an empty token leaves only
        // site_mark, the sex fields and the common fields.
        Map<String, Object> params = paramsWithCommon(mContext, true, "site_mark", siteMark);

        if (!TextUtils.isEmpty(token)) {
            params.put("access_token", token);
        }

        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();

        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        return buildPathUrl(apiBase, "member/openLogin", params);
    }

    /**
     * 账号登陆接口
     */
    public static String loginUrl(Context mContext, String account, String password) {
        // sexType and userSex follow the same rules as the open-login builders.
        Map<String, Object> params = paramsWithCommon(mContext, true);

        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();
        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        // secret_key is added unless both account and password are empty; getBytes is called on
        // both, so both must be non-null whenever either is non-empty. Each part is Base64 with
        // Base64.DEFAULT, which ends the encoding with a newline, and the parts are joined by
        // '||': account 'a' and password 'b' give 'YQ==\n||Yg==\n' before URL encoding turns each
        // newline into '%0A'.
        if (!(TextUtils.isEmpty(account) && TextUtils.isEmpty(password)))
            params.put("secret_key", Base64.encodeToString(account.getBytes(), Base64.DEFAULT) + "||" + Base64.encodeToString(password.getBytes(), Base64.DEFAULT));

        return buildPathUrl(apiBase, "member/login", params);
    }

    /**
     * 注册获取手机验证码接口
     */
    public static String getMessageUrl(Context mContext, String mobile, String captcha) {
        return buildPathUrl(apiBase, "member/getmessage", paramsWithCommon(mContext, true, "mobile", mobile, "captcha", captcha));
    }

    /**
     * Only the common fields and a timestamp are sent.
     */
    public static String regCaptchaUrl(Context mContext) {
        return buildPathUrl(apiBase, "member/getregcaptcha", paramsWithCommon(mContext, true));
    }

    /**
     * 手机注册接口
     */
    public static String mobileRegUrl(Context mContext, String account, String code, String password) {
        // Uses NO_WRAP, unlike loginUrl, so no newline is appended: account 'a' and password 'b'
        // give 'YQ==||Yg=='. account and password must be non-null because getBytes is called on
        // both.
        String account_password = Base64.encodeToString(account.getBytes(), Base64.NO_WRAP) + "||" + Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        return buildPathUrl(apiBase, "member/mobilereg", paramsWithCommon(mContext, true, "secret_key", account_password, "code", code));
    }

    /**
     * 获取绑定手机验证码接口
     */
    public static String bindingMessageUrl(Context mContext, String key, String mobile) {
        // key and mobile are sent as encoded strings with a timestamp.
        return buildPathUrl(apiBase, "member/getBindingMessage", paramsWithCommon(mContext, true, "key", key, "mobile", mobile));
    }

    /**
     * 冻结验证码接口
     */
    public static String frozenCodeUrl(Context mContext) {
        return buildPathUrl(apiBase, "passport/frozenCode", paramsWithCommon(mContext, true));
    }

    /**
     * 解锁VIP接口
     */
    public static String unlockVipUrl(Context mContext, String checkcode) {
        // checkcode is the only extra field beyond the common ones and the timestamp.
        return buildPathUrl(apiBase, "passport/unlockVip", paramsWithCommon(mContext, true, "checkcode", checkcode));
    }

    /**
     * 解绑
     */
    public static String unsignUrl(Context mContext, int type) {
        // The int type goes out under the name sign_type.
        return buildPathUrl(apiBase, "pay/unsign", paramsWithCommon(mContext, true, "sign_type", type));
    }

    /**
     * 绑定手机
     */
    public static String mobileBindingUrl(Context mContext, String key, String sms, String mobile) {
        return buildPathUrl(apiBase, "member/mobileBinding", paramsWithCommon(mContext, true, "key", key, "mobile", sms, "code", mobile));
    }

    /**
     * VivoInfo
     */
    public static String vivoInfoUrl(Context mContext, String access_token) {
        // The leading '/' is appended as is, and buildPathUrl has already removed apiBase's
        // trailing slash, so the result still has one slash:
        // '.../android/phone/member/getVivoInfo'.
        return buildPathUrl(apiBase, "/member/getVivoInfo", paramsWithCommon(mContext, true, "access_token", access_token));
    }
    /**
     * 添加吐槽
     * */
    public static String tucaoAddUrl(Context mContext, int comic_id, int image_id, String content, int color, int addType) {
        // Sends constant values for the drawing fields: color and back 0, w and h -1, x and y 0,
        // with comic_id, image_id and content taken from the arguments.
        return buildPathUrl(apiBase, "tucao/add",
                paramsWithCommon(mContext,
                        true,
                        "comic_id",
                        comic_id,
                        "image_id",
                        image_id,
                        "color",
                        0,
                        "back",
                        0,
                        "content",
                        content,
                        "w",
                        -1,
                        "h",
                        -1,
                        "x",
                        0,
                        "y",
                        0
                ));

    }

    /**
     * Floats are turned into text by concatenation in toQueryString, so 120.5f becomes '120.5' and
     * 10f becomes '10.0'; color goes out as 'color' and addType as 'back'.
     */
    public static String tucaoAddUrl(Context mContext, int comic_id, int image_id, String content, int color, int addType, float width, float height, float posX, float posY) {
        return buildPathUrl(apiBase, "tucao/add",
                paramsWithCommon(mContext,
                        true,
                        "comic_id",
                        comic_id,
                        "image_id",
                        image_id,
                        "color",
                        color,
                        "back",
                        addType,
                        "content",
                        content,
                        "w",
                        width,
                        "h",
                        height,
                        "x",
                        posX,
                        "y",
                        posY
                ));

    }
    /**
     * 获取http吐槽列表  comic_id,image_id, last_id, page_size
     * */
    @Deprecated
    public static String tucaoListUrl(Context mContext, Integer first_id, Integer last_id, boolean isNext, int page_size, long image_id, long comic_id) {
        // isNext picks the paging direction name; the boxed ids allow null, and a null id is sent
        // as 100000000.
        String type = isNext ? "next_page" : "prev_page";
        if (first_id == null)
            first_id = 100000000;
        if (last_id == null)
            last_id = 100000000;
        return buildPathUrl(apiBase, "tucao/get", paramsWithCommon(mContext,
                true,
                "first_id",
                first_id,
                "last_id",
                last_id,
                "type",
                type,
                "page_size",
                page_size,
                "image_id",
                image_id,
                "comic_id",
                comic_id));
    }

    public static String tucaoListByImageUrl(Context mContext,
                                             String image_id,
                                             String tucaoArea,
                                             int page_size,
                                             int page) {
        // Pages by page number rather than by id as tucaoListUrl does; tucaoArea goes out as
        // crop_img_id, and image_id stays a string and is URL-encoded.
        return buildPathUrl(apiBase, "tucao/get", paramsWithCommon(mContext,
                true,
                "image_id",
                image_id,
                "crop_img_id",
                tucaoArea,
                "page_size",
                page_size,
                "page",
                page
        ));
    }

    /**
     * 章节获取接口
     */
    public static String chapterUrl(Context mContext, long chapterId) {
        // includeTimesMap is true here, so this URL carries 't'.
        return buildPathUrl(apiBase, "comic/chapter", paramsWithCommon(mContext, true, "chapter_id", chapterId));
    }
    /**
     * Sends only the common fields and a timestamp.
     */
    public static String vipRecommendUrl(Context mContext) {
        return buildPathUrl(apiBase, "comic/vipRecommend", paramsWithCommon(mContext, true));
    }
    /**
     * 章节获取接口
     */
    public static String chapterUrl(Context mContext, long comicId, long chapterId) {
        // Unlike the one-id overload this passes includeTimesMap false, so the URL has no 't' and
        // repeats for the same chapter, device and login state.
        return buildPathUrl(apiBase, "comic/chapter", paramsWithCommon(mContext, false, "chapter_id", chapterId));
    }

    /**
     * Same parameters as the two-id chapterUrl but on the chapterNew path, again without a
     * timestamp.
     */
    public static String chapterNewUrl(Context mContext, long comicId, long chapterId) {
        return buildPathUrl(apiBase, "comic/chapterNew", paramsWithCommon(mContext, false, "chapter_id", chapterId));
    }

    public static String chapterListUrl(Context mContext, long comicId) {
        // The comic id goes out under the lower-case key 'comicid', with no timestamp.
        return buildPathUrl(apiBase, "comic/chapterlist", paramsWithCommon(mContext, false, "comicid", comicId));
    }

    /**
     * VIP免费漫画章节接口
     */
    public static String vipChapterListUrl(Context mContext, long comicId){
        // Carries a timestamp, unlike chapterListUrl.
        return buildPathUrl(apiBase, "comic/vipChapterList", paramsWithCommon(mContext, true, "comicid", comicId));
    }

    /**
     * 静态详情
     */
    public static String detailStaticUrl(Context mContext, long comicId) {
        // The static detail builders pass includeTimesMap false and the realtime ones true, so
        // only the realtime URLs carry 't'.
        return buildPathUrl(apiBase, "comic/detail_static", paramsWithCommon(mContext, false, "comicid", comicId));
    }

    public static String detailStaticNewUrl(Context mContext, long comicId) {
        return buildPathUrl(apiBase, "comic/detail_static_new", paramsWithCommon(mContext, false, "comicid", comicId));
    }

    /**
     * 动态详情
     */
    public static String detailRealtimeUrl(Context mContext, long comicId) {
        return buildPathUrl(apiBase, "comic/detail_realtime", paramsWithCommon(mContext, true, "comicid", comicId));
    }

    /**
     * 搜索来源用
     */
    public static String detailRealtimeSourceUrl(Context context, long comicId) {
        // Adds source=1 to the realtime detail query.
        return buildPathUrl(apiBase, "comic/detail_realtime", paramsWithCommon(context, true, "comicid", comicId, "source", 1));
    }

    public static String detailRealtimeLikeUrl(Context mContext, long comicId, int like) {
        // like is sent as digits alongside comicid and the timestamp.
        return buildPathUrl(apiBase, "comic/detail_realtime", paramsWithCommon(mContext, true, "comicid", comicId, "like", like));
    }

    public static String pagedUrl(Context mContext, String url, int page) {
        // Appends page to an already built URL through appendQuery, inserting '&' when the URL
        // already has a query. If url already contains a page value, the new one is appended after
        // it rather than replacing it.
        return buildUrl(url, "page", page);
    }

    public static String argPagedUrl(Context mContext, String url, int argCon, int page) {
        // Adds argCon and page the same way pagedUrl adds page; their relative order follows
        // HashMap iteration.
        return buildUrl(url, "argCon", argCon, "page", page);
    }

    public static String recommendListUrl() {
        // With no params appendQuery leaves a bare trailing '?', e.g.
        // '.../android/phone/comic/recommendList?', and no common fields.
        return buildPathUrlNoParams(apiBase, "comic/recommendList");
    }

    /**在线游戏首页API*/
    public static String gameIndexUrl(Context mContext) {
        // Uses gameApiBase, so this URL ignores apiBase and its debug override.
        return buildPathUrlNoParams(gameApiBase, "v3/appIndex");
    }

    /**游戏详情API*/
    public static String gameDetailUrl(Context mContext, int appId) {
        // appId becomes part of the path: appId 42 gives '.../game/mobile/appDetails/42' followed
        // by '?' and the common query.
        return buildPathUrl(gameApiBase, "appDetails/" + appId, paramsWithCommon(mContext, false));
    }

    public static String detectListUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "comic/getDetectListV4_5");
    }

    public static String recommendItemUrl(Context mContext, String displayPos) {
        // displayPos is sent as display_pos without a timestamp.
        return buildPathUrl(apiBase, "Recommend/item", paramsWithCommon(mContext, false, "display_pos", displayPos));
    }

    public static String cartoonShowUrl(int comicId) {
        // Uses buildParams only, so just cartoon_id is sent, with no device fields or login key.
        return buildPathUrl(mobileCartoonUrl, "show", buildParams("cartoon_id", comicId));
    }

    public static String authorWorksUrl(String authorName) {
        // authorName is URL-encoded; no common fields are sent.
        return buildPathUrl(apiBase, "comic/authorworks", buildParams("authorName", authorName));
    }
    public static String authorComicUrl(String userId) {
        // userId goes out as user_id and nothing else is added.
        return buildPathUrl(apiBase, "comic/authorComic", buildParams("user_id", userId));
    }

    public static String specialUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "comic/special");
    }

    public static String listIndexUrl(Context mContext, int size, int page, String argName, String argValue, Integer con) {
        // argValue goes out under the lower-case key 'argvalue', as written here.
        String url = buildPathUrl(apiBase, "list/index", paramsWithCommon(mContext, true, "size", size, "page", page, "argName", argName, "argvalue", argValue));
        // con is appended in a second step only when non-null; the URL already contains '?', so
        // appendQuery joins it with '&'.
        if (con != null)
            url = buildUrl(url, "con", con);
        return url;
    }

    public static String rankListUrl(Context mContext) {
        // Common fields only, no timestamp.
        return buildPathUrl(apiBase, "rank/list", paramsWithCommon(mContext, false));
    }

    public static String accreditListUrl(String argName, int argValue) {
        // Uses buildParams only: argName and argValue, with no device fields.
        return buildPathUrl(apiBase, "list/accreditList", buildParams("argName", argName, "argValue", argValue));
    }

    public static String accreditCateUrl(Context mContext) {
        // The path already holds a query, so buildPathUrl yields
        // '.../list/accreditCate?argName=sort&argValue=25&con=0' and appendQuery inserts '&'
        // before the common fields.
        return buildPathUrl(apiBase, "list/accreditCate?argName=sort&argValue=25&con=0", paramsWithCommon(mContext, false));
    }

    public static String mobileCateListUrl(Context mContext) {
        // version=2 is added to the common fields.
        return buildPathUrl(apiBase, "sort/mobileCateList", paramsWithCommon(mContext, false, "version", 2));
    }

    public static String coverUrl(Context mContext) {
        return buildPathUrl(apiBase, "comic/getCover", paramsWithCommon(mContext, false, "comicid", 5553));
    }

    public static String searchRelativeUrl(Context mContext, String searchContent) {
        // The search text is sent as inputText and URL-encoded, so a space becomes '+'.
        return buildPathUrl(apiBase, "search/relative", paramsWithCommon(mContext, false, "inputText", searchContent));
    }

    public static String searchResultUrl(String inputText, int type) {
        // Uses buildParams only: q and type, with no device fields or login key.
        return buildPathUrl(apiBase, "search/searchResult", buildParams("q", inputText, "type", type));
    }

    public static String novelSearchUrl(String inputText){
        // inputText is the only parameter; no common fields.
        return buildPathUrl(apiBase, "search/novelSearch", buildParams("inputText", inputText));
    }

    public static String argConPagedUrl(Context mContext, String url, int argCon, int page) {
        // Produces the same result as argPagedUrl for the same arguments.
        return buildUrl(url, "argCon", argCon, "page", page);
    }

    public static String hotKeywordsUrl(Context mContext) {
        // Common fields only, without a timestamp.
        return buildPathUrl(apiBase, "search/hotkeywords", paramsWithCommon(mContext, false));
    }

    public static String hotKeywordsNewUrl(Context mContext, int con, int page) {
        // page is sent only when con is non-zero; con itself is never sent.
        if (con == 0) {
            return buildPathUrl(apiBase, "search/hotkeywordsnew", paramsWithCommon(mContext, false));
        }
        return buildPathUrl(apiBase, "search/hotkeywordsnew", paramsWithCommon(mContext, false, "page", page));
    }

    public static String cateV2TagUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "sort/cateV2Tag", paramsWithCommon(mContext, false));
    }

    public static String sortFeedBackUrl(Context mContext) {
        // The feedback and dislike builders carry a timestamp and the login key when present.
        return buildPathUrl(apiBase, "sort/sortFeedBack", paramsWithCommon(mContext, true));
    }

    public static String sortDisLikeUrl(Context mContext) {
        return buildPathUrl(apiBase, "sort/sortDisLike", paramsWithCommon(mContext, true));
    }

    public static String commonComicListUrl(String argName, int argValue) {
        // Uses buildParams only, so no device fields are attached.
        return buildPathUrl(apiBase, "list/commonComicList", buildParams("argName", argName, "argValue", argValue));
    }

    public static String novelMoreListUrl(String argName, int argValue) {
        // Same parameters as commonComicListUrl on the novel path.
        return buildPathUrl(apiBase, "novel/recommend/getNovelMoreList", buildParams("argName", argName, "argValue", argValue));
    }

    public static String commonComicListBySexUrl(String argName, int argValue, int sexType) {
        // Adds sexType to the commonComicListUrl parameters, again without common fields.
        return buildPathUrl(apiBase, "list/commonComicList", buildParams("argName", argName, "argValue", argValue, "sexType", sexType));
    }

    public static String subscribeListUrl(Context mContext, int page) {
        // page is sent with the common fields and a timestamp.
        return buildPathUrl(apiBase, "subscribe/list", paramsWithCommon(mContext, true, "page", page));
    }

    public static String modifyProfileUrl(Context mContext, String nickName, String email) {
        // nickname and email are both URL-encoded, so '@' in an email is sent as '%40'.
        return buildPathUrl(apiBase, "member/modify", paramsWithCommon(mContext, true, "nickname", nickName, "email", email));
    }

    /**修改个人信息**/
    public static String modifyUrl(Context mContext) {
        // Same path as modifyProfileUrl but without the two profile fields.
        return buildPathUrl(apiBase, "member/modify", paramsWithCommon(mContext, true));
    }

    /**获取会员信息*/
    public static String memberTypeUrl(Context mContext) {
        return buildPathUrl(apiBase, "member/memberType", paramsWithCommon(mContext, true));
    }

    public static String commentListUrl(String threadId, String objectId) {
        // Uses buildParams only; both ids are strings and are URL-encoded.
        return buildPathUrl(apiBase, "comment/list", buildParams("thread_id", threadId, "object_id", objectId));
    }

    public static String commentPageUrl(long threadId, long comicId, int argCon) {
        // The long ids are rendered as digits; no common fields are added.
        return buildPathUrl(apiBase, "comment/commentList", buildParams("thread_id", threadId, "comic_id", comicId, "argCon", argCon));
    }

    public static String commentAddUrl(Context mContext, long threadId, long objectId, int giftId, int ticketNum) {
        // Sends the four numbers with the common fields and a timestamp.
        return buildPathUrl(apiBase, "comment/add", paramsWithCommon(mContext, true, "thread_id", threadId, "object_id", objectId, "gift_id", giftId, "ticket_num", ticketNum));
    }

    public static String replyListSortUrl(long thread_id, long comic_id, long comment_id, String object_type, int argCon) {
        // argCon 1 selects the replyListNew path and any other value the replyListV4_7 path; the
        // same value is also sent as 'sort'.
        return buildPathUrl(
                apiBase,
                (argCon == 1) ? "comment/replyListNew" : "comment/replyListV4_7",
                buildParams(
                        "thread_id", thread_id,
                        "comic_id", comic_id,
                        "comment_id", comment_id,
                        "object_type", object_type,
                        "sort", argCon
                )
        );
    }

    public static String commentReplyUrl(Context mContext, int thread_id, int object_id, int comment_id) {
        // Adds the three ids to the common fields and a timestamp.
        return buildPathUrl(
                apiBase,
                "comment/reply",
                paramsWithCommon(mContext, true, "thread_id", thread_id, "object_id", object_id, "comment_id", comment_id)
        );
    }

    public static String replyToReplyUrl(Context mContext, long thread_id, long object_id, long comment_id, long reply) {
        // Adds replyCommentId to the reply parameters that commentReplyUrl sends.
        return buildPathUrl(
                apiBase,
                "comment/reply",
                paramsWithCommon(mContext, true, "thread_id", thread_id, "object_id", object_id, "comment_id", comment_id, "replyCommentId", reply)
        );
    }

    public static String deleteCommentUrl(Context mContext, int object_id, int thread_id, int comment_id) {
        // Deletes by object, thread and comment id, with a timestamp.
        return buildPathUrl(
                apiBase,
                "comment/delAppointComment",
                paramsWithCommon(mContext, true, "object_id", object_id, "thread_id", thread_id, "comment_id", comment_id)
        );
    }

    public static String deleteReplyUrl(Context mContext, int object_id, int thread_id, int parent_id, int comment_id) {
        // Same path as deleteCommentUrl with parent_comment_id added.
        return buildPathUrl(
                apiBase,
                "comment/delAppointComment",
                paramsWithCommon(mContext, true, "object_id", object_id, "thread_id", thread_id, "parent_comment_id", parent_id, "comment_id", comment_id)
        );
    }

    public static String voteSubmitUrl(Context mContext, long vote_id, String vote_option) {
        // vote_option is sent as an encoded string.
        return buildPathUrl(
                apiBase,
                "vote/voteSubmit",
                paramsWithCommon(mContext, true, "vote_id", vote_id, "vote_option", vote_option)
        );
    }

    public static String voteAddUrl(Context mContext, long comicId, String title, String content, long endTime, int optionTotal, String optionList) {
        // All vote fields travel in the query string, so optionList is URL-encoded and lengthens
        // the URL with its size.
        return buildPathUrl(
                apiBase,
                "vote/add",
                paramsWithCommon(mContext, true, "comicId", comicId, "title", title, "content", content, "endTime", endTime, "optionTotal", optionTotal, "optionList", optionList)
        );
    }

    public static String voteListUrl(int type) {
        // No Context is passed in, so the common fields come from AppConfig.getContext().
        return buildPathUrl(
                apiBase,
                "vote/getVoteList",
                paramsWithCommon(AppConfig.getContext(), false, "type", type)
        );
    }

    /**
     * 投票删除接口
     */
    public static String voteDelUrl(Context mContext, String vote_id) {
        // vote_id is a string here and is URL-encoded.
        return buildPathUrl(
                apiBase,
                "vote/voteDel",
                paramsWithCommon(mContext, true, "vote_id", vote_id)
        );
    }

    /**
     * 评论/回复点赞
     */
    public static String onLineLikeV4Url(Context mContext, long thread_id, String type, long comment_id, String object_type, int vote_type) {
        // Sends the five like arguments under their own names with the common fields and a
        // timestamp.
        return buildPathUrl(
                apiBase,
                "comment/onLineLikeV4_7",
                paramsWithCommon(mContext, true,
                        "thread_id", thread_id,
                        "type", type,
                        "comment_id", comment_id,
                        "object_type", object_type,
                        "vote_type", vote_type)
        );
    }

    public static String replyListUrl(int object_id, int thread_id, int comment_id) {
        // Uses buildParams only, so no device fields or login key are attached.
        return buildPathUrl(
                apiBase,
                "comment/replylist",
                buildParams("object_id", object_id, "thread_id", thread_id, "comment_id", comment_id)
        );
    }

    public static String onLineLikeUrl(Context mContext, int comment_id) {
        // comment_id goes out under the camel-case key commentId.
        return buildPathUrl(
                apiBase,
                "comment/onLineLike",
                paramsWithCommon(mContext, true, "commentId", comment_id)
        );
    }

    public static String offLineLikeUrl(Context mContext) {
        // Common fields and a timestamp only.
        return buildPathUrl(
                apiBase,
                "comment/offLineLike",
                paramsWithCommon(mContext, true)
        );
    }

    public static String specialComicListUrl(Context mContext, int specialId, int isComment) {
        // The base already ends in '?' and the path is empty, so buildPathUrl appends nothing and
        // appendQuery places the fields straight after the '?'.
        return buildPathUrl(
                "http://www.comicsite.example/z/zt/appspecial/special_comic_list_v3.html?",
                "",
                paramsWithCommon(mContext, true, "special_id", specialId, "is_comment", isComment)
        );
    }

    public static String specialComicListUrl(int specialId, int isComment) {
        // Same page as the Context overload but with only special_id and is_comment, since
        // buildParams adds no common fields.
        return buildPathUrl(
                "http://www.comicsite.example/z/zt/appspecial/special_comic_list_v3.html?",
                "",
                buildParams("special_id", specialId, "is_comment", isComment)
        );
    }

    /**
     * 添加公共参数
     */
    public static String appendCommonParamsNoSign(Context mContext, String path) {
        // Chains to appendCommonParams with no timestamp, the login key allowed and pre-encoding
        // of the key on.
        return appendCommonParamsDefault(mContext, path, false);
    }

    public static String appendCommonParamsDefault(Context mContext, String path, boolean isTimeStamp) {
        // isHttp and doEncode are both true, so the login key is included whenever one exists.
        return appendCommonParams(mContext, path, isTimeStamp, true, true);
    }

    public static String appendCommonParamsWithFlag(Context mContext, String path, boolean isTimeStamp, boolean isHttp) {
        // Lets the caller choose whether the login key is included.
        return appendCommonParams(mContext, path, isTimeStamp, isHttp, true);
    }

    public static String appendCommonParams(Context mContext, String path, boolean isTimeStamp, boolean isHttp, boolean doEncode) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.contains("?")) {
            path += "?";
        }
        if (!path.endsWith("&") && !path.endsWith("?")) {
            return path + "&" + getCommonQuery(mContext, isTimeStamp, isHttp, doEncode);
        }
        return path + getCommonQuery(mContext, isTimeStamp, isHttp, doEncode);
    }

    public static String specialInfoUrl(Context mContext, int special_id) {
        // special_id goes out under the camel-case key specialId.
        return buildPathUrl(apiBase, "comic/getSpecialInfo", paramsWithCommon(mContext, true, "specialId", special_id));
    }

    /**
     * 分享次数
     */
    public static String onLineShareUrl(Context mContext, int coimic_id) {
        // The id goes out as comicId with a timestamp.
        return buildPathUrl(apiBase, "comic/onLineShare", paramsWithCommon(mContext, true, "comicId", coimic_id));
    }

    public static String newVersionUrl(Context mContext) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "version/newVersion", paramsWithCommon(mContext, true));
    }

    /**
     * 皮肤接口参数
     */
    public static String getSkinUrl(Context mContext, String skin_UI_version) {
        // skin_UI_version is sent as an encoded string without a timestamp.
        return buildPathUrl(apiBase, "skin/getskin", paramsWithCommon(mContext, false, "skin_UI_version", skin_UI_version));
    }

    /** 同 skinListUrl，按皮肤布局版本取节日皮肤列表 */
    public static String getSkinFestivalUrl(Context mContext, String skin_UI_version) {
        return skinListUrl(mContext, skin_UI_version);
    }

    /**
     * 首页底部tab配置，按安装时间下发
     */
    public static String getTabConfigUrl(Context mContext, String install_time) {
        // install_time is sent as a string, no timestamp.
        return buildPathUrl(apiBase, "config/tabConfig", paramsWithCommon(mContext, false, "install_time", install_time));
    }

    /**
     * 皮肤列表接口参数
     */
    public static String skinListUrl(Context mContext, String skin_UI_version) {
        return buildPathUrl(apiBase, "skin/skinList", paramsWithCommon(mContext, false, "skin_UI_version", skin_UI_version));
    }

    /**
     * 皮肤详情接口参数
     */
    public static String skinDescUrl(Context mContext, int skin_id, String skin_UI_version) {
        // Adds skin_id to the skinListUrl parameters on the detail path.
        return buildPathUrl(apiBase, "skin/skinDesc", paramsWithCommon(mContext, false, "skin_id", skin_id, "skin_UI_version", skin_UI_version));
    }

    /**
     * 购买皮肤
     */
    public static String buySkinUrl(Context mContext, int skin_id){
        // skin_id and the common fields, no timestamp.
        return buildPathUrl(apiBase, "skin/buySkin", paramsWithCommon(mContext, false, "skin_id", skin_id));
    }

    public static String launcherAdUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "ad/launcher", paramsWithCommon(mContext, false));
    }

    public static String comicRemindListUrl(Context mContext) {
        // Produces a bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "comicRemind/getComicRemindList");
    }

    public static String comicRemindDelUrl(Context mContext, int comic_id) {
        // comic_id and the common fields, no timestamp.
        return buildPathUrl(apiBase, "comicRemind/comicRemindDel", paramsWithCommon(mContext, false, "comic_id", comic_id));
    }

    public static String subscribeListUrl() {
        // A bare '?' URL; the overload with Context and page sends common fields instead.
        return buildPathUrlNoParams(apiBase, "subscribe/list");
    }

    public static String novelSubscribeListUrl(){
        // Novel counterpart of the no-argument subscribeListUrl, also a bare '?' URL.
        return buildPathUrlNoParams(apiBase, "novel/subscribe/list");
    }

    public static String buyVipUrl(Context mContext, String chapter, String comicId) {
        // chapter and comicId are both strings and are URL-encoded.
        return buildPathUrl(apiBase, "buyChapter/buyVip", paramsWithCommon(mContext, true, "chapter", chapter, "comicId", comicId));
    }

    public static String activityUrl(Context mContext) {
        // Uses webAppBase instead of apiBase: the result is the activity page followed by '?' and
        // the common query with a timestamp.
        return buildPathUrl(webAppBase, "activity/1.html", paramsWithCommon(mContext, true));
    }

    /**
     * URLEncoder.encode uses form encoding: a space becomes '+', '&' becomes '%26' and non-ASCII
     * characters become UTF-8 percent escapes. Null and empty input both give ''.
     */
    public static String encodeUtf8(String val) {
        try {
            if (!TextUtils.isEmpty(val)) {
                val = URLEncoder.encode(val, "UTF-8");
            } else {
                val = "";
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset is rejected, the exception is rethrown only when StrictModeConfig
            // reports enabled; otherwise the input string is returned unencoded.
            if (StrictModeConfig.isEnabled()) {
                throw new RuntimeException(e);
            }
        } catch (NullPointerException e) {
            // Any NullPointerException raised while encoding yields an empty string.
            val = "";
        }
        return val;
    }

    public static String getCommonQuery(Context mContext, boolean includeTs, boolean isHttp, boolean doEncode) {
        // Builds the common map and renders it; the field order follows HashMap iteration and is
        // not stable.
        Map<String, Object> params = buildCommonParams(mContext, includeTs, isHttp, doEncode);
        return toQueryString(params);
    }

    /**
     * 获取公共参数
     */
    public static Map<String, Object> getCommonMap(Context mContext, boolean includeTs, boolean isHttp) {
        // Always asks for the login key to be pre-encoded (doEncode true).
        return buildCommonParams(mContext, includeTs, isHttp, true);
    }

    /**
     * 构造公共参数
     */
    public static Map<String, Object> buildCommonParams(Context mContext, boolean includeTs, boolean isHttp, boolean doEncode) {
        // The login key is read from UserManager on every call, so logging in or out changes the
        // very next URL; it is run through encodeUtf8 here only when doEncode is set.
        String key = UserManager.getLoginKey();
        if (!TextUtils.isEmpty(key)) {
            if (doEncode) {
                key = encodeUtf8(key);
            }
        }

        // A null or empty model is replaced by 'unknown_model', so the model field is always
        // present.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(Build.MODEL)) {
            model = "unknown_model";
        }

        String v = AppConfig.getVersion(mContext);
        String androidId = AppConfig.getAndroidId(mContext);
        String serialNumber = AppConfig.getSerialNumber();

        // v, android_id, serialNumber, come_from and model are put unconditionally; a null value
        // is later rendered as the text 'null' by toQueryString.
        Map<String, Object> params = new HashMap<>();
        params.put("v", v);
        params.put("android_id", androidId);
        params.put("serialNumber", serialNumber);
        // The login key is added only when isHttp is set and a key exists, so logged-out users
        // never send a 'key' field.
        if (isHttp && (!TextUtils.isEmpty(key))) {
            params.put("key", key);
        }
        params.put("come_from", AppConfig.getComeFrom(mContext));
        // Device Model
        params.put("model", model);
        // t is Unix time in whole seconds: 1700000123456 ms gives t=1700000123.
        if (includeTs) {
            params.put("t", System.currentTimeMillis() / 1000);
        }
        return params;
    }

    /**
     * Shortcut with isHttp true, so the login key is added whenever one exists. Calls whose third
     * argument is not a boolean resolve to this overload; pushSetUpdateUrl passes an Object[]
     * here, which Java uses as the varargs array itself.
     */
    public static Map<String, Object> paramsWithCommon(Context mContext, boolean includeTimesMap, Object... items) {
        return paramsWithCommon(mContext, includeTimesMap, true, items);
    }

    public static Map<String, Object> paramsWithCommon(Context mContext, boolean includeTimesMap, boolean isHttp, Object... items) {
        Map<String, Object> params = buildParams(items);
        Map<String, Object> commonMap = getCommonMap(mContext, includeTimesMap, isHttp);
        // Caller items are paired first and then overwritten by the common map, so a caller entry
        // named v, android_id, serialNumber, key, come_from, model or t loses to the common value
        // whenever the common map holds that name. Example: the 'key' argument of praiseUrl is
        // replaced by the login key when the user is logged in.
        params.putAll(commonMap);
        return params;
    }

    /**
     * Reads items as key, value, key, value. Only a String can become a key; a non-String in key
     * position is skipped, which shifts the pairing: ('a', 1, 2, 'b', 3) gives a=1 and b=3 with 2
     * dropped. A trailing key with no value is dropped, a repeated key keeps its last value, a
     * null value is stored as null, and null or empty input gives an empty map.
     */
    private static Map<String, Object> buildParams(Object... items) {
        Map<String, Object> params = new HashMap<>();

        String tempKey = null;

        if (items != null && items.length > 0) {
            for (Object item : items) {
                if (tempKey != null) {
                    params.put(tempKey, item);
                    tempKey = null;
                } else if (item instanceof String) {
                    tempKey = (String) item;
                }
            }
        }

        return params;
    }

    /**
     * Each String value is URL-encoded through encodeUtf8; any other value, including numbers,
     * booleans and null, becomes text by concatenation, so true gives 'true', 2.5 gives '2.5' and
     * null gives 'null'. Keys are not encoded. Example: {page=2, q='a b'} gives 'page=2&q=a+b' in
     * HashMap order; a null or empty map gives ''.
     */
    public static String toQueryString(Map<String, Object> params) {
        if ((params == null) || (params.isEmpty())) {
            return "";
        }

        String query = "";

        String paramVal;

        for (Map.Entry<String, Object> item : params.entrySet()) {
            paramVal = "";
            Object val = item.getValue();
            if (val instanceof String) {
                paramVal = encodeUtf8((String) val);
            } else {
                paramVal += val;
            }
            query = query + (item.getKey() + "=" + paramVal + "&");
        }

        // Every entry appended '&', so cutting the last character removes only the trailing
        // separator.
        return query.substring(0, query.length() - 1);
    }

    public static String appendQuery(String url, Map<String, Object> params) {

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (!url.contains("?")) {
            url = url + "?";
        }

        // With a null or empty map nothing is appended, so the result keeps a bare trailing '?'.
        if (params != null && !params.isEmpty()) {
            String queryString = toQueryString(params);

            if (TextUtils.isEmpty(queryString)) {
                if (url.endsWith("&")) {
                    url = url.substring(0, url.length() - 1);
                }

            } else if (!url.endsWith("?") && (!url.endsWith("&"))) {
                url = url + "&";
            }
            url = url + queryString;
        }

        return url;
    }

    /**
     * Pairs the varargs with buildParams and appends them to url; no device or login fields are
     * added here.
     */
    public static String buildUrl(String url, Object... params) {
        Map<String, Object> paramMap = buildParams(params);
        return appendQuery(url, paramMap);
    }

    /**
     * Passing null params leaves only the '?' that appendQuery adds.
     */
    public static String buildPathUrlNoParams(String baseUrl, String path) {
        return buildPathUrl(baseUrl, path, null);
    }

    /**
     * One trailing '/' is cut from the base; a path that is empty or starts with '/' is appended
     * as is, any other path gets one '/' in front. So 'passport/reset' and '/passport/reset' both
     * give '.../android/phone/passport/reset'. A path such as 'device/add?' keeps its '?', which
     * appendQuery then reuses.
     */
    public static String buildPathUrl(String baseUrl, String path, Map<String, Object> params) {

        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        if (path == null || path.equals("") || path.startsWith("/")) {
            baseUrl += path;
        } else {
            baseUrl += ("/" + path);
        }

        return appendQuery(baseUrl, params);
    }

    // 订阅详情相关请求接口
    public static String subscribeDetailsUrl(Context mContext, String comicid) {
        // comicid is a string here and is URL-encoded, with a timestamp.
        return buildPathUrl(apiBase, "subscribe/details", paramsWithCommon(mContext, true, "comicid", comicid));
    }

    // 支付宝支付接口
    public static String alipayUrl(Context mContext, String chapterId, String checkCode, String ticketNum, double gui_money, boolean rechargeit, boolean payfor, int index, String vip, String viptype, int currency_Id, String itemid) {
        // Both branches send the order under server names: chapterId as product, checkCode as
        // product_num, ticketNum as way, index as comic_id, vip as from and viptype as product_id,
        // with each boolean turned into 1 or 0. When the channel flag is set, voucher_id and
        // openid are left out; otherwise currency_Id and itemid are sent under those names.
        if (AppConfig.isGooglePlayChannel) {
            return buildPathUrl(apiBase, "pay/alipay", paramsWithCommon(mContext, true,
                    "product", chapterId,
                    "product_num", checkCode,
                    "way", ticketNum,
                    "total_money", gui_money,
                    "auto_pay", rechargeit ? 1 : 0,
                    "is_activity", payfor ? 1 : 0,
                    "comic_id", index,
                    "from", vip,
                    "product_id", viptype
            ));
        } else {
            return buildPathUrl(apiBase, "pay/alipay", paramsWithCommon(mContext, true,
                    "product", chapterId,
                    "product_num", checkCode,
                    "way", ticketNum,
                    "total_money", gui_money,
                    "auto_pay", rechargeit ? 1 : 0,
                    "is_activity", payfor ? 1 : 0,
                    "comic_id", index,
                    "from", vip,
                    "voucher_id", currency_Id,
                    "openid", itemid,
                    "product_id", viptype
            ));
        }
    }

    /*
    * 银行支付接口
    * */
    public static String bankAlipayUrl(Context mContext, String product, int productId, double totalMoney) {
        // productId + "" turns the int into a String, so it goes through URL encoding like the
        // other strings; totalMoney is a double and renders as e.g. '12.0'.
        return buildPathUrl(apiBase, "pay/bankalipay", paramsWithCommon(mContext, true, "product_num", productId + "", "product", product, "rmb", totalMoney));
    }

    /**
     * vip首页折扣
     */
    public static String getVipDiscountUrl(Context mContext) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "vip/vipDiscount", paramsWithCommon(mContext, true));
    }

    /**
     * 获取vip月费接口
     */
    public static String getVipMonthsUrl(Context mContext) {
        // When the channel flag is set, a constant 'type' value is added; otherwise only the
        // common fields and timestamp are sent.
        if (AppConfig.isGooglePlayChannel) {
            return buildPathUrl(apiBase, "vip/vipMonths", paramsWithCommon(mContext, true, "type", "googleplay"));
        }
        return buildPathUrl(apiBase, "vip/vipMonths", paramsWithCommon(mContext, true));
    }

    /**
     * 查询 订单 接口
     */
    public static String alipayStatusUrl(Context mContext, String result2) {
        // result2 is sent as order_id.
        return buildPathUrl(apiBase, "pay/alipayStatus", paramsWithCommon(mContext, true, "order_id", result2));
    }

    /*
    * Google Play 订单状态接口
    * */
    public static String googlePlayStatusUrl(Context mContext, String productId, String packageName) {
        // productId goes out as product_id and packageName as token.
        return buildPathUrl(apiBase, "pay/googlePlayStatus", paramsWithCommon(mContext, true, "product_id", productId, "token", packageName));
    }

    /*包月支付接口*/
    public static String monthPayUrl(Context mContext, String phone, String vcode) {
        // phone goes out as mobile and vcode as vcode.
        return buildPathUrl(apiBase, "MonthPay/pay", paramsWithCommon(mContext, true, "mobile", phone, "vcode", vcode));
    }

    /*vip购买v币接口*/
    public static String buyVipToCoinUrl(Context mContext, int vipId, String vip, int currencyId, String tagId, String money, String ticketNum, String rechargeit, String aBoolean) {

        // Arguments map to server names: vipId as comic_id, vip as from, currencyId as voucher_id,
        // tagId as product_id, money as coin_num, ticketNum as product_num, rechargeit as way and
        // aBoolean as auto_pay; the string ones are URL-encoded.
        return buildPathUrl(apiBase, "vip/buyVipToCoin", paramsWithCommon(mContext, true, "comic_id", vipId, "from", vip, "voucher_id", currencyId, "product_id", tagId, "coin_num", money,
                "product_num", ticketNum, "way", rechargeit, "auto_pay", aBoolean)
        );
    }

    public static String getAutoLoginUrl(Context mContext) {
        // Passes isFirst false, so no startUp field is sent.
        return autoLoginUrl(mContext, false);
    }

    /**
     * sexType and userSex follow the same rules as loginUrl; the entries are put after the common
     * map is merged.
     */
    public static String autoLoginUrl(Context mContext, boolean isFirst) {
        Map<String, Object> params = paramsWithCommon(mContext, true);

        params.put("sexType", AppConfig.getInstance().getSexTypeForUser());

        int userSex = AppConfig.getInstance().getUserSex();
        if ((userSex == sexMale) || (userSex == sexFemale)) {
            params.put("userSex", userSex);
        }

        if (isFirst) {
            params.put("startUp", 1);//表示是开机的自动登录
        }

        return buildPathUrl(apiBase, "member/autologin", params);
    }

    /**
     * 个人信息修改刷新
     */
    public static String getRefreshInfoUrl(Context mContext) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "member/refreshInfo", paramsWithCommon(mContext, true));
    }

    /*打赏帮助页面*/
    public static String rewardHelpUrl(Context context, int comic_id) {
        // The page constant has no query, so appendQuery adds '?' before comic_id and the common
        // fields; no timestamp is sent.
        return appendQuery(rewardHelpUrl, paramsWithCommon(context, false, "comic_id", comic_id));
    }

    public static String ticketLogUrl(Context context) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "ticket/log", paramsWithCommon(context, true));
    }

    public static String readVoucherLogUrl(Context context) {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "coin/readVoucherLog");
    }

    public static String coinLogUrl(Context context) {
        return buildPathUrlNoParams(apiBase, "coin/coinLog");
    }

    public static String buyChapterUrl(Context mContext, String chapterId) {
        return buildPathUrl(apiBase, "buyChapter/buy", paramsWithCommon(mContext, true, "act", chapterId));
    }

    public static String ticketCastUrl(Context mContext, int gifttag, int comicid, int num) {
        // gifttag goes out as 'type' and num under ticketNumKey, with comicid and a timestamp.
        return buildPathUrl(apiBase, "ticket/cast", paramsWithCommon(mContext, true, "comicid", comicid, "type", gifttag, ApiUrls.ticketNumKey, num));
    }

    public static String ticketPriceListUrl(Context mContext, int comicid) {
        return buildPathUrl(apiBase, "ticket/priceList", paramsWithCommon(mContext, true, "comicid", comicid));
    }

    public static String rewardTicketUrl(Context mContext, int comicid, int num, String comment) {
        // comment is URL-encoded and sent with comicid and the count under ticketNumKey.
        return buildPathUrl(apiBase, "ticket/rewardTicket", paramsWithCommon(mContext, true, "comicid", comicid, ApiUrls.ticketNumKey, num, "comment", comment));
    }

    public static String shareCheckUrl(Context mContext, String snum, String stime, String sharekey) {
        // The three share values are strings and are URL-encoded.
        return buildPathUrl(apiBase, "share/check", paramsWithCommon(mContext, true, "snum", snum, "stime", stime, "sharekey", sharekey));
    }

    /**
     * 上报分享出去的链接，链接以POST参数data提交
     */
    public static String getShareReportUrl(Context mContext) {
        return buildPathUrl(apiBase, "share/report", paramsWithCommon(mContext, false));
    }

    public static String shareCallUrl(Context mContext, String snum, String stime, String sharekey) {
        // Same parameters as shareCheckUrl on the call path.
        return buildPathUrl(apiBase, "share/call", paramsWithCommon(mContext, true, "snum", snum, "stime", stime, "sharekey", sharekey));
    }

    // 设备相关请求接口
    public static String deviceAddUrl(Context mContext, String language, String system, String deviceinfo, String device_name) {
        // The path ends with '?', so appendQuery appends the query right after it without an extra
        // '&'.
        return buildPathUrl(
                apiBase,
                "device/add?",
                paramsWithCommon(mContext,
                        true,
                        "en",
                        ApiUrls.encodeUtf8(language),
                        "system",
                        ApiUrls.encodeUtf8(system),
                        "resolution",
                        ApiUrls.encodeUtf8(deviceinfo),
                        "alias_name",
                        ApiUrls.encodeUtf8(device_name)
                )
        );
    }

    public static String getShareUrl(String id) {
        // Plain concatenation with no encoding: id '123' gives shareBaseUrl followed by
        // '123.html'.
        return shareBaseUrl + id + ".html";
    }

    /**
     * 订阅编辑接口
     */
    public static String subscribeEditUrl(Context mContext, String comicId, int act) {
        // act is sent as digits with comicid; no timestamp.
        return buildPathUrl(apiBase, "subscribe/edit", paramsWithCommon(mContext, false, "comicid", comicId, "act", act));
    }

    /**
     * 小说订阅接口
     */
    public static String novelSubscribeUpdateUrl(Context mContext, int novelId, boolean isSubscribe) {
        // The boolean renders as 'true' or 'false' in the query.
        return buildPathUrl(apiBase, "novel/subscribe/update",
                paramsWithCommon(mContext, false,
                        "novel_id", novelId,
                        "is_subscribe", isSubscribe));
    }

    /*查询之前的手机号*/
    public static String monthPayBeforeUrl(Context mContext, String mobile) {
        // mobile is the only field beyond the common ones.
        return buildPathUrl(apiBase, "MonthPay/getbefore", paramsWithCommon(mContext, false, "mobile", mobile));
    }

    /*获取验证码接口*/
    public static String monthPayCodeUrl(Context mContext, String mobile, String signType, int comic_id) {
        // signType goes out as scheme.
        return buildPathUrl(apiBase, "MonthPay/getcode", paramsWithCommon(mContext, false, "mobile", mobile, "scheme", signType, "comic_id", comic_id));
    }

    /*订单查询*/
    public static String monthCheckUrl(Context mContext, String orderId) {
        // orderId and the common fields, no timestamp.
        return buildPathUrl(apiBase, "MonthPay/monthCheck", paramsWithCommon(mContext, false, "orderId", orderId));
    }

    /*
     * 通过设备查类似漫画
     * */
    public static String guessLikeDeviceUrl(Context mContext, String device_id) {
        // Only device_id is added to the common fields.
        return buildPathUrl(apiBase, "comic/guessLike", paramsWithCommon(mContext, false, "device_id", device_id));
    }

    /*
     * 通过漫画查类似漫画
     * */
    public static String guessLikeComicUrl(Context mContext, String device_id, int comic_id) {
        // Passes type 0, so guessLikeTypedUrl leaves the 'type' field out.
        return guessLikeTypedUrl(mContext, device_id, comic_id, 0);
    }

    public static String guessLikeFromTypeUrl(Context mContext, String device_id, int comic_id, int from_type) {
        // from_type is always sent, unlike the 'type' of guessLikeTypedUrl.
        return buildPathUrl(apiBase, "comic/guessLike", paramsWithCommon(mContext, false, "device_id", device_id, "comic_id", comic_id, "from_type", from_type)
        );
    }

    public static String guessLikeTypedUrl(Context mContext, String device_id, int comic_id, int type) {
        // Only type 1 adds 'type=1'; any other value produces the query without a type field.
        if (type == 1) {
            return buildPathUrl(apiBase, "comic/guessLike", paramsWithCommon(
                    mContext,
                    false,
                    "device_id",
                    device_id,
                    "comic_id",
                    comic_id,
                    "type",
                    1));
        }

        return buildPathUrl(apiBase, "comic/guessLike", paramsWithCommon(
                mContext,
                false,
                "device_id",
                device_id,
                "comic_id",
                comic_id));
    }

    /*添加未读追漫列表*/
    public static String comicRemindAddUrl(Context mContext, int comic_id) {
        // Adds to the remind list; the removal counterpart is comicRemindRemoveUrl.
        return buildPathUrl(apiBase, "comicRemind/comicRemindAdd", paramsWithCommon(mContext, false, "comic_id", comic_id));
    }

    /*删除未读追漫列表*/
    public static String comicRemindRemoveUrl(Context mContext, int comic_id) {
        // Builds the same URL as comicRemindDelUrl.
        return buildPathUrl(apiBase, "comicRemind/comicRemindDel", paramsWithCommon(mContext, false, "comic_id", comic_id));
    }

    /*额外广告配置接口*/
    public static String mobileAdUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "ad/mobileAd", paramsWithCommon(mContext, false));
    }

    /*漫画广告接口*/
    public static String comicAdUrl(Context mContext, String comic_id, int postType) {
        return buildPathUrl(apiBase, "comic/comicad", paramsWithCommon(mContext, false, "comic_id", comic_id));
    }

    /*
    * 漫画点赞接口
    * */
    public static String praiseUrl(Context mContext, int type, int image_id, int chapterId, String key) {
        // The key argument is sent as 'key', but paramsWithCommon lets the login key overwrite it
        // whenever a login key exists.
        return buildPathUrl(apiBase, "comic/praise", paramsWithCommon(mContext, false, "status", type, "image_id", image_id, "chapter_id", chapterId, "key", key));
    }

    /*
    * 解锁图接口
    * */
    public static String buyLockedImageUrl(Context mContext, int image_id, int chapterId, String key) {
        // As in praiseUrl, a login key overwrites the 'key' argument when present.
        return buildPathUrl(apiBase, "comic/buyLockedImage", paramsWithCommon(mContext, false, "image_id", image_id, "chapter_id", chapterId, "key", key));
    }

    /*
    * 我要赞赏漫画接口
    * */
    public static String buyComicUrl(Context mContext, int comicId) {
        // comic_id and the common fields, no timestamp.
        return buildPathUrl(apiBase, "buyChapter/buyComic", paramsWithCommon(mContext, false, "comic_id", comicId));
    }

    /*
    * 漫画价格接口
    * */
    public static String comicPriceUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "comic/getComicPrice", paramsWithCommon(mContext, false));
    }

    /*
    * vip充值页面信息接口
    * */
    public static String rechargeInfoUrl(Context mContext) {
        // Same channel split as getVipMonthsUrl, without a timestamp.
        if (AppConfig.isGooglePlayChannel) {
            return buildPathUrl(apiBase, "vip/getRechargeInfo", paramsWithCommon(mContext, false, "type", "googleplay"));
        }
        return buildPathUrl(apiBase, "vip/getRechargeInfo", paramsWithCommon(mContext, false));

    }

    /*
    * 签到信息接口
    * */
    public static String signInfoUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "member/signInfo", paramsWithCommon(mContext, false));
    }

    /*
    * 印章接口
    * */
    public static String sealImageUrl(Context mContext) {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "comic/sealImage");
    }

    /*
     * 印章接口
     * */
    public static String sealImageDetailOnUrl(Context mContext, int comic_id) {
        // The inner call yields '.../comic/sealImageDetail?', so buildUrl appends comicId and
        // state=1 straight after the '?': comic_id 5 gives '...sealImageDetail?comicId=5&state=1'
        // in HashMap order.
        return buildUrl(
                buildPathUrlNoParams(apiBase, "comic/sealImageDetail"),
                "comicId",
                comic_id,
                "state",
                1);
    }

    public static String sealImageDetailOffUrl(Context mContext, int comic_id) {
        // Same as sealImageDetailOnUrl with state=0.
        return buildUrl(buildPathUrlNoParams(apiBase, "comic/sealImageDetail"),
                "comicId",
                comic_id,
                "state",
                0);
    }

    /**
     * userMessage 信息接口
     */
    public static String userMessageListUrl(Context mContext, int argValue) {
        // Only type 3 adds size=99; both branches use buildParams, so no common fields or login
        // key are sent.
        if (argValue == 3) {
            return buildPathUrl(apiBase, "member/userMessageList", buildParams("type", argValue, "size", 99));
        }
        return buildPathUrl(apiBase, "member/userMessageList", buildParams("type", argValue));
    }

    /**
     * userMessage 通知
     */
    public static String updateMessageStatusUrl(Context mContext, int type, int msgId) {

        // Type 0 sends no parameters; types 3, 4 and 6 send type only; every other type also sends
        // msg_id.
        if (type == 0) {

            return buildPathUrlNoParams(apiBase, "comment/updateMessageStatus");
        }

        if (type == 3 || type == 4 || type == 6) {
            return buildPathUrl(apiBase, "comment/updateMessageStatus", buildParams("type", type));
        }

        return buildPathUrl(apiBase, "comment/updateMessageStatus", buildParams("type", type, "msg_id", msgId));
    }

    /**
     * 喇叭列表
     */
    public static String hornListUrl(Context mContext) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "gift/getHornList", paramsWithCommon(mContext, true));
    }

    /**
     * userMessage 信息数量接口
     */
    public static String userMessageCountUrl(Context mContext) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "member/userMessageCount", paramsWithCommon(mContext, true));
    }

    /**
     * 后台获取广告列表
     */
    public static String adLocatUrl(Context context, int postId) {
        // The int id renders as digits; adLocatStrUrl sends the same field as an encoded string.
        return buildPathUrl(apiBase, "ad/adLocat", paramsWithCommon(context, true, "locat_id", postId));
    }

    /**
     * 后台获取广告列表
     */
    public static String adLocatStrUrl(Context context, String postId) {
        return buildPathUrl(apiBase, "ad/adLocat", paramsWithCommon(context, true, "locat_id", postId));
    }

    public static String adLocat34Url(Context context) {
        // adLocat34Url and adLocat30Url pass a constant locat_id of 34 and 30.
        return buildPathUrl(apiBase, "ad/adLocat", paramsWithCommon(context, true, "locat_id", 34));
    }

    public static String adLocat30Url(Context context) {
        return buildPathUrl(apiBase, "ad/adLocat", paramsWithCommon(context, true, "locat_id", 30));
    }

    public static String adLocatIdUrl(Context context, int postId) {
        // Builds the same URL as adLocatUrl.
        return buildPathUrl(apiBase, "ad/adLocat", paramsWithCommon(context, true, "locat_id", postId));
    }

    /**
     * 我的代金券
     */
    public static String myVoucherUrl(Context mContext) {
        // Common fields only, no timestamp.
        return buildPathUrl(apiBase, "member/myVoucher", paramsWithCommon(mContext, false));
    }

    public static String shareCouponUrl(Context mContext) {
        return buildPathUrl(apiBase, "share/coupon", paramsWithCommon(mContext, true));
    }

    public static String redeemUrl(Context mContext, String redeemNumber) {
        // The redeem code goes out as 'code' and is URL-encoded.
        return buildPathUrl(apiBase, "member/redeem", paramsWithCommon(mContext, true, "code", redeemNumber));
    }

    /**
     * 弹窗广告接口
     */
    /**
     * 上传设备信息：系统版本、屏幕宽*高、品牌
     */
    public static String buildDeviceInfoParams(Context mContext, String device_id, String version, String wh, String type) {
        // Returns a complete URL on device/addDeviceInfo, not a parameter map.
        return buildPathUrl(apiBase, "device/addDeviceInfo", paramsWithCommon(mContext, false, "device_id", device_id,
                "version", encodeUtf8(version), "wh", encodeUtf8(wh), "type", encodeUtf8(type)));
    }

    /**
     * 首页全局弹窗
     */
    public static String getGlobeDialogUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "ad/globeDialog", paramsWithCommon(mContext, false));
    }

    /**
     * 全局公告(跑马灯)，GlobalNoticeService定时拉取；接口名同其请求tag getGlobalNotice
     */
    public static String getGlobalNoticeUrl(Context mContext) {
        return buildPathUrl(apiBase, "system/getGlobalNotice", paramsWithCommon(mContext, false));
    }

    /**
     * 登录页广告
     */
    public static String getLoginAdUrl(Context mContext) {
        // Common fields only.
        return buildPathUrl(apiBase, "ad/login", paramsWithCommon(mContext, false));
    }

    /**
     * 上传离线时记下的评论点赞，内容以POST参数content提交
     */
    public static String getCommentLikeUploadUrl(Context mContext) {
        // The leading '/' is kept, giving '.../android/phone/commComment/uploadCommentPraise'.
        return buildPathUrl(apiBase, "/commComment/uploadCommentPraise", paramsWithCommon(mContext, false));
    }

    public static String popupAdUrl(Context mContext) {
        return buildPathUrl(apiBase, "ad/popup", paramsWithCommon(mContext, false));
    }

    /**
     * 冻结剩余天数
     */
    public static String freezeDayUrl(Context context) {
        // Common fields and a timestamp only.
        return buildPathUrl(apiBase, "member/freezeDay", paramsWithCommon(context, true));
    }
    /******************************书城***************************************/

    public static String vipSubscribeTypeOneUrl() {
        // The two VIP subscribe builders differ only in type 1 or 2 and use buildParams, so no
        // common fields are sent.
        return buildPathUrl(apiBase, "list/getVipSubscribeList", buildParams("type", 1));
    }

    public static String vipSubscribeTypeTwoUrl() {
        return buildPathUrl(apiBase, "list/getVipSubscribeList", buildParams("type", 2));
    }

    /**
     * 新排行榜接口
     */
    public static String newRankListUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "rank/newRankList");
    }

    public static String todayRecommendUrl() {
        return buildPathUrlNoParams(apiBase, "comic/todayRecommend");
    }

    /**
     * 今日推荐列表
     */
    public static String todayRecommendListUrl(int type) {
        // The argument goes out as 'day'.
        return buildPathUrl(apiBase, "list/todayRecommendList", buildParams("day", type));
    }

    public static String todayItemUrl(int itemId) {

        // No Context is passed in, so the common fields come from AppConfig.getContext(); itemId
        // goes out as htmlId.
        return buildPathUrl(apiBase, "comic/todayItem", ApiUrls.paramsWithCommon(AppConfig.getContext(), false, "htmlId", itemId));
    }

    /**
     * 今日推荐评论接口
     */
    public static String customCommentListUrl(Context context, int threadId, int page, int id) {
        // id goes out as parent_id next to thread_id and page.
        return buildPathUrl(apiBase, "comment/customCommentList", ApiUrls.paramsWithCommon(context, false, "thread_id", threadId, "page", page, "parent_id", id));
    }

    public static String customCommentAddUrl(Context context, int threadId, String comment) {
        // comment goes out as content, and the leading '/' in the path is kept.
        return buildPathUrl(apiBase, "/comment/customCommentAdd", ApiUrls.paramsWithCommon(context, false, "thread_id", threadId, "content", comment));
    }

    @Deprecated
    public static String ticketGetUrl(Context context, int comicId) {
        // comicid and the common fields, with a timestamp.
        return buildPathUrl(apiBase, "ticket/get", ApiUrls.paramsWithCommon(context, true, "comicid", comicId));
    }

    /**
     * 赠送礼物接口
     */
    public static String giftGivingUrl(Context context, int comicid, int gifttag, int giftnum) {

        // The three gift values are sent under their own names with a timestamp.
        return buildPathUrl(apiBase, "gift/giftGiving", ApiUrls.paramsWithCommon(context, true, "comicid", comicid, "gifttag", gifttag, "giftnum", giftnum));
    }

    /**
     * 互动读条详情接口
     */
    public static String avgInfoUrl(Context context, int avgGameId) {
        // avgGameId goes out as avg_game_id; buyAvgUrl sends the same field on the buy path.
        return buildPathUrl(apiBase, "AvgGame/getAvgInfo", paramsWithCommon(context, false, "avg_game_id", avgGameId));

    }

    /**
     * 购买互动读条
     */
    public static String buyAvgUrl(Context context, int avgGameId) {
        return buildPathUrl(apiBase, "AvgGame/buyAvg", paramsWithCommon(context, false, "avg_game_id", avgGameId));

    }

    /**
     * 上周排行榜
     */
    public static String lastWeekTicketGiftListUrl(String type) {
        // type is sent as an encoded string with no common fields.
        return buildPathUrl(apiBase, "list/getLastWeekTicketGiftList", buildParams("type", type));

    }

    /**
     * 书架漫画分组接口
     */
    public static String groupListUrl(Context context) {

        // Apart from groupInfoUrl, the group builders send only the common fields.
        return buildPathUrl(apiBase, "favorite/groupList", ApiUrls.paramsWithCommon(context, false));
    }

    public static String groupInfoUrl(Context context, long groupId) {

        // groupId is a long and goes out as group_id.
        return buildPathUrl(apiBase, "favorite/groupInfo", ApiUrls.paramsWithCommon(context, false, "group_id", groupId));
    }

    public static String addGroupUrl(Context context) {

        return buildPathUrl(apiBase, "favorite/addGroup", ApiUrls.paramsWithCommon(context, false));
    }

    public static String delGroupUrl(Context context) {

        return buildPathUrl(apiBase, "favorite/delGroup", ApiUrls.paramsWithCommon(context, false));
    }

    public static String updateGroupUrl(Context context) {

        return buildPathUrl(apiBase, "favorite/updateGroup", ApiUrls.paramsWithCommon(context, false));
    }

    /**
     * 绑定手机接口
     */
    public static String bindingMobileUrl(Context context) {

        // The base ends with '/', which buildPathUrl strips before adding the path; from_product
        // is the string "3", not a number.
        return buildPathUrl("https://m.comicsite.example/wap/", "BindMobile/bindingMobile", ApiUrls.paramsWithCommon(context, false, "from_product", "3"));
    }

    /**
     * 绑定手机更改密码接口
     */
    public static String bindingMobileSetPasswordUrl(Context context) {
        // Adds act=setpassword to the bindingMobileUrl parameters.
        return buildPathUrl("https://m.comicsite.example/wap/", "BindMobile/bindingMobile", ApiUrls.paramsWithCommon(context, false, "from_product", "3", "act", "setpassword"));
    }

    /**
     * 解除绑定接口
     */
    public static String getCleanBindPhoneUrl() {
        // siteMark is concatenated without URL encoding.
        return "https://m.comicsite.example/wap/Login/cleanBindPhone?channel=3&site_mark=" + AppConfig.siteMark;
    }

    /**
     * vip充值功能页面的接口
     */
    public static String rechargeVipListUrl() {

        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "vip/getRechargeVipList");
    }

    /**
     * 按条件筛选接口
     */
    public static String conditionScreenUrl(Context context, List<String> arg, int sexType) {
        // Starts from an empty map, so no common fields or login key are sent, only params and
        // sexType.
        Map<String, Object> params = new HashMap<>();
        if (arg != null && !arg.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = arg.size();
            // Empty items are skipped and '|' follows an item only when it is not the last index:
            // ['a', '', 'b'] gives 'a|b'.
            for (int i = 0; i < size; i++) {
                String item = arg.get(i);
                if (!TextUtils.isEmpty(item)) {
                    sb.append(item);
                    if (i < size - 1) {
                        sb.append("|");
                    }
                }
            }
            params.put("params", sb.toString());
        }
        params.put("sexType", sexType);
        return buildPathUrl(apiBase, "list/conditionScreenlists", params);
    }

    /**
     * 小说按条件筛选接口
     */
    public static String novelClassifyListUrl(Context context, List<String> arg) {
        // Joins the list like conditionScreenUrl but sends no sexType; a null or empty list leaves
        // the map empty and the URL ends in a bare '?'.
        Map<String, Object> params = new HashMap<>();
        if (arg != null && !arg.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = arg.size();
            for (int i = 0; i < size; i++) {
                String item = arg.get(i);
                if (!TextUtils.isEmpty(item)) {
                    sb.append(item);
                    if (i < size - 1) {
                        sb.append("|");
                    }
                }
            }
            params.put("params", sb.toString());
        }

        return buildPathUrl(apiBase, "novel/NovelClassify/getNovelClassifyList", params);
    }

    /**
     * 漫画按标签筛选接口
     */
    public static String comicCategoryUrl(Context context) {

        // Common fields only.
        return buildPathUrl(apiBase, "comic/comicCategory", paramsWithCommon(context, false));
    }

    /**
     * 收藏推荐接口
     */
    public static String favRecommendUrl(Context context) {

        // Common fields only.
        return buildPathUrl(apiBase, "comic/favRecommend", paramsWithCommon(context, false));
    }

    /**
     * 果币流水
     */
    public static String coinLogDifferenceUrl(Context context, int type) {

        // type goes out as 'difference'.
        return buildPathUrl(apiBase, "coin/coinLogDifference", paramsWithCommon(context, false, "difference", type));
    }

    /**
     * 代金券筛选tab接口
     */
    public static String voucherTabUrl(Context mContext) {

        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "member/voucherTab");
    }

    /**
     * 代金券列表接口
     */
    public static String voucherListUrl(Context mContext, String voucherTag, int status, int group) {

        // Uses buildParams only: voucherTag, status and group.
        return buildPathUrl(apiBase, "member/voucherlist", buildParams("voucherTag", voucherTag, "status", status, "group", group));

    }

    /**
     * 排行漫画列表接口
     */
    public static String rankComicListUrl() {

        // No Context is passed in, so the common fields come from AppConfig.getContext().
        return buildPathUrl(apiBase, "list/getRankComicList", ApiUrls.paramsWithCommon(AppConfig.getContext(), false));
    }

    public static String rankComicListUrl(String period, int type) {

        // Uses buildParams only, so the period and type overload sends no common fields.
        return buildPathUrl(apiBase, "list/getRankComicList", buildParams("period", period, "type", type));
    }

    public static String rankComicListV46Url(int type) {
        // A negative type sends the common fields and no type; zero or more sends type only,
        // without common fields.
        if (type < 0) {
            return buildPathUrl(apiBase, "list/getRankComicListV4_6", ApiUrls.paramsWithCommon(AppConfig.getContext(), false));
        } else {
            return buildPathUrl(apiBase, "list/getRankComicListV4_6", buildParams("type", type));
        }
    }

    // 日志上传参数
    public static String uploadLogUrl(Context context, String errorInfo, String channel, String deviceInfo) {

        // errorInfo goes out as fileName, channel as brand and deviceInfo as sdk.
        return buildPathUrl(apiBase, "UploadError/newUploadLog", ApiUrls.paramsWithCommon(context, false, "fileName", errorInfo, "brand", channel, "sdk", deviceInfo));
    }

    public static String cloudAuthTokenUrl(Context context) {

        // Token and status requests share one path and differ only by act: get_token here,
        // check_status in cloudAuthStatusUrl.
        return buildPathUrl(apiBase, "member/cloudauth", ApiUrls.paramsWithCommon(context, false, "act", "get_token"));
    }

    public static String cloudAuthStatusUrl(Context context) {

        return buildPathUrl(apiBase, "member/cloudauth", ApiUrls.paramsWithCommon(context, false, "act", "check_status"));
    }

    /**
     * 评论举报
     */
    public static String commentReportUrl(Context context, long threadId, long commentId, int reportType, String trim) {

        // trim goes out as content; this long-id overload posts to comment/commentReport.
        return buildPathUrl(apiBase, "comment/commentReport",
                ApiUrls.paramsWithCommon(context,
                        false,
                        "thread_id",
                        threadId,
                        "comment_id",
                        commentId,
                        "report_type",
                        reportType,
                        "content",
                        trim));
    }

    public static String voteReportUrl(Context context, long vote_id, int reportType, String content) {

        // Sends vote_id, report_type and content with the common fields.
        return buildPathUrl(apiBase, "vote/voteReport",
                ApiUrls.paramsWithCommon(context,
                        false,
                        "vote_id",
                        vote_id,
                        "report_type",
                        reportType,
                        "content",
                        content));
    }

    public static String comicReportUrl(Context context, String comic_id, String image_id, String report_pos, int report_type, String content) {
        // All five report values are sent under their own names; the string ones are URL-encoded.
        return buildPathUrl(apiBase, "comic/comicReportAdd",
                ApiUrls.paramsWithCommon(context,
                        false,
                        "comic_id",
                        comic_id,
                        "image_id",
                        image_id,
                        "report_pos",
                        report_pos,
                        "report_type",
                        report_type,
                        "content",
                        content));
    }

    /**
     * 设备管理列表
     */
    public static String deviceListUrl(Context context) {

        return buildPathUrl(apiBase, "memberDevice/getDeviceList", buildParams(context, false));
    }

    /**
     * 设备管理推送详情
     */
    public static String sendDeviceMsgUrl(Context context) {

        // Common fields only.
        return buildPathUrl(apiBase, "memberDevice/sendDeviceMsg", ApiUrls.paramsWithCommon(context, false));
    }

    /**
     * 设备管理推送开关
     */
    public static String deviceUpdateUrl(Context context, String client_id, int status) {

        // client_id and status are added to the common fields.
        return buildPathUrl(apiBase, "memberDevice/memberDeviceUpdate", ApiUrls.paramsWithCommon(context, false, "client_id", client_id, "status", status));
    }

    /**
     * 切换主设备接口
     */
    public static String changeMasterDeviceUrl(Context context, String phonecheckcode, int isFirst) {
        // isFirst 1 sends only isFirst; any other value sends only phoneCheckCode.
        if (isFirst == 1) {
            return buildPathUrl(apiBase, "memberDevice/changeMasterDevice", ApiUrls.paramsWithCommon(context, false, "isFirst", isFirst));
        }

        return buildPathUrl(apiBase, "memberDevice/changeMasterDevice", ApiUrls.paramsWithCommon(context, false, "phoneCheckCode", phonecheckcode));
    }

    /*
    * 新手币列表获取
    * */
    public static final String subscribeVoucherUrl(Context mContext) {

        // Common fields only.
        return buildPathUrl(apiBase, "member/getSubscribeVoucher", ApiUrls.paramsWithCommon(mContext, false));
    }

    public static String getMoreProblemUrl(int userMessageNum, int versionNum){
        // The two ints are concatenated directly into the query.
        return "https://m.comicsite.example/wap/kefu/moreproblemNew?msg_num="+userMessageNum+"&v="+versionNum;
    }

    /*分享图片接口*/
    public static String shareImageUrl(Context mContext, int comic_id, String device_id) {
        // comic_id goes out as comicid with device_id.
        return buildPathUrl(apiBase, "share/shareimg", ApiUrls.paramsWithCommon(mContext, false, "comicid", comic_id, "device_id", device_id));
    }

    /**
     * 模块换一换接口
     */
    public static String moduleChangeUrl(Context context, int comicType, String argName, int argValue, int page) {
        // page goes out as nextPage.
        return buildPathUrl(apiBase, "list/getModuleChange", paramsWithCommon(context, false, "comicType", comicType, "argName", argName, "argValue", argValue, "nextPage", page));
    }

    public static String giftListUrl(Context context) {
        return buildPathUrl(apiBase, "gift/getGiftList", paramsWithCommon(context, false));
    }

    public static String dnsSetUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "system/dnsSet");
    }

    /**
     * 穿山甲广告统计
     */
    public static String countPangolinAdUrl(Context mContext, String pos_id, String title, int status, int type) {
        // status goes out as display and type as click.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "ad/countPangolinAd", ApiUrls.paramsWithCommon(mContext, false, "pos_id", pos_id, "title", title, "display", status, "click", type));
    }


    /**
     * 吐槽点赞
     */
    public static String sendPraiseUrl(Context mContext, String comicId, String tucaoId, String area) {
        // area goes out as image_id.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "tucao/sendPraise", ApiUrls.paramsWithCommon(mContext, false, "tucao_id", tucaoId, "image_id", area, "comic_id", comicId));
    }

    /**
     * 吐槽举报
     */
    public static String reportTuCaoUrl(Context mContext, String comic_id, String tucao_id, int report_type, String content) {
        // Sends tucao_id, report_type, comic_id and content.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "tucao/reportTuCao", ApiUrls.paramsWithCommon(mContext, false, "tucao_id", tucao_id, "report_type", report_type, "comic_id", comic_id, "content", content));
    }

    /**
     * 社区话题接口
     */
    public static String recommendTagUrl(Context mContext) {
        // Common fields only.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "community/recommendTag", ApiUrls.paramsWithCommon(mContext, false));
    }

    /**
     * 搜索接口
     */
    public static String communitySearchRelativeUrl(Context context, String inputText, int isCommunity) {
        // isCommunity goes out as 'type'.
        return ApiUrls.buildPathUrl(ApiUrls.apiBase, "search/communityRelative", ApiUrls.paramsWithCommon(context, false, "inputText", inputText, "type", isCommunity));
    }

    /**
     * 添加话题接口
     */
    public static String tagAddUrl(Context context, String tag_name) {
        // tag_name is URL-encoded.
        return buildPathUrl(apiBase, "tag/tagAdd", paramsWithCommon(context, false, "tag_name", tag_name));
    }

    public static String communityAddUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "community/communityAdd", paramsWithCommon(context, false));
    }
    /*社区上传图片*/
    public static String communityImageUploadUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "community/imageUpload", paramsWithCommon(context, false));
    }

    public static String communityInfoUrl(Context context, String community_id) {
        // The leading '/' in the path is kept.
        return buildPathUrl(apiBase, "/community/getCommunityInfo", paramsWithCommon(context, false, "community_id", community_id));
    }

    /**
     * 评论获取接口
     */
    public static String commCommentListUrl(Context mContext, String comment_id, String communityId, int isHot, int page) {
        // comment_id goes out as community_id, communityId as thread_id and isHot as argCon, as
        // written here.
        return buildPathUrl(
                apiBase,
                "/commComment/list",
                paramsWithCommon(
                        mContext,
                        false,
                        "community_id",
                        comment_id,
                        "thread_id",
                        communityId,
                        "argCon",
                        isHot,
                        "page",
                        page));
    }

    /**
     * 社区点赞接口
     */
    public static String communityPraiseUrl(Context context, String community_id) {
        // communityLikeUrl builds the same URL for the same id.
        return buildPathUrl(apiBase, "/community/communityPraise", paramsWithCommon(context, false, "community_id", community_id));
    }

    /**
     * 社区用户接口
     */
    public static String peopleUrl(Context context, long communityId) {
        // communityId goes out as people_id.
        return buildPathUrl(apiBase, "/People/people", paramsWithCommon(context, false, "people_id", communityId));
    }

    public static String updatePeopleUrl(Context context, boolean isPeopleFlag, String peopleId) {
        // Sends only the common fields.
        return buildPathUrl(apiBase, "/People/updatePeople", paramsWithCommon(context, false));
    }

    /**
     * 社区举报接口
     */
    public static String communityReportUrl(Context mContext, String communityId, int report_type, String content) {
        // Sends community_id, report_type and content to the community report path.
        return buildPathUrl(apiBase, "/report/communityReport", paramsWithCommon(mContext, false, "community_id", communityId, "report_type", report_type, "content", content));
    }

    /**
     * 社区评论举报接口
     */
    public static String commentReportUrl(Context context, String comment_id, int report_type, String content) {
        // This String-id overload posts to report/commentReport, not the comment/commentReport
        // path of the long-id overload.
        return buildPathUrl(apiBase, "/report/commentReport", paramsWithCommon(context, false, "comment_id", comment_id, "report_type", report_type, "content", content));
    }

    public static String commCommentCreateUrl(Context context, String community_id, String reply_id, String id, String comment) {
        // reply_id goes out as parent_id; replyCommentId is added only when id is non-empty.
        if (TextUtils.isEmpty(id)) {
            return buildPathUrl(apiBase, "/commComment/create", paramsWithCommon(context, false, "parent_id", reply_id, "community_id", community_id, "content", comment));
        }
        return buildPathUrl(apiBase, "/commComment/create", paramsWithCommon(context, false, "parent_id", reply_id, "community_id", community_id, "replyCommentId", id, "content", comment));
    }

    /**
     * 社区评论点赞接口
     */
    public static String commentPraiseUrl(Context context, String comment_id, String target) {
        // target goes out as 'type'.
        return buildPathUrl(apiBase, "/commComment/commentPraise", paramsWithCommon(context, false, "comment_id", comment_id, "type", target));
    }

    /**
     * 社区点赞接口
     */
    public static String communityLikeUrl(Context context, String community_id) {
        // Builds the same URL as communityPraiseUrl.
        return buildPathUrl(apiBase, "/community/communityPraise", paramsWithCommon(context, false, "community_id", community_id));
    }

    /**
     * 社区删除接口
     */
    public static String communityDelUrl(Context context, String community_id) {
        // community_id and the common fields.
        return buildPathUrl(apiBase, "/community/communityDel", paramsWithCommon(context, false, "community_id", community_id));
    }

    /**
     * 社区置顶
     */
    public static String communityUpUrl(Context context, String community_id, int isTop) {
        // isTop goes out as is_up.
        return buildPathUrl(apiBase, "/community/communityUp", paramsWithCommon(context, false, "community_id", community_id, "is_up", isTop));
    }

    /**
     * 社区评论删除接口
     */
    public static String deleteCommunityCommentUrl(Context context, String comment_id) {
        // comment_id and the common fields.
        return buildPathUrl(apiBase, "/commComment/delComment", paramsWithCommon(context, false, "comment_id", comment_id));
    }

    /**
     * 社区二级评论刷新
     */
    public static String commentReplyListNewUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "/commComment/replyListNew");
    }

    public static final String userCommunityListUrl(Context mContext, long user_id) {
        // user_id is a long and renders as digits.
        return buildPathUrl(apiBase, "/community/getCommunityListByUser", paramsWithCommon(mContext, false, "user_id", user_id));
    }

    /**
     * 粉丝列表
     */
    public static String fansUrl(int people_id) {

        // Uses buildParams only, so only people_id is sent.
        return buildPathUrl(apiBase, "People/fans", buildParams("people_id", people_id));
    }

    /**
     * 关注列表
     */
    public static String followsUrl(int people_id) {

        // Same as fansUrl on the follows path.
        return buildPathUrl(apiBase, "People/follows", buildParams("people_id", people_id));
    }

    /**
     * 热门话题
     */
    public static String hotTagUrl(Context context, int isOne, int page) {
        // page is sent only when isOne is non-zero.
        if (isOne == 0) {
            return buildPathUrl(apiBase, "search/getHotTag", paramsWithCommon(context, false));
        }
        return buildPathUrl(apiBase, "search/getHotTag", paramsWithCommon(context, false, "page", page));
    }

    /**
     * 搜索相关
     */
    public static String communitySearchUrl(int type, String inputText) {

        // Uses buildParams only: type and inputText.
        return buildPathUrl(apiBase, "search/communitySearch", buildParams("type", type, "inputText", inputText));
    }

    /**
     * 社区列表接口
     */
    public static String communityListUrl(Context context, int isOne) {
        // isOne goes out as nav_id.
        return buildPathUrl(apiBase, "community/communityList", paramsWithCommon(context, false, "nav_id", isOne));
    }

    /**
     * 社区列表搜索接口
     */
    public static String communityListByTagUrl(Context context, String tagId, int useFlag) {
        // tagId goes out as tag_id and useFlag as sort.
        return buildPathUrl(apiBase, "community/getCommunityListByTag", paramsWithCommon(context, false, "tag_id", tagId, "sort", useFlag));
    }

    /**
     * 关注接口
     */
    public static String followingUrl(Context context, boolean isFollowing, int people_id) {
        // isFollowing,true = 关注      false = 取消关注

        if (isFollowing)
            return buildPathUrl(apiBase, "People/following", paramsWithCommon(context, false, "people_id", people_id, "act", "add"));

        // Reached when isFollowing is false; the only difference from the add branch is
        // act=remove.
        return buildPathUrl(apiBase, "People/following", paramsWithCommon(context, false, "people_id", people_id, "act", "remove"));
    }

    /**
     * 推荐关注接口
     */
    public static String defaultFollowUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "community/getDefaultFollow");
    }


/********************************小说接口*******************************************************************/

    /**
     * 小说详情接口
     */
    public static String novelDetailUrl(Context context, int novelId) {
        // novelId goes out as novel_id.
        return buildPathUrl(apiBase, "novel/novel/detail", paramsWithCommon(context, false, "novel_id", novelId));
    }

    /**
     * 小说阅读接口
     */
    public static String chapterDetailUrl(Context context, int novelId, int chapterId) {
        // Sends novel_id and chapter_id with the common fields.
        return buildPathUrl(apiBase, "novel/chapter/detail", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }
    /**
     * 小说审核中章节接口
     */
    public static String chapterPublishAuthUrl(Context context, int novelId, int chapterId) {
        // Same ids as chapterDetailUrl; the leading '/' in the path is kept.
        return buildPathUrl(apiBase, "/novel/chapter/publishAuth", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }

    /**
     * 小说阅读记录接口
     */
    public static String novelReadAddUrl(Context context) {

        // Common fields only.
        return buildPathUrl(apiBase, "novel/read/add", paramsWithCommon(context, false));
    }

    /** 同 novelReadAddUrl */
    public static String getBookReadLogUrl(Context context) {
        return novelReadAddUrl(context);
    }

    public static String paraListUrl(Context context, String level2Id, int type) {
        // level2Id goes out as paraId and type as argCon.
        return buildPathUrl(apiBase, "novel/comment/paraList", paramsWithCommon(context, false, "paraId", level2Id, "argCon", type));
    }

    public static String paraCreateUrl(Context context) {

        // Paragraph comment create, praise and delete send only the common fields.
        return buildPathUrl(apiBase, "novel/comment/paraCreate", paramsWithCommon(context, false));
    }

    /**
     * 小说评论点赞页
     */
    public static String paraPraiseUrl(Context context) {
        return buildPathUrl(apiBase, "novel/comment/praise", paramsWithCommon(context, false));
    }

    /**
     * 小说评论删除页
     */
    public static String paraDeleteUrl(Context context) {

        return buildPathUrl(apiBase, "novel/comment/delete", paramsWithCommon(context, false));
    }

    /**
     * 小说举报
     */
    public static String novelReportUrl(Context context, int reportObjectId, int reportType, String content) {
        // reportObjectId goes out as novel_id.
        return buildPathUrl(apiBase, "report/novelReport", paramsWithCommon(context, false, "novel_id", reportObjectId,"report_type",reportType,"content", content));
    }

    /**
     * 小说章节举报
     */
    public static String novelChapterReportUrl(Context context, int novelId, int textId, int reportType, String content) {
        // textId goes out as chapter_id.
        return buildPathUrl(apiBase, "report/novelChapterReport", paramsWithCommon(context, false, "novel_id", novelId,"chapter_id",textId,"report_type",reportType,"content", content));
    }

    /**
     * 小说评论举报
     */
    public static String novelCommentReportUrl(Context context, String reportObject, int reportType, String content) {
        // reportObject goes out as comment_id.
        return buildPathUrl(apiBase, "report/novelCommentReport", paramsWithCommon(context, false, "comment_id", reportObject,"report_type",reportType,"content", content));
    }

    /**
     * 小说创建接口
     */
    public static String novelCreateUrl(Context context) {
        // Novel create and update send only the common fields.
        return buildPathUrl(apiBase, "novel/novel/create", paramsWithCommon(context, false));
    }

    /**
     * 小说更新接口
     */
    public static String novelUpdateUrl(Context context) {
        return buildPathUrl(apiBase, "novel/novel/update", paramsWithCommon(context, false));
    }

    /**
     * 小说编辑页面接口
     */
    public static String novelEditDetailUrl(Context context, int novelId) {
        // novel_id and the common fields; the leading '/' is kept.
        return buildPathUrl(apiBase, "/novel/novel/editDetail", paramsWithCommon(context, false, "novel_id", novelId));
    }

    public static String defaultCoverUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "/novel/novel/defaultCover", paramsWithCommon(context, false));
    }

    public static String chapterCreateUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "novel/chapter/create", paramsWithCommon(context, false));
    }

    public static String chapterEditDetailUrl(Context context, int novelId, int chapterId) {
        // The chapter edit, publish, audit and remove builders all send novel_id and chapter_id
        // with the common fields.
        return buildPathUrl(apiBase, "novel/chapter/editDetail", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }

    public static String chapterPublishUrl(Context context, int novelId, int chapterId) {
        return buildPathUrl(apiBase, "novel/chapter/publish", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }

    public static String chapterAuditUrl(Context context, int novelId, int chapterId) {
        return buildPathUrl(apiBase, "novel/chapter/audit", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }

    public static String novelAuthorWorksUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "novel/novel/authorWorks", paramsWithCommon(context, false));
    }

    public static String chapterSaveUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "novel/chapter/save", paramsWithCommon(context, false));
    }

    public static String novelTagListUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "novel/tag/list", paramsWithCommon(context, false));
    }

    public static String chapterRemoveUrl(Context context, int novelId, int chapterId) {
        return buildPathUrl(apiBase, "novel/chapter/remove", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }

    public static String novelCommentListUrl(long argName, int argValue) {
        // argName is a long sent as novelId; uses buildParams only.
        return buildPathUrl(apiBase, "novel/comment/novelList", buildParams("novelId", argName, "argCon", argValue));
    }

    public static String novelReplyListUrl(String argName, int argValue) {
        // argName goes out as parentId, again with no common fields.
        return buildPathUrl(apiBase, "novel/comment/replyListNew", buildParams("parentId", argName, "argCon", argValue));
    }

    public static String novelCommentCreateUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "novel/comment/novelCreate", paramsWithCommon(context, false));
    }

    public static String novelRecommendListUrl() {
        // A bare '?' URL with no common fields.
        return buildPathUrlNoParams(apiBase, "novel/recommend/getNovelRecommendList");
    }

    //小说回复
    public static String novelReplyUrl(Context context) {
        return buildPathUrl(apiBase, "novel/comment/reply", paramsWithCommon(context, false));
    }

    //小说评论
    public static String novelReplyAtUrl(Context context) {
        return buildPathUrl(apiBase, "novel/comment/replyAt", paramsWithCommon(context, false));
    }

    public static String soundMoreListUrl(Context context) {
        // argName is the constant 'sound'.
        return buildPathUrl(apiBase, "soundRecommend/getSoundMoreList", paramsWithCommon(context, false, "argName", "sound"));
    }

    public static String adConfUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "ad/adConf", paramsWithCommon(context, false));
    }

    public static String novelChapterPriceUrl(Context context, int novelId, int chapterId) {
        // Sends novel_id and chapter_id with the common fields.
        return buildPathUrl(apiBase, "novel/buyChapter/getPrice", paramsWithCommon(context, false, "novel_id", novelId, "chapter_id", chapterId));
    }

    public static String novelChapterBuyUrl(Context context, boolean isAutoRecharge, int novelId, String chapterId) {
        // isAutoRecharge renders as 'true' or 'false' under is_subscribe, and chapterId goes out
        // as order_id; a timestamp is included.
        return buildPathUrl(apiBase, "novel/buyChapter/buy", paramsWithCommon(context, true, "is_subscribe", isAutoRecharge,
                "novel_id", novelId, "order_id", chapterId));
    }

    public static String paraEditUrl(Context context) {
        return buildPathUrl(apiBase, "novel/novelPara/editPara", paramsWithCommon(context, false));
    }

    public static String recommendHeadUrl(Context context, String sTime) {
        // sTime is sent as an encoded string.
        return buildPathUrl(apiBase, "Recommend/head", paramsWithCommon(context, false, "sTime", sTime));
    }

    public static String pushSetUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "pushSet/getSet", paramsWithCommon(context, false));
    }

    public static String pushSetUpdateUrl(Context context, Object... chars) {
        // chars is passed on as the varargs array itself, so buildParams pairs its items key,
        // value as if listed inline: ('comment', 1) sends comment=1.
        return buildPathUrl(apiBase, "pushSet/updateSet", paramsWithCommon(context, false, chars));
    }

    public static String memberOffCheckUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "memberOff/check", paramsWithCommon(context, false));
    }

    /**
     * 注销短信验证码接口
     */
    public static String memberOffSendCodeUrl(Context context, String type, String account) {
        // type must not be null, since equals is called on it; "phone" sends account as
        // phone_number, any other type sends it as email.
        String phone = "phone_number";
        if(type.equals("phone")){
            phone = "phone_number";
        }else{
            phone = "email";
        }
        return buildPathUrl(apiBase, "memberOff/sendCode", paramsWithCommon(context, false,"type", type,phone, account));
    }

    /**
     * 注销接口
     */
    public static String memberOffUrl(Context context, String type, String code) {
        // type and code are both sent as encoded strings.
        return buildPathUrl(apiBase, "memberOff/off", paramsWithCommon(context, false,"type", type,"code", code));
    }

    /**
     * 社区接口
     */
    public static String comicCommunityUrl(Context context, int comic_id) {
        // comic_id and the common fields.
        return buildPathUrl(apiBase, "community/comicCommunity", paramsWithCommon(context, false,"comic_id", comic_id));
    }

    /**
     * 文本检查接口
     */
    public static String textCensorUrl(Context context, String content) {
        // content is URL-encoded into the query, so the URL grows with the text.
        return buildPathUrl(apiBase, "censor/textCensor", paramsWithCommon(context, false,"content", content));
    }


    public static String systemConfigUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "system/config", paramsWithCommon(context, false));
    }

    /**
     * 动态详情页投票列表接口
     */
    public static String ticketInfoUrl(Context context, int comic_id) {
        // comic_id with a timestamp.
        return buildPathUrl(apiBase, "ticket/getTicketInfo", paramsWithCommon(context,true,"comic_id", comic_id));
    }

    public static String lastMonthTicketUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "ticket/getLastMonth", paramsWithCommon(context,false));
    }
    /**
     * 用户打赏信息接口
     */
    public static String userRewardInfoUrl(Context context, int comic_id) {
        // comic_id without a timestamp.
        return buildPathUrl(apiBase, "ticket/getUserRewardInfo", paramsWithCommon(context,false,"comic_id", comic_id));
    }

    /**
     * 地址列表接口
     */
    public static String addressListUrl(Context context) {
        // The leading '/' is kept.
        return buildPathUrl(apiBase, "/member/getAddressList", paramsWithCommon(context,false));
    }

    /**
     * 地址维护接口
     */
    public static String updateUserAddressUrl(Context context,boolean isAdd, String addressId, String name, String phone,
                                              String province, String city, String area, String address,
                                              String isDefalt, String status) {
        // When isAdd is true, both the 'id' key and addressId are replaced with empty strings
        // before pairing; isDefalt goes out as is_default.
        String idKey = "id";
        if(isAdd){
            idKey = "";
            addressId = "";
        }
        return buildPathUrl(apiBase, "/member/updateUserAddress",
                paramsWithCommon(context,false,
                        idKey, addressId,
                        "name", name,
                        "phone", phone,
                        "province", province,
                        "city", city,
                        "area", area,
                        "address", address,
                        "is_default",isDefalt,
                        "status", status));
    }

    /**
     * 删除地址接口
     */
    public static String deleteAddressUrl(Context context, String addressId) {
        // addressId goes out under the camel-case key addressId.
        return buildPathUrl(apiBase, "/member/deleteAddress", paramsWithCommon(context,false,"addressId", addressId));
    }

    /*新手币总金额（个人中心接口）*/
    public static String voucherTotalUrl(Context context){
        // Common fields only.
        return buildPathUrl(apiBase, "purse/voucherTotal", paramsWithCommon(context,false));
    }

    /*冻结新手币列表（分页）*/
    public static String voucherListByTypeUrl(Context context, String coupon_type, int status){
        // coupon_type must not be null; "useVoucher" selects purse/useVoucher with status only,
        // any other value selects purse/getUnUsedVoucher with status and coupon_type.
        if(!coupon_type.equals("useVoucher")){
            return buildPathUrl(apiBase, "purse/getUnUsedVoucher", paramsWithCommon(context,false,"status", status, "coupon_type", coupon_type));
        }else{
            return buildPathUrl(apiBase, "purse/useVoucher", paramsWithCommon(context,false,"status", status));
        }
    }

    public static String scoreTaskAddUrl(Context context, String comic_id, String chapter_id, String goal_type) {
        // Sends comic_id, chapter_id and goal_type; the leading '/' in the path is kept.
        return buildPathUrl(apiBase, "/ScoreTask/add", paramsWithCommon(context,false,"comic_id", comic_id,"chapter_id", chapter_id,"goal_type", goal_type));
    }

    /**
     * 创作共享协议(CC协议)
     * */
    public static String getCreativeCommonsUrl(int protocol, int useWays) {

        // protocol 1, 2 and 3 pick the Creative Commons attribution, no-derivatives and
        // share-alike families, and useWays 2 picks the non-commercial form within each.
        if (protocol == 1) {
            if (useWays == 1) {
                return "https://creativecommons.org/licenses/by/4.0/deed.zh";
            } else if (useWays == 2) {
                return "https://creativecommons.org/licenses/by-nc/4.0/deed.zh";
            }
        } else if (protocol == 2) {
            if (useWays == 1) {
                return "https://creativecommons.org/licenses/by-nd/4.0/deed.zh";
            } else if (useWays == 2) {
                return "https://creativecommons.org/licenses/by-nc-nd/4.0/deed.zh";
            }
        } else if (protocol == 3) {
            if (useWays == 1) {
                return "https://creativecommons.org/licenses/by-sa/4.0/deed.zh";
            } else if (useWays == 2) {
                return "https://creativecommons.org/licenses/by-nc-sa/4.0/deed.zh";
            }
        }
        // Any other protocol or useWays, such as 0, gives an empty string rather than null.
        return "";
    }

    /*分类页面*/
    public static String getCartoonListUrl() {
        return "https://m.comicsite.example/wap/cartoon/list";
    }
    /*签到说明*/
    public static String getSignShowUrl() {
        return "http://m.comicsite.example/wap/member/signShow";
    }
    public static String getWangjingUrl() {
        return "http://www.comicsite.example/z/zt/wangjing/index.html";
    }
    /*网纵公约接口*/
    public static String getPolicyUrl() {
        return "https://m.comicsite.example/wap/activity/policyNew";
    }
    /*用户协议*/
    public static String getUserProtocolUrl() {
        return "https://m.comicsite.example/wap/Activity/UserProtocol";
    }
    /*原创投稿*/
    public static String getOriginalClauseUrl() {
        return "https://www.comicsite.example/z/original_clause.html";
    }
    /*招賢納士*/
    public static String getJoinUsUrl() {
        return "http://www.comicsite.example/z/zt/join_us/index.html";
    }
    /*联机游戏*/
    public static String getGameIndexUrl() {
        return "http://m.game.comicsite.example/app_index.html";
    }
    /*关于我们*/
    public static String getAboutUsUrl() {
        return "http://www.comicsite.example/z/zt/about_us/index.html";
    }
    /*原创投稿非https*/
    public static String getOriginalClauseHttpUrl() {
        return "http://www.comicsite.example/z/original_clause.html";
    }
    public static String getActivity2Url(Context context) {
        // Returns a constant URL that already ends with '?', ready for a query to be appended.
        return "http://web.app.comicsite.example/activity/2.html?";
    }

    // ---------------------------------------------------------------- 调用方使用的其它名字，转给同一接口

    /** 同 communityReportUrl */
    public static String buildCommunityReportUrl(Context mContext, String communityId, int report_type, String content) {
        return communityReportUrl(mContext, communityId, report_type, content);
    }

    /** 同 novelChapterReportUrl */
    public static String buildNovelChapterReportUrl(Context context, int novelId, int textId, int reportType, String content) {
        return novelChapterReportUrl(context, novelId, textId, reportType, content);
    }

    /** 同 commentReportUrl */
    public static String buildCommunityCommentReportUrl(Context context, String comment_id, int report_type, String content) {
        // Resolves to the String-id commentReportUrl, which posts to report/commentReport.
        return commentReportUrl(context, comment_id, report_type, content);
    }

    /** 同 comicReportUrl */
    public static String buildComicImageReportUrl(Context context, String comic_id, String image_id, String report_pos, int report_type, String content) {
        return comicReportUrl(context, comic_id, image_id, report_pos, report_type, content);
    }

    /** 同 reportTuCaoUrl */
    public static String buildTucaoReportUrl(Context mContext, String comic_id, String tucao_id, int report_type, String content) {
        return reportTuCaoUrl(mContext, comic_id, tucao_id, report_type, content);
    }

    /** 同 commentReportUrl */
    public static String buildThreadReportUrl(Context context, long threadId, long commentId, int reportType, String trim) {
        // Resolves to the long-id commentReportUrl, which posts to comment/commentReport rather
        // than the community report path.
        return commentReportUrl(context, threadId, commentId, reportType, trim);
    }

    /** 同 scoreTaskAddUrl */
    public static String getCommitScoreTaskUrl(Context context, String comic_id, String chapter_id, String goal_type) {
        return scoreTaskAddUrl(context, comic_id, chapter_id, goal_type);
    }

    /** 同 commentAddUrl */
    public static String buildThreadCommentUrl(Context mContext, long threadId, long objectId, int giftId, int ticketNum) {
        // With int arguments Java picks this overload over the all-long one below, since (long,
        // long, int, int) is more specific; pass longs for the last two to reach the reply
        // version.
        return commentAddUrl(mContext, threadId, objectId, giftId, ticketNum);
    }

    /** 同 replyToReplyUrl */
    public static String buildThreadCommentUrl(Context mContext, long thread_id, long object_id, long comment_id, long reply) {
        // Reached only when the last two arguments are long or wider than int.
        return replyToReplyUrl(mContext, thread_id, object_id, comment_id, reply);
    }

    /** 同 adConfUrl */
    public static String getAdConfigUrl(Context context) {
        return adConfUrl(context);
    }

    /** 同 addressListUrl */
    public static String getAddressListUrl(Context context) {
        return addressListUrl(context);
    }

    /** 同 bindingMobileUrl */
    public static String getBindMobileUrl(Context context) {
        return bindingMobileUrl(context);
    }

    /** 同 bindingMobileUrl */
    public static String getBindPhoneUrl(Context context) {
        return bindingMobileUrl(context);
    }

    /** 同 bindingMobileSetPasswordUrl */
    public static String getSetPasswordUrl(Context context) {
        return bindingMobileSetPasswordUrl(context);
    }

    /** 同 chapterAuditUrl */
    public static String getChapterAuditUrl(Context context, int novelId, int chapterId) {
        return chapterAuditUrl(context, novelId, chapterId);
    }

    /** 同 chapterCreateUrl */
    public static String getChapterCreateUrl(Context context) {
        return chapterCreateUrl(context);
    }

    /** 同 chapterEditDetailUrl: its one caller, the author's chapter editor BookEditFragment, loads a chapter to edit */
    public static String getChapterDetailUrl(Context context, int novelId, int chapterId) {
        return chapterEditDetailUrl(context, novelId, chapterId);
    }

    /** 同 chapterPublishUrl */
    public static String getChapterPublishUrl(Context context, int novelId, int chapterId) {
        return chapterPublishUrl(context, novelId, chapterId);
    }

    /** 同 chapterDetailUrl: its one caller, the novel reader's BookLoadDataManager, passes a novel id */
    public static String getChapterUrl(Context mContext, long novelId, long chapterId) {
        // The ids are cast to int, so values beyond the int range wrap: 4294967297L becomes 1.
        return chapterDetailUrl(mContext, (int) novelId, (int) chapterId);
    }

    /** 同 chapterListUrl */
    public static String getChaptersUrl(Context mContext, long comicId) {
        return chapterListUrl(mContext, comicId);
    }

    /** 同 comicPriceUrl */
    public static String getComicPriceUrl(Context mContext) {
        return comicPriceUrl(mContext);
    }

    /** 同 communityInfoUrl */
    public static String getCommunityDetailUrl(Context context, String community_id) {
        return communityInfoUrl(context, community_id);
    }

    /** 同 communityLikeUrl */
    public static String getCommunityLikeUrl(Context context, String community_id) {
        // The one-id form likes a post; the two-argument overload below likes a comment.
        return communityLikeUrl(context, community_id);
    }

    /** 同 commentPraiseUrl */
    public static String getCommunityLikeUrl(Context context, String comment_id, String target) {
        return commentPraiseUrl(context, comment_id, target);
    }

    /** 同 communityListUrl */
    public static String getCommunityListUrl(Context context, int isOne) {
        return communityListUrl(context, isOne);
    }

    /** 同 communityImageUploadUrl */
    public static String getCommunityUploadUrl(Context context) {
        return communityImageUploadUrl(context);
    }

    /** 同 communityAddUrl */
    public static String getCommunityReleaseUrl(Context context) {
        return communityAddUrl(context);
    }

    /** 同 commCommentListUrl */
    public static String getCommunityCommentsUrl(Context mContext, String comment_id, String communityId, int isHot, int page) {
        return commCommentListUrl(mContext, comment_id, communityId, isHot, page);
    }

    /** 同 deleteAddressUrl */
    public static String getDeleteAddressUrl(Context context, String addressId) {
        return deleteAddressUrl(context, addressId);
    }

    /** 同 deleteCommentUrl */
    public static String getDeleteCommentUrl(Context mContext, int object_id, int thread_id, int comment_id) {
        return deleteCommentUrl(mContext, object_id, thread_id, comment_id);
    }

    /** 同 deleteCommunityCommentUrl */
    public static String getDeleteCommunityCommentUrl(Context context, String comment_id) {
        return deleteCommunityCommentUrl(context, comment_id);
    }

    /** 同 deleteReplyUrl */
    public static String getDeleteReplyUrl(Context mContext, int object_id, int thread_id, int parent_id, int comment_id) {
        return deleteReplyUrl(mContext, object_id, thread_id, parent_id, comment_id);
    }

    /** 同 fansUrl */
    public static String getFansUrl(int people_id) {
        return fansUrl(people_id);
    }

    /** 同 followsUrl */
    public static String getFollowsUrl(int people_id) {
        return followsUrl(people_id);
    }

    /** 同 followingUrl */
    public static String getFollowUrl(Context context, boolean isFollowing, int people_id) {
        return followingUrl(context, isFollowing, people_id);
    }

    /** 同 addFavoriteUrl */
    public static String getFavoriteAddUrl(Context mContext, boolean isU17) {
        return addFavoriteUrl(mContext, isU17);
    }

    /** 同 delFavoriteUrl */
    public static String getFavoriteDeleteUrl(Context mContext, boolean isU17) {
        return delFavoriteUrl(mContext, isU17);
    }

    /** 同 favRecommendUrl */
    public static String getFavoriteRecommendUrl(Context context) {
        return favRecommendUrl(context);
    }

    /** 同 freezeDayUrl */
    public static String getFrozenDayUrl(Context context) {
        return freezeDayUrl(context);
    }

    /** 同 guessLikeComicUrl */
    public static String getGuessLikeUrl(Context mContext, String device_id, int comic_id) {
        return guessLikeComicUrl(mContext, device_id, comic_id);
    }

    /** 同 updateMessageStatusUrl */
    public static String getMessageReadUrl(Context mContext, int type, int msgId) {
        return updateMessageStatusUrl(mContext, type, msgId);
    }

    /** 同 voteListUrl */
    public static String getMyVoteListUrl(int type) {
        // The common fields come from AppConfig.getContext().
        return voteListUrl(type);
    }

    /** 同 novelCommentCreateUrl */
    public static String getNovelCommentUrl(Context context) {
        return novelCommentCreateUrl(context);
    }

    /** 同 novelDetailUrl */
    public static String getNovelDetailUrl(Context context, int novelId) {
        return novelDetailUrl(context, novelId);
    }

    /** 同 sealImageUrl */
    public static String getSealImageComicUrl(Context mContext) {
        return sealImageUrl(mContext);
    }

    /** 同 sealImageDetailOnUrl */
    public static String getSealImageOpenUrl(Context mContext, int comic_id) {
        return sealImageDetailOnUrl(mContext, comic_id);
    }

    /** 同 sealImageDetailOffUrl */
    public static String getSealImageListUrl(Context mContext, int comic_id) {
        // Returns the state=0 seal detail URL.
        return sealImageDetailOffUrl(mContext, comic_id);
    }

    /** 同 signInfoUrl */
    public static String getSignInfoUrl(Context mContext) {
        return signInfoUrl(mContext);
    }

    /** 同 specialUrl */
    public static String getSpecialListUrl() {
        return specialUrl();
    }

    /** 同 specialComicListUrl */
    public static String getSpecialUrl(int specialId, int isComment) {
        // Calls the overload without Context, so no common fields are sent.
        return specialComicListUrl(specialId, isComment);
    }

    /** 同 subscribeListUrl */
    public static String getSubscribeUrl() {
        // The no-argument form gives a bare '?' URL.
        return subscribeListUrl();
    }

    /** 同 systemConfigUrl */
    public static String getSwitchConfigUrl(Context context) {
        return systemConfigUrl(context);
    }

    /** 同 ticketLogUrl */
    public static String getTicketUrl(Context context) {
        return ticketLogUrl(context);
    }

    /** 同 todayItemUrl */
    public static String getTodayHtmlUrl(int itemId) {
        return todayItemUrl(itemId);
    }

    /** 同 memberOffCheckUrl */
    public static String getUnregistionCheckUrl(Context context) {
        return memberOffCheckUrl(context);
    }

    /** 同 getRefreshInfoUrl */
    public static String getUserInfoUrl(Context mContext) {
        return getRefreshInfoUrl(mContext);
    }

    /** 同 userMessageCountUrl */
    public static String getUserMessageCountUrl(Context mContext) {
        return userMessageCountUrl(mContext);
    }

    /** 同 userMessageListUrl */
    public static String getUserMessageUrl(Context mContext, int argValue) {
        return userMessageListUrl(mContext, argValue);
    }

    /** 同 voteSubmitUrl */
    public static String getVoteUrl(Context mContext, long vote_id, String vote_option) {
        return voteSubmitUrl(mContext, vote_id, vote_option);
    }

    /** 同 voucherTotalUrl */
    public static String getCouponTotalUrl(Context context) {
        return voucherTotalUrl(context);
    }

    /** 同 voucherListByTypeUrl */
    public static String getCouponListUrl(Context context, String coupon_type, int status) {
        return voucherListByTypeUrl(context, coupon_type, status);
    }

    /** 同 lastMonthTicketUrl */
    public static String getLastMonthRankUrl(Context context) {
        return lastMonthTicketUrl(context);
    }

    /** 同 hotKeywordsNewUrl */
    public static String getHotSearchUrl(Context mContext, int con, int page) {
        return hotKeywordsNewUrl(mContext, con, page);
    }

    /** 同 searchRelativeUrl */
    public static String getSearchHintUrl(Context mContext, String searchContent) {
        return searchRelativeUrl(mContext, searchContent);
    }

    /** 同 searchResultUrl */
    public static String getComicSearchUrl(String inputText, int type) {
        return searchResultUrl(inputText, type);
    }

    /** 同 detailRealtimeUrl */
    public static String getComicRealtimeUrl(Context mContext, long comicId) {
        return detailRealtimeUrl(mContext, comicId);
    }

    /** 同 detailStaticUrl */
    public static String getComicDetailUrl(Context mContext, long comicId) {
        return detailStaticUrl(mContext, comicId);
    }

    /** 同 novelMoreListUrl */
    public static String getBookMoreListUrl(String argName, int argValue) {
        return novelMoreListUrl(argName, argValue);
    }

    /** 同 novelCommentListUrl */
    public static String getBookCommentUrl(long argName, int argValue) {
        // This (long, int) form lists comments; the Context overload below creates one.
        return novelCommentListUrl(argName, argValue);
    }

    /** 同 novelCommentCreateUrl */
    public static String getBookCommentUrl(Context context) {
        return novelCommentCreateUrl(context);
    }

    /** 同 novelTagListUrl */
    public static String getBookTagsUrl(Context context) {
        return novelTagListUrl(context);
    }

    /** 同 soundMoreListUrl */
    public static String getBookSoundUrl(Context context) {
        return soundMoreListUrl(context);
    }

    /** 同 novelCreateUrl */
    public static String getCreateNovelUrl(Context context) {
        return novelCreateUrl(context);
    }

    /** 同 novelUpdateUrl */
    public static String getEditNovelUrl(Context context) {
        return novelUpdateUrl(context);
    }

    /** 同 chapterSaveUrl */
    public static String getChapterUpdateUrl(Context context) {
        return chapterSaveUrl(context);
    }

    /** 同 novelChapterPriceUrl */
    public static String getBookPriceUrl(Context context, int novelId, int chapterId) {
        return novelChapterPriceUrl(context, novelId, chapterId);
    }

    /** 同 openLoginUrl */
    public static String getThirdPartyLoginUrl(Context mContext, String open_id, String access_token, String site_mark) {
        return openLoginUrl(mContext, open_id, access_token, site_mark);
    }

    /** 同 comicRemindDelUrl */
    public static String getCancelComicNoticeUrl(Context mContext, int comic_id) {
        return comicRemindDelUrl(mContext, comic_id);
    }

    /** 同 comicRemindListUrl */
    public static String getComicNoticeListUrl(Context mContext) {
        return comicRemindListUrl(mContext);
    }

    /** 同 sortFeedBackUrl */
    public static String getClassifyFeedbackUrl(Context mContext) {
        return sortFeedBackUrl(mContext);
    }

    /** 同 deviceUpdateUrl */
    public static String getDeviceOperationUrl(Context context, String client_id, int status) {
        return deviceUpdateUrl(context, client_id, status);
    }

    /** 同 changeMasterDeviceUrl */
    public static String getBindDeviceUrl(Context context, String phonecheckcode, int isFirst) {
        return changeMasterDeviceUrl(context, phonecheckcode, isFirst);
    }

    /** 同 monthPayCodeUrl */
    public static String getPhoneCodeUrl(Context mContext, String mobile, String signType, int comic_id) {
        return monthPayCodeUrl(mContext, mobile, signType, comic_id);
    }

    /** 同 buyAvgUrl */
    public static String getAvgPayUrl(Context context, int avgGameId) {
        return buyAvgUrl(context, avgGameId);
    }

    /** 同 avgInfoUrl */
    public static String getAvgDataUrl(Context context, int avgGameId) {
        return avgInfoUrl(context, avgGameId);
    }

    /** 同 uploadLogUrl */
    public static String getThreadErrorUploadUrl(Context context, String errorInfo, String channel, String deviceInfo) {
        return uploadLogUrl(context, errorInfo, channel, deviceInfo);
    }

    /** 同 customCommentListUrl */
    public static String getCommentListUrl(Context context, int threadId, int page, int id) {
        return customCommentListUrl(context, threadId, page, id);
    }

    /** 同 customCommentAddUrl */
    public static String getCommentReplyUrl(Context context, int threadId, String comment) {
        return customCommentAddUrl(context, threadId, comment);
    }

    /** 同 onLineLikeUrl */
    public static String getCommentLikeUrl(Context mContext, int comment_id) {
        return onLineLikeUrl(mContext, comment_id);
    }

    /** 同 adLocatUrl */
    public static String getAdListUrl(Context context, int postId) {
        return adLocatUrl(context, postId);
    }

    /** 同 adLocatStrUrl */
    public static String getAdUrl(Context context, String postId) {
        return adLocatStrUrl(context, postId);
    }

    /** 同 adLocatUrl */
    public static String getAdUrl(Context context, int postId) {
        // The int overload sends the id as digits; the String overload above sends it URL-encoded.
        return adLocatUrl(context, postId);
    }

    /** 同 rechargeVipListUrl */
    public static String getVipRechargeRecordUrl() {
        return rechargeVipListUrl();
    }

    /** 同 alipayStatusUrl */
    public static String getOrderStatusUrl(Context mContext, String result2) {
        return alipayStatusUrl(mContext, result2);
    }

    /** 同 openLoginByMobileUrl：手机号加验证码登录 */
    public static String getCodeLoginUrl(Context mContext, String mobile, String phonecheckcode, String site_mark) {
        return openLoginByMobileUrl(mContext, mobile, phonecheckcode, site_mark);
    }

    /** 同 onLineLikeV4Url：评论投票/点赞 */
    public static String getCommentVoteUrl(Context mContext, long thread_id, String type, long comment_id, String object_type, int vote_type) {
        return onLineLikeV4Url(mContext, thread_id, type, comment_id, object_type, vote_type);
    }

    /** 同 commentPraiseUrl：社区评论点赞（type 为 add 或 del） */
    public static String getCommentFavoriteUrl(Context context, String comment_id, String type) {
        return commentPraiseUrl(context, comment_id, type);
    }

    /** 同 deleteCommunityCommentUrl */
    public static String getDeleteForwardCommentUrl(Context context, String comment_id) {
        return deleteCommunityCommentUrl(context, comment_id);
    }

    /** 同 paraPraiseUrl：小说段评点赞 */
    public static String getPraiseCommentUrl(Context context) {
        return paraPraiseUrl(context);
    }

    /** 同 paraDeleteUrl：删除小说段评 */
    public static String getDeleteBookCommentUrl(Context context) {
        return paraDeleteUrl(context);
    }

    /** 上传本地漫画收藏：同 addFavoriteUrl(context, true) */
    public static String getFavoriteSyncUrl(Context context) {
        // Always targets the comic favorites path.
        return addFavoriteUrl(context, true);
    }

    /** 同 tagAddUrl */
    public static String getAddTagUrl(Context context, String tag_name) {
        return tagAddUrl(context, tag_name);
    }

    /** 同 communityListByTagUrl */
    public static String getTagListUrl(Context context, String tagId, int useFlag) {
        return communityListByTagUrl(context, tagId, useFlag);
    }

    /** 同 communitySearchRelativeUrl */
    public static String getTagSearchUrl(Context context, String inputText, int isCommunity) {
        return communitySearchRelativeUrl(context, inputText, isCommunity);
    }

    /** 同 unsignUrl：关闭自动续费 */
    public static String getCloseAutoRenewUrl(Context mContext, int type) {
        return unsignUrl(mContext, type);
    }

    /** 同 readListUrl */
    public static String getComicReadRecordUrl(Context mContext) {
        return readListUrl(mContext);
    }

    /** 同 commentReportUrl(context, comment_id, report_type, content) */
    public static String buildReplyReportUrl(Context context, String comment_id, int report_type, String content) {
        // Resolves to the String-id commentReportUrl.
        return commentReportUrl(context, comment_id, report_type, content);
    }

    /** 同 paraListUrl */
    public static String getParagraphCommentUrl(Context context, String level2Id, int type) {
        return paraListUrl(context, level2Id, type);
    }

    /** 同 novelReplyAtUrl：回复回复，参数replyId */
    public static String getReplyUrl(Context context) {
        return novelReplyAtUrl(context);
    }

    /** 同 novelReplyUrl：回复评论，参数parentId */
    public static String getParentReplyUrl(Context context) {
        return novelReplyUrl(context);
    }

    /** 同 checkCodeUrl：图片验证码 */
    public static String getVerifyImageUrl(Context context) {
        return checkCodeUrl(context);
    }

    /**
     * 领取代金券礼包
     */
    public static String getVoucherGiftUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "member/voucherGift", paramsWithCommon(context, false));
    }

    /**
     * 充值档位列表
     */
    public static String getRechargeListUrl(Context context) {
        // Common fields only.
        return buildPathUrl(apiBase, "pay/rechargeList", paramsWithCommon(context, false));
    }

    /** 同 commCommentCreateUrl */
    public static String buildCommentUrl(Context context, String community_id, String reply_id, String id, String comment) {
        return commCommentCreateUrl(context, community_id, reply_id, id, comment);
    }

    /** 同 dnsSetUrl */
    public static String getHttpDnsParamsUrl() {
        return dnsSetUrl();
    }

    /** 在 url 后追加参数，params 为 key, value, key, value ... */
    public static String appendParams(String url, Object... params) {
        return buildUrl(url, params);
    }

    /** 找回密码：向绑定的手机或邮箱发验证码，同 checkCodeByPhoneUrl */
    public static String getForgetPwdSendCodeUrl(Context context, String account, String type, String checkCode) {
        return checkCodeByPhoneUrl(context, account, type, checkCode);
    }

    /** 找回密码：校验验证码换取 sesionkey，同 sessionKeyUrl */
    public static String getForgetPwdCheckCodeUrl(Context context, String account, String code, String type, String isUpdate) {
        return sessionKeyUrl(context, account, code, type, isUpdate);
    }

    /** 首页精选 */
    public static String getBoutiqueUrl() {
        // A bare '?' URL; getTabUrl below adds tab_id and the common fields on the same path.
        return buildPathUrlNoParams(apiBase, "comic/boutiqueListNew");
    }

    /** 首页推荐下的分栏内容 */
    public static String getTabUrl(Context context, String tabId) {
        return buildPathUrl(apiBase, "comic/boutiqueListNew", paramsWithCommon(context, false, "tab_id", tabId));
    }

    /** VIP 页，同 vipRecommendUrl */
    public static String getVipUrl() {
        // Uses AppConfig.getContext(), so the URL carries the common fields and a timestamp.
        return vipRecommendUrl(AppConfig.getContext());
    }

    /** 小说评论的回复列表，同 novelReplyListUrl */
    public static String getCommentDetailUrl(String commentId, int sortType) {
        return novelReplyListUrl(commentId, sortType);
    }

    /** 社区评论的回复列表，同 commentReplyListNewUrl */
    public static String getCommentDetailUrl() {
        // No-argument form of getCommentDetailUrl, a bare '?' URL.
        return commentReplyListNewUrl();
    }

    /** 收货地址新增或修改，同 updateUserAddressUrl */
    public static String getSaveAddressUrl(Context context, boolean isAdd, String addressId, String name, String phone,
                                           String province, String city, String area, String address,
                                           String isDefault, String status) {
        return updateUserAddressUrl(context, isAdd, addressId, name, phone, province, city, area, address, isDefault, status);
    }

    /** 自动购买（订阅）列表，同 subscribeListUrl */
    public static String getComicAutoBuyListUrl() {
        return subscribeListUrl();
    }

    /** 自动购买开关，同 subscribeEditUrl */
    public static String getComicAutoBuyUrl(Context context, String comicId, int act) {
        return subscribeEditUrl(context, comicId, act);
    }

    // ---------------------------------------------------------------- 月票与礼物

    /** 打赏弹窗数据，同 userRewardInfoUrl */
    public static String getGiftDialogUrl(Context context, int comicId) {
        return userRewardInfoUrl(context, comicId);
    }

    /** 礼物页数据，同 ticketInfoUrl */
    public static String getGiftPreDataUrl(Context context, int comicId) {
        return ticketInfoUrl(context, comicId);
    }

    /** 用麦粒打赏月票，带打赏人 id；留言放在请求参数里 */
    public static String buildComicGiftUrl(Context context, int comicId, int userId, int count) {
        // Sends comicid, userid and the count under ticketNumKey with a timestamp.
        return buildPathUrl(apiBase, "ticket/rewardTicket", paramsWithCommon(context, true,
                "comicid", comicId, "userid", userId, ApiUrls.ticketNumKey, count));
    }

    // ---------------------------------------------------------------- 支付

    /** 按类型订阅（会员、资历表、优惠券漫画） */
    public static String getSubscribeByTypeUrl(Context context, boolean autoRenew, int comicId, String buyType) {
        // buyType goes out as 'type' and autoRenew as 1 or 0 under auto_renew.
        return buildPathUrl(apiBase, "buyChapter/subscribe", paramsWithCommon(context, true,
                "comic_id", comicId, "type", buyType, "auto_renew", autoRenew ? 1 : 0));
    }

    /** 购买限时阅读 */
    public static String getBuyTimedReadingUrl(Context context, int comicId) {
        // comic_id with a timestamp.
        return buildPathUrl(apiBase, "buyChapter/buyTimedReading", paramsWithCommon(context, true, "comic_id", comicId));
    }

    /** 限时阅读的状态 */
    public static String getRefreshTimedReadingUrl(Context context, int comicId) {
        // Same fields as getBuyTimedReadingUrl on the timedReadingInfo path.
        return buildPathUrl(apiBase, "buyChapter/timedReadingInfo", paramsWithCommon(context, true, "comic_id", comicId));
    }

    // ---------------------------------------------------------------- 书单（收藏分组）

    /** 同 groupListUrl */
    public static String getBookListUrl(Context context) {
        return groupListUrl(context);
    }

    /** 同 groupInfoUrl */
    public static String getBookListDetailsUrl(Context context, long groupId) {
        return groupInfoUrl(context, groupId);
    }

    /** 同 addGroupUrl */
    public static String getBookListCreateUrl(Context context) {
        return addGroupUrl(context);
    }

    /** 同 updateGroupUrl */
    public static String getBookListUpdateUrl(Context context) {
        return updateGroupUrl(context);
    }

    /** 同 delGroupUrl */
    public static String getBookListDeleteUrl(Context context) {
        return delGroupUrl(context);
    }

    // ---------------------------------------------------------------- 账号、设备、注销

    /** 重设密码，同 passportResetUrl */
    public static String getResetPasswordUrl(Context context, String sessionKey) {
        return passportResetUrl(context, sessionKey);
    }

    /** 修改密码：向绑定的手机发验证码，同 updatePassportUrl */
    public static String getSendPhoneCodeUrl(Context context, String type) {
        // The argument goes out as 'type' through updatePassportUrl.
        return updatePassportUrl(context, type);
    }

    /** 修改密码：校验验证码换取 sesionkey，同 sessionKeyUrl */
    public static String getCheckPhoneCodeUrl(Context context, String account, String code, String type, String isUpdate) {
        return sessionKeyUrl(context, account, code, type, isUpdate);
    }

    /** 设备验证：发验证码，同 sendDeviceMsgUrl */
    public static String getDeviceVerifyCodeUrl(Context context) {
        return sendDeviceMsgUrl(context);
    }

    /** 设备验证：用验证码换主设备，同 changeMasterDeviceUrl */
    public static String getDeviceCheckCodeUrl(Context context, String code, int isFirst) {
        // isFirst 1 sends isFirst only; otherwise the code goes out as phoneCheckCode.
        return changeMasterDeviceUrl(context, code, isFirst);
    }

    // ---------------------------------------------------------------- 钱包、月票、礼物

    /** 同 coinLogUrl */
    public static String getCoinListUrl(Context context) {
        return coinLogUrl(context);
    }

    /** 同 ticketLogUrl */
    public static String getMonthlyTicketListUrl(Context context) {
        return ticketLogUrl(context);
    }

    /** 同 readVoucherLogUrl */
    public static String getReadCouponListUrl(Context context) {
        return readVoucherLogUrl(context);
    }

    /** 上周月票、礼物榜，type 为 "ticket" 或 "gift"，同 lastWeekTicketGiftListUrl */
    public static String getGiftRankUrl(String type) {
        // type is sent as an encoded string with no common fields.
        return lastWeekTicketGiftListUrl(type);
    }

    // ---------------------------------------------------------------- 其它

    /** 同 newVersionUrl */
    public static String getUpdateUrl(Context context) {
        return newVersionUrl(context);
    }

    /** 同 mobileCateListUrl */
    public static String getClassifyGridUrl(Context context) {
        return mobileCateListUrl(context);
    }

    /** 删除评论，同 deleteCommentUrl */
    public static String buildDeleteParams(Context context, int objectId, int threadId, int commentId) {
        // Returns a complete URL on the deleteCommentUrl path, not a parameter map.
        return deleteCommentUrl(context, objectId, threadId, commentId);
    }

}
