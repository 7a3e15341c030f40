/*
 * Hosts the login screen. onCreate registers for event-bus messages and, when READ_PHONE_STATE is
 * held, builds the views, chooses a login fragment and loads an ad banner. onSkinUpdated also
 * calls initLoginViews, after the carrier SDK reports ready if the permission is held, or directly
 * if it is not. The fragment chosen depends on the stored login way, a saved phone number and the
 * carrier-auth type, and auth type 1 also tries a carrier-token login. Activity results go to both
 * login helpers. LoginErrorEvent messages arrive on the main thread, where device-limit codes
 * bring back the mobile fragment and open a dialog.
 */
package com.u17.comic.phone.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.CarrierAuthManager;
import com.u17.comic.phone.EmptyLoginListener;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.fragments.ExpandLoginForPhoneNumberFragment;
import com.u17.comic.phone.fragments.login.BaseLoginFragment;
import com.u17.comic.phone.fragments.login.LoginForPhoneNumberFragment;
import com.u17.comic.phone.fragments.login.LoginFragment;
import com.u17.comic.phone.fragments.login.MobileLoginFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.LoginErrorEvent;

import app.community.CommunityDraftHelper;

import app.session.LoginView;
import app.session.ThirdPartyLoginHelper;

import com.u17.loader.imageloader.U17ImageRequest;

import permission.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import u17.basesplitcore.AdHolder;

/**
 * Implements LoginView so the ThirdPartyLoginHelper built with this activity can call showTip,
 * getContext and isPageFinishing on it.
 */
public class LoginActivity extends BaseActivity implements LoginView, AdHolder {

    /**
     * PreferenceStore key for the saved phone number; a non-empty stored value turns
     * phoneLoginMode on in initLoginViews.
     */
    public static final String KEY_USER_PHONE_NUMBER = "user_phone_number";
    public static final String KEY_USER_ICON = "user_icon";
    public static final String KEY_USER_NAME = "user_name";

    public static final String APP_NAME = "u17";

    public static final String LOGIN_TYPE_MOBILE = "mobile";

    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_SINA = "sina";
    public static final String LOGIN_TYPE_WEIXIN = "weixin";
    /**
     * Operator values compared against AppConfig.getLoginWay(); either one routes the screen to
     * MobileLoginFragment.
     */
    public static final String OPERATOR_CMCC = "cmcc";
    public static final String OPERATOR_CUCC = "cucc";
    public static final int REQUEST_LOGIN = 100;

    public static final String LOGIN_TYPE_GOOGLE = "google";

    private ThirdPartyLoginHelper loginPresenter;//登陆presenter

    private boolean phoneLoginMode;//是否手机登录模式

    private U17DraweeView adView;

    private EmptyLoginListener thirdPartyHelper;

    /**
     * Fragment currently shown in R.id.ll_login; it is reassigned each time showFragment swaps the
     * login method, and showTip casts it.
     */
    private BaseLoginFragment loginFragment;
    /**
     * Holds AppConfig.getLoginWay() as read by initLoginViews; the setter lets other code replace
     * it afterwards.
     */
    private String operator;

    public ThirdPartyLoginHelper getPresenter() {
        return loginPresenter;
    }

    public boolean isPhoneLogin() {
        return phoneLoginMode;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public EmptyLoginListener getThirdPartyHelper() {
        return thirdPartyHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the permission check so error events are received either way;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Without the phone-state permission only the request is made here, so loginPresenter and
        // thirdPartyHelper stay null until initLoginViews runs.
        if (!AndroidUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionHelper.requestPhoneStatePermission(this);
        } else {
            initLoginViews();
        }
    }

    private void initLoginViews() {
        // Helpers are created first because onStart, onResume and onActivityResult forward to them
        // once the views exist.
        thirdPartyHelper = new EmptyLoginListener(this);
        loginPresenter = new ThirdPartyLoginHelper(this);
        loginPresenter.initSdk();
        loginPresenter.configureShare(this);
        setStatusBar(getResources().getColor(R.color.transparent), false,
                getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.view_login);

        findViewById(R.id.iv_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        adView = (U17DraweeView) findViewById(R.id.iv_ad);


        operator = AppConfig.getLoginWay();
        // True when any phone number was saved earlier, whatever its value.
        phoneLoginMode = !TextUtils.isEmpty(PreferenceStore.getString(KEY_USER_PHONE_NUMBER, ""));
        if (CarrierAuthManager.getInstance(this).authType > 0) {
            initCarrierAuth();
        }
        // Examples: operator "cmcc" or "cucc" shows MobileLoginFragment; an empty operator with no
        // saved phone also shows it; an empty operator with a saved phone, or any other value such
        // as "qq", shows ExpandLoginForPhoneNumberFragment.
        if (OPERATOR_CMCC.equals(operator) || OPERATOR_CUCC.equals(operator) ||
                (TextUtils.isEmpty(operator) && !phoneLoginMode)) {
            // Only auth type 1 asks for a token; the first test is already implied by the second.
            if (CarrierAuthManager.getInstance(this).authType > 0 && CarrierAuthManager.getInstance(this).authType == 1) {
                CarrierAuthManager.getInstance(this).requestToken(LoginActivity.this, new CarrierAuthManager.CarrierCallback() {
                    @Override
                    public void onResult(String token, String message) {
                        // A non-empty token is turned into an auth URL and passed straight to the
                        // presenter as a cmcc login.
                        if (!TextUtils.isEmpty(token)) {
                            String authParam = ApiUrls.openLoginWithAuthUrl(LoginActivity.this, "", token, "", "", OPERATOR_CMCC);
                            loginPresenter.doLogin(authParam, OPERATOR_CMCC, null, 1);
                        } else {
                            // An empty token closes the carrier auth page and shows the mobile
                            // login fragment again.
                            CarrierAuthManager.getInstance(LoginActivity.this).closeAuthPage(LoginActivity.this);
                            loginFragment = (BaseLoginFragment) showFragment(LoginActivity.this, R.id.ll_login, MobileLoginFragment.class.getName(), null,false);
                        }
                    }
                });
            }
            // Runs without waiting for the token callback, so the mobile fragment is already
            // showing while the request is pending.
            loginFragment = (BaseLoginFragment) showFragment(LoginActivity.this, R.id.ll_login, MobileLoginFragment.class.getName(), null,false);
        } else {
            loginFragment = (BaseLoginFragment) showFragment(LoginActivity.this, R.id.ll_login, ExpandLoginForPhoneNumberFragment.class.getName(), null,false);
        }
        loadAds();

        //登录界面，清掉草稿
        if(CommunityDraftHelper.getDraft() != null) {
            CommunityDraftHelper.clearDraft();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onAddFragment(FragmentTransaction transaction, String fragmentTag) {
        // 同一时间只显示一种登录方式
        hideOtherFragments(transaction, R.id.ll_login, fragmentTag);
    }

    @Override
    public void onSkinUpdated() {
        // With the permission, the carrier SDK is initialised first and views are rebuilt once it
        // reports ready; runOnUiThread keeps that rebuild on the main thread whatever thread
        // onReady uses.
        super.onSkinUpdated();
        if (AndroidUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            CarrierAuthManager.getInstance(this).initSdk(LoginActivity.this, new CarrierAuthManager.OnCarrierReadyListener() {
                @Override
                public void onReady() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initLoginViews();
                        }
                    });
                }
            });
        } else {
            initLoginViews();
        }
    }

    private void initCarrierAuth() {
        // Called only when authType is positive, before any token request is made.
        CarrierAuthManager.getInstance(this).prefetch(LoginActivity.this);
    }

    private void loadAds() {
        // Loads the login ad list; only the first entry is displayed, at screen width and
        // AppConfig.adImageHeight, and a click routes through UrlRouter.
        ResponseLoaderFactory.createTaskLoader(this, ApiUrls.getLoginAdUrl(this), AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> adList) {
                // The callback can arrive after the page closes; returning here keeps it from
                // touching a finishing activity's views.
                if (getContext() == null || getContext().isFinishing()) {
                    return;
                }

                // An empty or null list leaves the banner's visibility unchanged, while a load
                // error hides it.
                if (!CommonUtil.isEmptyList(adList)) {
                    adView.setVisibility(View.VISIBLE);
                    final AD ad = adList.get(0);
                    String url = ad.getCoverUrl();
                    U17ImageRequest imageRequest = new U17ImageRequest(
                            url,
                            DensityUtils.getScreenWidth(AppConfig.getContext()),
                            AppConfig.adImageHeight);
                    AbstractDraweeController controller = adView.getControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    adView.setController(controller);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            UrlRouter.routeAd(LoginActivity.this, ad);
                        }
                    });
                }
            }

            @Override
            public void onError(int errCode, String reason) {
                if (getContext() == null || getContext().isFinishing()) {
                    return;
                }
                adView.setVisibility(View.GONE);
            }
        }, this);
    }

    /**
     * Only a BaseActivity caller starts login; a null context also fails the instanceof test, so
     * nothing happens.
     */
    public static void startLogin(Activity context, int requestCode) {
        if (context != null && context instanceof BaseActivity) {
            cancelPreLoad(context);
            context.startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
        }
    }

    public static void startLogin(Activity context) {
        if (context instanceof BaseActivity) {
            cancelPreLoad(context);
            context.startActivityForResult(new Intent(context, LoginActivity.class), 0);
        }
    }

    /**
     * Uses request code 0 and does not check context for null, unlike the overload that takes a
     * request code.
     */
    public static void startLogin(Fragment context) {
        cancelPreLoad(context.getActivity());
        context.startActivityForResult(new Intent(context.getActivity(), LoginActivity.class), 0);
    }

    public static void startLogin(Fragment context, int requestCode) {
        if(context != null) {
            cancelPreLoad(context.getActivity());
            context.startActivityForResult(new Intent(context.getActivity(), LoginActivity.class), requestCode);
        }
    }

    /**
     * Starts without a result callback and without cancelling preloads.
     */
    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Reading, detail and chapter-select screens keep their preload tasks; from any other activity
     * every preload task is cancelled before login opens.
     */
    public static void cancelPreLoad(Activity context) {
        if (context == null) return;
        if (context instanceof ComicReadActivity || context instanceof NewComicDetailActivity || context instanceof SelectChapterActivity) {
            return;
        } else {
            //取消所有预加载任务
            if (U17App.getInstance().getComicPreLoadManager() != null) {
                U17App.getInstance().getComicPreLoadManager().cancelAllTasks();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loginPresenter is null while the phone-state permission is missing, so lifecycle
        // forwarding is skipped until the views are built.
        if (loginPresenter != null) {
            loginPresenter.onStart();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginPresenter != null) {
            loginPresenter.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both helpers before the check below, and super is not called.
        thirdPartyHelper.onActivityResult(requestCode, resultCode, data);
        loginPresenter.handleActivityResult(requestCode, resultCode, data);
        // Request code 297 returning RESULT_OK closes the login screen.
        if (requestCode == 297 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void showTip(String tip) {
        if (loginFragment != null) {
            // The cast follows phoneLoginMode: LoginForPhoneNumberFragment when a phone number was
            // saved, otherwise LoginFragment.
            if (phoneLoginMode) {
                ((LoginForPhoneNumberFragment)loginFragment).showGoogleUnavailable(tip);
            }else{
                ((LoginFragment)loginFragment).showGoogleUnavailable(tip);
            }
        }
    }

    public boolean isPageFinishing() {
        return isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (thirdPartyHelper != null) {
            // The helper's logout runs only if initLoginViews created it; the carrier manager is
            // released in every case.
            thirdPartyHelper.onLogout();
        }
        CarrierAuthManager.getInstance(this).release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLoginErrorMsg(LoginErrorEvent event) {
        if (CommonUtil.isNull(event)) return;
        if (event.getLoginType() != 1)
            return;
        int error = event.getErrorCode();
        switch (error) {
            case -21155:
            case -21153:
                // Both branches close the carrier auth page and fall back to the mobile fragment
                // before showing the device-limit dialog.
                CarrierAuthManager.getInstance(this).closeAuthPage(getContext());
                loginFragment = (BaseLoginFragment) showFragment(LoginActivity.this, R.id.ll_login, MobileLoginFragment.class.getName(), null,false);
                AlertDialog alertDialog = DialogUtils.createDialog(getContext(),
                        "该账号登录设备已达上限，请在主设备中管理登录设备；如主设备异常，请及时修改账户密码～",
                        "修改密码",
                        "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Only the positive button opens a screen; the other button just
                                // dismisses the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ForgetPwdActivity.start(getContext());
                                }
                            }
                        });
                DialogUtils.showDialog(getContext(), alertDialog);
                break;
            case -21154:
                CarrierAuthManager.getInstance(this).closeAuthPage(getContext());
                loginFragment = (BaseLoginFragment) showFragment(LoginActivity.this, R.id.ll_login, MobileLoginFragment.class.getName(), null,false);
                AlertDialog dialog = DialogUtils.createDialog(getContext(),
                        "该账号登录设备已达上限，请在主设备中管理登录设备；如账户异常，请联系在线客服～",
                        "联系客服",
                        "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    U17HtmlActivity.startWithToolbar(getContext(), ApiUrls.getMoreProblemUrl(AppConfig.helpBaseUrl, AppConfig.getVersionCode(LoginActivity.this)),"帮助中心");
                                }
                            }
                        });
                DialogUtils.showDialog(getContext(), dialog);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
