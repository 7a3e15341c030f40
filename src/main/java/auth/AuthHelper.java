/*
 * Signs a user in through QQ, Sina Weibo or WeChat from the register page. thirdPartyLogin maps
 * the platform name to an SDK platform, sets a callback on the ActivityResultDispatcher and starts
 * authorization. The callback takes the token and open id from the SDK's response map and calls
 * the app's third-party login URL. A successful reply stores the session key and user, records the
 * login way, runs the login-success handler and finishes the page with result 1. The host must
 * forward onActivityResult so the SDK can deliver its result.
 */
package auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.u17.LoginSuccessHandler;
import com.u17.comic.phone.R;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.models.UserEntity;
import com.u17.models.UserReturnData;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 注册页上的第三方登录：向平台 SDK 取授权(token 与 openid)，再用第三方登录接口登录，
 * 保存会话与用户后以结果 1 结束注册页。
 */
public class AuthHelper {

    /** 登录成功时给宿主页面的结果，同 RegistActivtiy.RESULT_SUCCESS */
    private static final int RESULT_SUCCESS = 1;

    private final RegisterView host;
    /**
     * Created by init. thirdPartyLogin creates it when init was not called first.
     */
    private ActivityResultDispatcher platformHelper;

    public AuthHelper(RegisterView host) {
        this.host = host;
    }

    public RegisterView getHost() {
        return host;
    }

    /**
     * 在 thirdPartyLogin 之前调用，让 SDK 与宿主页面关联
     */
    public void init() {
        platformHelper = ActivityResultDispatcher.create(host.asActivity());
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before init have no dispatcher to receive them and are dropped.
        if (platformHelper != null) {
            platformHelper.onActivityResult(requestCode, resultCode, data, host.asActivity());
        }
    }

    /**
     * @param platform "qq"、"sina" 或 "weixin"，其它值不做任何事
     */
    public void thirdPartyLogin(final String platform) {
        final SHARE_MEDIA media;
        if ("qq".equals(platform)) {
            media = SHARE_MEDIA.QQ;
        } else if ("sina".equals(platform)) {
            media = SHARE_MEDIA.SINA;
        } else if ("weixin".equals(platform)) {
            media = SHARE_MEDIA.WEIXIN;
        } else {
            // An unknown platform returns before any progress is shown or any SDK call is made.
            return;
        }
        if (platformHelper == null) {
            init();
        }
        // The callback captures platform, so the response keys can be read differently for sina.
        platformHelper.setCallback(new ActivityResultDispatcher.LoginCallback() {
            @Override
            public void onAuthStart() {
                host.showProgress(R.string.auth_third_party_logging_in);
            }

            @Override
            public void onAuthSuccess(Map<String, String> response) {
                // A null response ends the attempt without a message.
                if (response == null) {
                    return;
                }
                // sina 的 token 在 accessToken 或 access_token 下，id 为 uid；qq、微信为 access_token 与 openid
                String token = response.get("access_token");
                String openId = response.get("openid");
                if ("sina".equals(platform)) {
                    // Example: a sina response with accessToken set uses it; with accessToken
                    // empty, the token stays the access_token value.
                    if (!TextUtils.isEmpty(response.get("accessToken"))) {
                        token = response.get("accessToken");
                    }
                    openId = response.get("uid");
                }
                // Missing either value ends the attempt with a message instead of calling the
                // server with empty parameters.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                    host.showMessage("登录姿势错误登录失败请调整姿势");
                    return;
                }
                // The open id and token are passed to the URL builder together with the platform
                // name.
                login(ApiUrls.getThirdPartyLoginUrl(host.asActivity(), openId, token, platform), platform);
            }

            @Override
            public void onAuthError() {
                host.showMessage("登录姿势错误登录失败请调整姿势");
            }

            @Override
            public void onAuthCancel() {
                host.showMessage("敌方不明，第三方登录被迫取消");
            }
        });
        platformHelper.login(host.asActivity(), media);
    }

    private void login(String url, final String platform) {
        host.showProgress(R.string.auth_third_party_logging_in);
        ResponseLoaderFactory.createLoader(host.asActivity(), url, UserReturnData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
                    @Override
                    public void onSuccess(UserReturnData data) {
                        // If the page is already closing, or the reply or its user is missing,
                        // nothing is saved.
                        if (host.isActivityFinishing() || data == null || data.getUser() == null) {
                            return;
                        }
                        // The session key is stored before the user is logged in and before the
                        // login way is recorded.
                        UserManager.setLoginKey(data.getSesionkey());
                        UserEntity user = data.getUser();
                        UserManager.login(user);
                        AppConfig.setLoginWay(platform);
                        Activity activity = host.asActivity();
                        LoginSuccessHandler.with(activity).handle(activity);
                        host.showMessage("登录姿势正确登录成就达成");
                        // Result 1 tells the calling page that sign-in succeeded before the
                        // register page finishes.
                        activity.setResult(RESULT_SUCCESS);
                        activity.finish();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Errors that arrive while the page is closing are dropped instead of
                        // shown.
                        if (host.isActivityFinishing()) {
                            return;
                        }
                        host.showMessage(msg);
                    }
                }, this, false);
    }
}
