/*
 * Adds WeChat, QQ and Sina platform logins on top of the base flow, plus a phone verification-code
 * login. initSdk must run first, since it creates the result dispatcher and the WeChat API that
 * every platform login uses. A platform login registers a callback on the dispatcher and starts
 * authorization. On success, the returned token and id become a login URL handed to login, with
 * the platform name as the login-way key. Activity results go to the base class first, then to the
 * dispatcher.
 */
package app.session;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.configs.ApiUrls;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyLoginHelper extends BaseLoginHelper {

    /**
     * Null until initSdk runs.
     */
    private ActivityResultDispatcher platformHelper;
    private IWXAPI wxApi;

    public ThirdPartyLoginHelper(LoginView view) {
        super(view);
    }

    public LoginView getView() {
        return view;
    }

    @Override
    public void initSdk() {
        platformHelper = ActivityResultDispatcher.getInstance(view.getContext());
        wxApi = WXAPIFactory.createWXAPI(view.getContext(), "YOUR_WECHAT_APP_ID");
    }

    public void configureShare(Activity activity) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);
    }

    @Override
    public void loginByPlatform(final String platform) {
        // The flag is set before the empty check, so it stays true even when no login starts.
        thirdPartyLogin = true;

        if (TextUtils.isEmpty(platform)) {
            return;
        }
        // Only weixin, qq and sina are recognised; any other key does nothing.
        if ("weixin".equals(platform)) {
            loginWithMedia(SHARE_MEDIA.WEIXIN, platform);
        } else if ("qq".equals(platform)) {
            loginWithMedia(SHARE_MEDIA.QQ, platform);
        } else if ("sina".equals(platform)) {
            loginWithMedia(SHARE_MEDIA.SINA, platform);
        }
    }

    private void loginWithMedia(final SHARE_MEDIA shareMedia, final String platform) {
        // A WeChat login stops with a toast when the WeChat app is not installed.
        if (shareMedia != null && shareMedia.equals(SHARE_MEDIA.WEIXIN) && !wxApi.isWXAppInstalled()) {
            view.showToast2("请安装微信客户端");
            return;
        }

        // Replaces any earlier callback on the shared dispatcher, so only the latest login
        // receives results.
        platformHelper.setCallback(new ActivityResultDispatcher.LoginCallback() {
            @Override
            public void onAuthStart() {
                if (shareMedia != null && shareMedia.equals(SHARE_MEDIA.SINA)) {
                    view.showDialog2("新浪微博登录", "正在执行登录过程");
                } else if (shareMedia != null && shareMedia.equals(SHARE_MEDIA.WEIXIN)) {
                    view.showDialog2("微信登录", "正在执行登录过程");
                } else if (shareMedia != null && shareMedia.equals(SHARE_MEDIA.QQ)) {
                    view.showDialog2("QQ登录", "正在执行登录过程");
                }
            }

            @Override
            public void onAuthSuccess(Map<String, String> response) {
                if (response == null) {
                    return;
                }
                // Switches on the platform string rather than shareMedia; they match because
                // loginByPlatform pairs each key with its media.
                switch (platform) {
                    case "qq":
                        final String qqToken = response.get("access_token");
                        String qqExpires = response.get("expires_in");
                        final String qqOpenId = response.get("openid");
                        // QQ and WeChat require token, expiry and openid to be non-empty, but only
                        // token and openid are sent; if any is missing nothing further happens.
                        if (!TextUtils.isEmpty(qqToken) && !TextUtils.isEmpty(qqExpires) && !TextUtils.isEmpty(qqOpenId)) {
                            loginWithToken(qqOpenId, qqToken, platform);
                        }
                        break;

                    case "sina":
                        // Sina accepts the token under accessToken or access_token; uid is read
                        // either way and may be null.
                        final String token = response.get("accessToken");
                        if (!TextUtils.isEmpty(token)) {
                            final String uid = response.get("uid");
                            loginWithToken(uid, token, platform);
                        } else if (!TextUtils.isEmpty(response.get("access_token"))) {
                            final String uid = response.get("uid");
                            final String accessToken = response.get("access_token");
                            loginWithToken(uid, accessToken, platform);
                        } else {
                            view.showToast2("登录姿势错误登录失败请调整姿势");
                            view.hideLoading();
                        }
                        break;

                    case "weixin":
                        final String weChatToken = response.get("access_token");
                        String weChatExpires = response.get("expires_in");
                        final String weChatOpenId = response.get("openid");
                        if (!TextUtils.isEmpty(weChatToken) && !TextUtils.isEmpty(weChatExpires) && !TextUtils.isEmpty(weChatOpenId)) {
                            loginWithToken(weChatOpenId, weChatToken, platform);
                        }
                        break;
                }
            }

            @Override
            public void onAuthError() {
                view.showToast2("登录姿势错误登录失败请调整姿势");
                view.hideLoading();
            }

            @Override
            public void onAuthCancel() {
                view.showToast2("敌方不明，第三方登录被迫取消");
                view.hideLoading();
            }
        });

        // Starts authorization; results reach the callback through the dispatcher, which
        // handleActivityResult feeds.
        platformHelper.login(view.getContext(), shareMedia);
    }

    /**
     * Shows the platform's progress dialog, builds the URL from openid and token, and passes the
     * platform as the login-way key with no phone number.
     */
    private void loginWithToken(final String openid, final String token, final String platform) {
        switch (platform) {
            case "qq":
                view.showDialog2("QQ登录", "正在执行登录过程");
                break;
            case "sina":
                view.showDialog2("新浪微博登录", "正在执行登录过程");
                break;
            case "weixin":
                view.showDialog2("微信登录", "正在执行登录过程");
                break;
        }

        String loginUrl = ApiUrls.getThirdPartyLoginUrl(view.getContext(), openid, token, platform);
        login(loginUrl, platform, null);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first, so a phone-binding result is processed even before initSdk has
        // created the dispatcher.
        super.handleActivityResult(requestCode, resultCode, data);
        if (platformHelper != null) {
            platformHelper.onActivityResult(requestCode, resultCode, data, view.getContext());
        }
    }

    /**
     * Detaches the callback so later authorization results reach no login code.
     */
    public void clearCallback() {
        if (platformHelper != null) {
            platformHelper.setCallback(null);
        }
    }

    /**
     * Also sets thirdPartyLogin, so the phone number returned by the server is preferred when
     * saving the username.
     */
    public void loginWithCredentials(String phoneNumber, String veriCode, String originalCodeType) {
        thirdPartyLogin = true;
        // Phone number and code are Base64-encoded with DEFAULT flags, which append a newline; for
        // example 123 becomes MTIz followed by a newline.
        String loginUrl = ApiUrls.getCodeLoginUrl(view.getContext(), Base64.encodeToString(phoneNumber.getBytes(), Base64.DEFAULT), Base64.encodeToString(veriCode.getBytes(), Base64.DEFAULT), originalCodeType);
        // The code type doubles as the login-way key.
        login(loginUrl, originalCodeType, null);
    }

}
