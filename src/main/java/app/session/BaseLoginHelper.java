/*
 * Drives the shared login flow. A loader request returns user data, which is saved to preferences,
 * the user manager and sync services. Then the flow either finishes the login or opens a
 * phone-binding web page. That page reports back through handleActivityResult under the same
 * request code, which finishes the flow or logs out. redirectUrl carries the login-way key across
 * that round trip and is cleared after either outcome. Subclasses supply SDK setup and platform
 * login, and may override the empty hook methods.
 */
package app.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.u17.LoginSuccessHandler;
import com.u17.TrackUtil;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.services.BookListManager;
import com.u17.loader.services.FavoriteManager;
import com.u17.loader.services.FirstGetLoadDataService;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.utils.event.LoginErrorEvent;
import com.u17.utils.event.VipDisableTipEvent;

import org.greenrobot.eventbus.EventBus;

import push.PushTagHandler;
import u17.basesplitcore.ShareHolder;

public abstract class BaseLoginHelper implements ShareHolder {

    /**
     * Set by subclasses before a login; when true, saveUserInfo prefers the phone number returned
     * by the server over the phoneNum argument.
     */
    public boolean thirdPartyLogin;
    protected LoginView view;
    /**
     * Login-way key kept between a successful response and the phone-binding result; reset to
     * empty after logout or after finishing.
     */
    private String redirectUrl;

    public BaseLoginHelper(LoginView view) {
        this.view = view;
    }

    public void onLoginStart() {
        // default implementation does nothing
    }

    /**
     * Acts only on request code 304, the same code passed when doLogin opens the binding page;
     * other codes are ignored here.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 304) {
            // Finishes the login when binding succeeded, or when the host is a LoginActivity whose
            // helper does not force binding; otherwise the session saved in onSuccess is discarded
            // by logging out.
            if (resultCode == Activity.RESULT_OK
                    || (view.getContext() instanceof LoginActivity && !((LoginActivity) view.getContext()).getThirdPartyHelper().isBindPhoneForced())) {
                finishLoginFlow(redirectUrl);
            } else {
                U17App.getInstance().logout();
                redirectUrl = "";
            }
        }
    }

    public void onLoginError(String platformKey) {
        // default implementation does nothing
    }

    public void onStart() {
        // default implementation does nothing
    }

    public void onResume() {
        // default implementation does nothing
    }

    public void hideProgress() {
        view.hideLoading();
    }

    public abstract void initSdk();

    public abstract void loginByPlatform(String key);

    public void onPlatformTip(String platformKey) {
        // default implementation does nothing
    }

    /**
     * Entry point with bindError 0; bindError is only forwarded into LoginErrorEvent on failure.
     */
    public void login(final String url, final String redirectUrl, final String phoneNum) {
        doLogin(url, redirectUrl, phoneNum, 0);
    }

    /**
     * url selects the endpoint, redirectUrl is the login-way key later given to
     * AppConfig.setLoginWay, and phoneNum may be saved as the username.
     */
    public void doLogin(final String url, final String redirectUrl, final String phoneNum, final int bindError) {
        GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData> callback = new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
            @Override
            public void onSuccess(UserReturnData data) {
                // Stops before touching the view once it is destroyed, and when the response
                // carries no data.
                if (view.isDestroyed() || data == null) {
                    return;
                }
                view.hideLoading();

                final String waykey = redirectUrl;
                // The last-read record is replaced either way, so a response without one clears
                // any earlier value.
                if (data.userLastRead != null) {
                    AppConfig.setLastRead(data.userLastRead);
                } else {
                    AppConfig.setLastRead((UserLastRead) null);
                }

                // User data is persisted and services started before deciding on phone binding, so
                // a later logout in handleActivityResult has a session to undo.
                startPostLoginServices(data, url, phoneNum);

                // Stored in the field so handleActivityResult can finish with the same way key
                // after the binding page returns.
                BaseLoginHelper.this.redirectUrl = waykey;
                // Binding opens only when the user has no phone number and the LoginActivity
                // helper asks for it.
                if (data.getUser() != null && TextUtils.isEmpty(data.getUser().getPhoneNumber()) && (((LoginActivity) view.getContext()).getThirdPartyHelper().shouldBindPhone())) {
                    U17HtmlActivity.startForResultWithToolbar(view.getContext(), "", ApiUrls.getBindPhoneUrl(view.getContext()), 304);
                } else {
                    finishLoginFlow(waykey);
                }
            }

            @Override
            public void onError(final int reason, final String error) {
                if (view == null || view.isDestroyed()) {
                    return;
                }
                view.hideLoading();
                // These three codes go only to the event bus with no toast; every other code shows
                // the server message, and -21150 also posts the event.
                if (reason == -21155
                        || reason == -21154
                        || reason == -21153) {
                    EventBus.getDefault().post(new LoginErrorEvent(reason, bindError));
                } else {
                    view.showToast2(error);
                    if (reason == -21150) {
                        EventBus.getDefault().post(new LoginErrorEvent(reason, bindError));
                    }
                }

                // A failed URL containing "google" triggers the onPlatformTip hook for subclasses.
                if (url.contains("google")) {
                    onPlatformTip("google");
                }
                // If the failed URL contains the remembered login platform, that platform is
                // cleared on the helper.
                if (view.getContext() instanceof LoginActivity) {
                    String platform = ((LoginActivity) view.getContext()).getThirdPartyHelper().getLoginPlatform();
                    if (!TextUtils.isEmpty(platform) && url.contains(platform)) {
                        ((LoginActivity) view.getContext()).getThirdPartyHelper().clearLoginPlatform();
                    }
                }
            }
        };
        // The helper itself is passed as the loader's second argument; the request runs
        // asynchronously and answers through the callback above.
        ResponseLoaderFactory.createLoader(view.getContext(), url,
                UserReturnData.class).load(callback, this, false);
    }

    /**
     * Records the login way, sets result 1 and shows the success toast at once, then defers the
     * rest.
     */
    private void finishLoginFlow(String waykey) {
        AppConfig.setLoginWay(waykey);
        view.setResult(1);
        view.showToast2("登录姿势正确登录成就达成");
        //登录成功
        final Handler handler = U17App.getInstance().getHandler();
        // After 300 ms on the app handler, runs the success handler, finishes the view unless its
        // activity is already finishing, and clears redirectUrl.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoginSuccessHandler.with(view.getContext()).handle(view.getContext());
                if (view != null && !view.getContext().isFinishing()) {
                    view.finish();
                }
                redirectUrl = "";
            }
        }, 300);
    }

    /**
     * Saves user state first, then flags favorites for sync and refreshes favorites, tab data,
     * book lists and push tags for the new user.
     */
    private void startPostLoginServices(UserReturnData data, String url, String phoneNum) {
        saveUserInfo(data, url, phoneNum);

        PreferenceStore.putBooleanToFile("com.u17.phone.SharedPreferences", "needSyncFavorite", true);

        FavoriteManager.getInstance().loadFavorites();

        FirstGetLoadDataService.startTabUpdate();

        BookListManager.getInstance().loadBookLists(U17App.getInstance());

        PushTagHandler.getInstance().onUserLogin();
    }

    /**
     * The session key is stored even when the response has no user; every other step needs a
     * non-null user.
     */
    private void saveUserInfo(UserReturnData data, String url, String phoneNum) {
        // 账号设定
        if (data.getUser() != null) {
            TrackUtil.setPeopleVariables(
                    new Object[]{"user_name_ppl", data.getUser().getNickname()});
        }

        // 设置sessionKey
        UserManager.setLoginKey(data.getSesionkey());//将登录信息存在手机中

        UserEntity userEntity = data.getUser();

        if (userEntity != null) {
            UserManager.login(userEntity);
            // Read-record sync starts only when isFavRed is false.
            if (!userEntity.isFavRed()) {
                FavoriteManager.getInstance().startReadRecordSync();
            }
            
            // Icon, phone number and nickname are written together, and only when the face value
            // is non-empty; otherwise earlier stored values stay.
            if (!TextUtils.isEmpty(userEntity.getFace())) {
                PreferenceStore.putString("user_icon", userEntity.getFace()); //将头像放到本地
                PreferenceStore.putString("user_phone_number",
                        userEntity.getPhoneNumber());
                PreferenceStore.putString("user_name", userEntity.getNickname());
            }
            
            //保存登录的手机号码
            if (thirdPartyLogin && !TextUtils.isEmpty(data.getUser().getPhoneNumber())){
                // Third-party logins save the server's phone number when present; otherwise a
                // non-empty phoneNum is used, and if neither applies no username is saved.
                UserManager.getInstance().saveUsername(data.getUser().getPhoneNumber(), 0, "");
            } else if (!TextUtils.isEmpty(phoneNum)){
                UserManager.getInstance().saveUsername(phoneNum, 0, "");
            }

            FavoriteManager.getInstance().uploadFavorites(false, null);

            // A group value of 2 posts VipDisableTipEvent; other values post nothing.
            if (userEntity.getGroupUser() == 2) {
                EventBus.getDefault().post(
                        new VipDisableTipEvent());
            }

            //推送关联userid
            PushTagHandler.getInstance().setUserId("" + userEntity.getUserId());
            PreferenceStore.putBoolean("canHandFavorite", false);

            if (data.getUser() != null) {
                // openLoginType becomes 1 for URLs containing member/openLogin and 0 for all
                // others.
                if (url.contains("member/openLogin")) {
                    AppConfig.openLoginType = 1;
                } else {
                    AppConfig.openLoginType = 0;
                }
            }
        }
    }

}
