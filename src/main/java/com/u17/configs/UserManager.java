/*
 * Keeps the logged-in user and login key in static fields and mirrors them into PreferenceStore.
 * updateUser is the central path: it stores the user, persists or clears cached data through
 * persistUser, and posts a UserLoginEvent unless the change came from cache. For a non-null user
 * it also pushes profile fields to GrowingIO as people variables. The login key is read lazily
 * from preferences and cached in memory, and many methods are aliases for the same user or key
 * accessors. Analytics labels come from small lookup methods that fall back to the raw number or a
 * fixed unknown label.
 */
package com.u17.configs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.u17.models.UserEntity;

import org.greenrobot.eventbus.EventBus;

public class UserManager {

    public static final String USER_CACHE_KEY = "key_user_cache";
    public static final String LOGIN_KEY_PREF = "loginKey";
    public static final int DEFAULT_USER_TYPE = 0;

    private static UserManager instance;


    private static UserEntity currentUser;
    /**
     * Empty means not read yet; getLoginKey reads preferences again on each call while both stay
     * empty.
     */
    private static String cachedLoginKey = "";
    private static final String appTag = "u17";

    public UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }


    /**
     * Once a non-empty key is cached, it is returned without reading preferences, so values
     * written straight through PreferenceStore under LOGIN_KEY_PREF are not seen.
     */
    public static String getLoginKey() {
        if(TextUtils.isEmpty(cachedLoginKey)){
            cachedLoginKey =  PreferenceStore.getString(LOGIN_KEY_PREF,"");
        }
        return cachedLoginKey;
    }

    /**
     * Updates memory and preferences together. An empty key clears both, so the next getLoginKey
     * looks in preferences again.
     */
    public static void setLoginKey(String loginKey) {
        cachedLoginKey = loginKey;
        PreferenceStore.putString(LOGIN_KEY_PREF, loginKey);
    }

    public static void login(UserEntity user) {
        updateUser(user, false, false);
    }

    /**
     * With isFromCache true, the user is applied and persisted but no event is posted.
     */
    public static void login(UserEntity user, boolean isFromCache) {
        updateUser(user, false, isFromCache);
    }

    /**
     * @param user        当前用户，null表示退出登录
     * @param init        是否在初始化，如果是的话不记录缓存
     * @param isFromCache true时不发送登录状态变更通知
     */
    public static void updateUser(UserEntity user, boolean init, boolean isFromCache) {
        // Assigned before the event is posted, so listeners already see the new user through
        // getCurrentUser.
        currentUser = user;
        // 将账号信息缓存入偏好设置
        persistUser(user, init);
        // 发布登录或退出登录通知
        if(!isFromCache){
            EventBus.getDefault().post(new UserLoginEvent());
        }
        // Analytics are updated only for a logged-in user; a null user leaves the GrowingIO values
        // as they were.
        if (user != null) {
            AppConfig.getInstance().setTTAdShow(user.isOut_ad_open());
            int age = UserProfileUtils.getAge(user);
            String constellation = UserProfileUtils.getConstellation(user);
            GrowingIO giop = GrowingIO.getInstance();
            giop.setUserId("" + user.getUserId());
            giop.setPeopleVariable("userid_id", user.getUserId());
            giop.setPeopleVariable("user_name_ppl", user.getNickname());
            giop.setPeopleVariable("sex", user.getGender());
            giop.setPeopleVariable("age", age);
            giop.setPeopleVariable("constellation", constellation);
            giop.setPeopleVariable("device_id", AppConfig.getDeviceId2());
            giop.setPeopleVariable("birthday", user.getBirthday());
            giop.setPeopleVariable("vip_level", user.getVip_level());
            giop.setPeopleVariable("vip_state", getMemberTypeName(user.getVipStatus()));
            giop.setPeopleVariable("vip_endtime", user.getVipEndTime());
            // Only whether an email or phone number is present is sent, as booleans.
            giop.setPeopleVariable("email_state", !TextUtils.isEmpty(user.getEmail()));
            giop.setPeopleVariable("phone_state", !TextUtils.isEmpty(user.getPhoneNumber()));
            giop.setPeopleVariable("group", getUserTypeName(user.getGroupUser()));
            giop.setPeopleVariable("site", user.getSite());
            giop.setPeopleVariable("vip_auto", getPaymentTypeName(user.getSignType()));
            giop.setPeopleVariable("ticket_num", user.getTicket());//月票
            giop.setPeopleVariable("coin_num", user.getCoin());
        }
    }

    /**
     * Unknown codes fall back to their decimal text; for example, 5 becomes "5".
     */
    private static String getUserTypeName(int groupUser){
        String userType ="";
        switch (groupUser) {
            case 0:
                userType = "普通用户";
                break;
            case 1:
                userType = "VIP用户";
                break;
            case 2:
                userType = "冻结用户";
                break;
            case 99:
                userType = "过期用户";
                break;
            default:
                userType = "" +groupUser;
                break;
        }
        return userType;
    }

    /**
     * Uses the same fallback as getUserTypeName, so sign type 0 becomes "0".
     */
    private static String getPaymentTypeName(int signType){
        String pt="";
        switch (signType) {
            case 1:
                pt = "手机连续包月用户";
                break;
            case 2:
                pt = "支付宝连续包月用户";
                break;
            case 3:
                pt = "微信连续包月用户";
                break;
            case 4:
                pt = "妖气币连续包月用户";
                break;
            default:
                pt = "" + signType;
                break;
        }
        return pt;
    }

    /**
     * 通过 isUserBelongVip判断
     */
    public boolean isVip() {
        // A logged-out state counts as not VIP.
        if (currentUser != null) {
            return currentUser.isUserBelongVip();
        }
        return false;
    }

    public static void setCurrentUser(UserEntity currentUser) {
        UserManager.currentUser = currentUser;
    }

    /** 同 getCurrentUser，未登录为 null */
    public static UserEntity getUser() {
        return currentUser;
    }

    public static UserEntity getCurrentUser() {
        return currentUser;
    }

    /**
     * For a non-null user, a ReservedConfig event is always posted first. With init true, nothing
     * is written and only the login key is reloaded from preferences. With init false, the sex
     * type, the manual sex setting and the JSON user cache are synchronized. A null user takes the
     * logout branch instead.
     */
    private static void persistUser(UserEntity user, boolean init) {
        if (user != null) {
            EventBus.getDefault().post(new ReservedConfig());
            if (!init) {
                // 同步账号信息至偏好设置
                int userSex = user.getSexType();
                // Sex types 1, 2 and 3 are copied as they are; any other value is replaced by
                // AppConfig's default sex type.
                if (userSex == 1 || userSex == 2 || userSex == 3) {
                    AppConfig.getInstance().setSexTypeForUser(userSex);
                }else{
                    AppConfig.getInstance().setSexTypeForUser(AppConfig.getInstance().getDefaultSexType());
                }
                String genderText = user.getGender();
                int setSex = AppConfig.getInstance().getUserSex();
                // A manual choice of 1 with the profile gender 男, or of 2 with 女, is reset to -1
                // (unset). A stored -1 is left alone.
                if(setSex != -1){
                    if("男".equals(genderText)){
                        if(setSex == 1){//恢复到未设置
                            AppConfig.getInstance().setUserSex(-1);
                        }
                    }else if("女".equals(genderText)){
                        if(setSex == 2){
                            AppConfig.getInstance().setUserSex(-1);
                        }
                    }
                }
                String v = new Gson().toJson(user);
                // The cache is written only when Gson produced a non-empty string.
                if (!TextUtils.isEmpty(v)) {
                    PreferenceStore.putString(USER_CACHE_KEY, v);
                }
            } else {
                cachedLoginKey = PreferenceStore.getString(LOGIN_KEY_PREF, "");
            }

        } else {
            // On logout, clears the cached user, empties the login key in memory and preferences,
            // and resets the unread count to 0.
            PreferenceStore.putString(USER_CACHE_KEY, "");
            setLoginKey("");
            AppConfig.getInstance().setUnreadCountValue(0L);
        }
    }


    public void saveUsername(String username, int loginType, String password) {
        // The key is built from appTag alone, so each save overwrites the last name, whatever
        // loginType is passed.
        PreferenceStore.putString(appTag + "_username", username);
    }

    public String getUsername(int loginType) {
        return PreferenceStore.getString(appTag + "_username",
                "");
    }

    /**
     * Codes outside 1 to 5 keep the 未知 label.
     */
    public static String getMemberTypeName(int vipStatus){
        String status = "未知";
        switch (vipStatus){
            case 1:
                status = "体验会员";
                break;
            case 2:
                status = "包月会员";
                break;
            case 3:
                status = "普通会员";
                break;
            case 4:
                status = "冻结会员";
                break;
            case 5:
                status = "年付会员";
                break;
        }
        return status;
    }


    // 下面几个是同一份登录 key / 当前用户的其它叫法

    public static String getToken() {
        return getLoginKey();
    }

    public static String getSessionKey() {
        return getLoginKey();
    }

    public static void setToken(String key) {
        setLoginKey(key);
    }

    public static void setSessionKey(String key) {
        setLoginKey(key);
    }

    public static void saveSessionKey(String key) {
        setLoginKey(key);
    }

    public static UserEntity getUserEntity() {
        return currentUser;
    }

    public static UserEntity getUserInfo() {
        return currentUser;
    }

    /** 当前用户 id，未登录为空串 */
    public static String getUserId() {
        // For a user with id 42, this returns "42".
        return currentUser == null ? "" : String.valueOf(currentUser.getUserId());
    }

    /** 设置当前用户并保存，null 为退出登录 */
    public static void setUser(UserEntity user) {
        updateUser(user, false, false);
    }

    public static void saveUser(UserEntity user) {
        // Applies and persists the user like setUser, but posts no UserLoginEvent.
        updateUser(user, false, true);
    }

    /** 保存当前用户（资料有改动后） */
    public static void saveUser() {
        // Writes the current user again without an event. With nobody logged in, it takes the
        // logout branch and clears the cache and login key.
        persistUser(currentUser, false);
    }

    /** 记住登录账号与密码，type 为账号类型（0 本站） */
    public static void saveAccount(String account, int type, String password) {
        // The type is appended to each key, so type 0 uses saved_account_0 and saved_password_0,
        // and getAccount and getPassword read the same keys.
        PreferenceStore.putString("saved_account_" + type, account);
        PreferenceStore.putString("saved_password_" + type, password);
    }

    public static String getAccount(int type) {
        return PreferenceStore.getString("saved_account_" + type, "");
    }

    public static String getPassword(int type) {
        return PreferenceStore.getString("saved_password_" + type, "");
    }
}
