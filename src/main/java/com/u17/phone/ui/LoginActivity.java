/*
 * Runs the login screen. It reads the post-login destination from the starting intent and binds
 * the fields and buttons for account login, SDO password login, Weibo, QQ and WeChat. Third-party
 * authorization arrives through the inner listeners or onActivityResult, which store the uid or
 * open id and the token in fields and then call beginLoginForType. That method records loginType,
 * resets syncMode, shows a progress dialog and hands a SyncItemsCallback to the favorite manager;
 * startSyncLogin later reads the same fields to pick the matching AccountApi call. finishLoginFlow
 * opens the follow-up screen chosen by directTo, sets the result code and closes the activity.
 */
package com.u17.phone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.MobileLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.manager.UmengShareAgent;
import com.u17.phone.model.User;
import com.u17.phone.ui.widget.AccountTextWatcher;
import com.u17.phone.ui.widget.SearchEditText;
import com.u17.phone.util.Logger;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 账号登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that carries a request code. onCreate reads it into directTo and falls back
     * to DEFAULT_LOGIN_TYPE (0), which matches none of the request codes below, so by default no
     * follow-up screen opens.
     */
    public static final String EXTRA_DIRECT_TO = "direct_to";
    /**
     * Request codes stored in directTo and compared in redirectToConsumeTicket and
     * redirectByDirectTo to choose the screen opened after login.
     */
    public static final int MOON_RECHARGE_REQUEST = 10009;
    public static final int TICKET_CONSUME_REQUEST = 10005;
    public static final int RECHARGE_REQUEST = 10006;
    public static final int BECOME_VIP_REQUEST = 10007;
    public static final int COIN_RECORD_REQUEST = 10008;
    public static final int SIGN_IN_REQUEST = 10010;
    public static final int SIGN_IN_REQUEST_CODE = SIGN_IN_REQUEST;
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private final String sinaAppKey = "YOUR_SINA_APP_KEY";
    /**
     * Used only as the default for directTo. Its value 0 is the same as SINA_LOGIN_TYPE, but the
     * two are never compared with each other.
     */
    private static final int DEFAULT_LOGIN_TYPE = 0x0000;

    /**
     * Initial loginType. The value 1 equals SDO_LOGIN_TYPE, so startSyncLogin takes the SDO branch
     * if beginLoginForType was never called.
     */
    private static final int DEFAULT_ACCOUNT_TYPE = 1;

    public static final int RESULT_SDO_PWD_LOGIN = 4001;
    public static final int RESULT_SDO_ECARD = 4002;
    public static final int RESULT_SDO_EKEY = 4003;
    public static final int RESULT_SDO_VERIFY_CODE = 4004;
    /**
     * Broadcast action that weixinLoginReceiver is registered for in onCreate.
     */
    public static final String ACTION_WEIXIN_LOGIN_OVER = "weixin_login_over";
    public static final String EXTRA_WEIXIN_CODE = "weixin_code";
    public static final String EXTRA_WEIXIN_LOGIN_INFO = "extra_weixinlogininfo";
    /**
     * Login type codes that beginLoginForType stores in loginType and startSyncLogin switches on.
     */
    static final int SINA_LOGIN_TYPE = 0x0000;
    static final int SDO_LOGIN_TYPE = 0x0001;
    static final int QQ_LOGIN_TYPE = 0x0002;
    static final int SDO_SESSION_LOGIN_TYPE = 0x0003;
    static final int WEIXIN_LOGIN_TYPE = 0x0004;
    private static final String LOGIN_SCOPE_ALL = "all";

    String TAG = LoginActivity.class.getSimpleName();
    FavoriteManager favoriteManager = U17Comic.getInstance().getFavoriteManager();
    // 用户登录后是否要去消耗别的请求
    private int directTo = DEFAULT_LOGIN_TYPE;
    public static boolean sLoginRedirectPending = false;
    String sdoUsername;
    String sdoPassword;
    Oauth2AccessToken sinaAccessToken;
    AuthInfo sinaAuthInfo;
    /**
     * Token from whichever provider authorized last. The Sina, QQ and WeChat branches of
     * startSyncLogin all read this one field.
     */
    String accessToken = null;
    /**
     * startSyncLogin also passes this field as the WeChat open id.
     */
    String qqOpenId = null;
    private String pendingLoginKey = null;
    /**
     * Passed to setCurrentUser. onCreate clears it when the intent carries the createTucao extra.
     */
    private boolean needsRefresh = true;
    private int loginType = DEFAULT_ACCOUNT_TYPE;
    /**
     * Set by the SDO password callbacks even when recode is non-zero. loginWithSdoSession does
     * nothing while it is empty.
     */
    String sdoSessionId = "";
    String sinaUid = "";
    /**
     * beginLoginForType sets it to 0 and startSyncLogin sets it to 1. onLoginComplete resumes the
     * earlier user's favorites only when it is 1.
     */
    private int syncMode = 0x0000;
    /**
     * finishLoginFlow sets this result when running as SdoLoginActivity. onActivityResult turns it
     * into RESULT_LOGIN_OK and finishes, so a finished child also closes this screen.
     */
    private static final int RESULT_FROM_SDO = 129;
    public static int RESULT_LOGIN_OK = 20001;
    /** 从月票提示打开登录：登录后去投月票 */
    public static final int FROM_TICKET_CONSUME_ALERT = TICKET_CONSUME_REQUEST;

    /**
     * 打开登录页
     *
     * @param directTo 登录后去的页面（见 EXTRA_DIRECT_TO）
     */
    public static void startLoginActivity(Activity activity, int directTo) {
        // The caller's request code travels as an extra, and onCreate reads it back into directTo.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(EXTRA_DIRECT_TO, directTo);
        activity.startActivity(intent);
    }

    /** 打开联系客服页 */
    public static void gotoQAActivity(Activity activity, boolean nightMode) {
        activity.startActivity(new Intent(activity, ContactUsActivity.class));
    }
    private FrameLayout loginLayout;
    private FrameLayout registLayout;
    private FrameLayout sdoMethodLayout;
    private FrameLayout sinaLoginLayout;
    private FrameLayout qqLoginLayout;
    private FrameLayout weixinLoginLayout;
    private FrameLayout sdoLoginLayout;
    private TextView otherLoginText;
    protected ViewSwitcher loginViewSwitcher;
    SearchEditText usernameEdit;
    SearchEditText passwordEdit;
    SearchEditText sdoUsernameEdit;
    SearchEditText sdoPasswordEdit;
    private UmengShareAgent shareAgent;
    private FrameLayout sdoAutoLoginLayout;
    SsoHandler sinaSsoHandler;
    Tencent tencent;
    IWXAPI weixinApi;

    /**
     * Returns early on a null response or an empty JSON object. Any other response goes to
     * handleQqUserInfo, which does nothing in this class.
     */
    class QqLoginListener implements IUiListener {

        QqLoginListener() {
        }

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse;
            if (response != null) {
                jsonResponse = (JSONObject) response;
                // An empty object ends handling with no message, and the progress dialog stays
                // open.
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    return;
                }
                handleQqUserInfo((JSONObject)response);
            }
        }

        protected void handleQqUserInfo(JSONObject response) {
        }

        @Override
        public void onError(UiError e) {
            // Error and cancel both close the progress dialog, then post the message through
            // runOnUiThread.
            dismissProgressDialog();
            showMessageOnUiThread("QQ登录失败");
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
            showMessageOnUiThread("QQ登录取消");
        }
    }

    class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            // Only a valid session goes on. The uid and token are kept for the Sina branch of
            // startSyncLogin, and loginType is set to SINA_LOGIN_TYPE.
            sinaAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (sinaAccessToken.isSessionValid()) {
                sinaUid = sinaAccessToken.getUid();
                LoginActivity.this.accessToken = sinaAccessToken.getToken();
                beginLoginForType(SINA_LOGIN_TYPE, "新浪登录中", "正在从新浪登录");
            } else {
                // No progress dialog is open yet on these paths, because beginLoginForType has not
                // run, so a toast is enough.
                showToast("sina登录失败");
            }
        }

        @Override
        public void onCancel() {
            showToast("sina登录已取消");
        }

        @Override
        public void onWeiboException(WeiboException exception) {
            showToast("Auth exception : " + exception.getMessage());
        }
    }

    /**
     * Dismiss, cancel and button click all end in finishLoginFlow, so however the dialog closes,
     * the activity leaves with its redirect and result.
     */
    class DialogResumeListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            finishLoginFlow();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            finishLoginFlow();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finishLoginFlow();
        }
    }

    /**
     * Only status 0 swaps in the loaded drawable, scaled with FIT_XY. Any other status leaves the
     * loading bitmap in place.
     */
    public static class ImageLoadListener implements ImageFetcher.BitmapLoadListener {

        @Override
        public void loadStart(ImageView imageView) {

        }

        @Override
        public void loadComplete(String url, BitmapDrawable bitmapDrawable,
                                 ImageView imageView, int status, boolean memory) {
            if (status == 0) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(bitmapDrawable);
            }
        }

        @Override
        public void loadUpdateProgress(int total, String url) {

        }
    }

    public interface LoginResultCallback {

        public void onLoginSucceeded();

        public void onLoginCancelled();
    }

    public LoginActivity() {
    }

    /**
     * The ticket redirect runs first, then the directTo redirect. Only one of them can fire,
     * because 10005 is not handled in redirectByDirectTo. The result code depends on the runtime
     * class: SdoLoginActivity reports RESULT_FROM_SDO and every other class reports
     * RESULT_LOGIN_OK.
     */
    final void finishLoginFlow() {
        this.redirectToConsumeTicket();
        this.redirectByDirectTo();
        if (this instanceof SdoLoginActivity) {
            setResult(RESULT_FROM_SDO);
        } else {
            setResult(RESULT_LOGIN_OK);
        }
        finish();
    }

    /**
     * On recode 0 the progress dialog is left open and beginLoginForType shows the session-login
     * one. On failure it closes the dialog and shows the server message. The e-card, e-key and
     * verify-code callbacks close the dialog and open the matching input dialog with the session
     * id.
     */
    class PwdLoginErrorCallback implements PwdLoginCallBack {
        @Override
        public void callBack(int recode, String message, String session_id) {
            sdoSessionId = session_id;
            if (recode == 0) {
                beginLoginForType(SDO_SESSION_LOGIN_TYPE, "盛大登录中", "正在登录盛大");
            } else {
                dismissProgressDialog();
                showToast(message);
            }
        }

        @Override
        public void eCardCallBack(int recode, String message, String session_id, String[] labels) {
            dismissProgressDialog();
            showSdoEcardDialog(labels, session_id);
        }

        @Override
        public void eKeyCallBack(int recode, String message, String session_id, String keyIndex) {
            dismissProgressDialog();
            showSdoEkeyDialog(keyIndex, session_id);
        }

        @Override
        public void verifyCodeCallBack(int recode, String message, String session_id, String imgUrl) {
            dismissProgressDialog();
            showVerifyCodeDialog(session_id, imgUrl);
        }
    }

    /**
     * The callback that loginWithSdoPassword hands to OpenAPI.pwdLogin.
     */
    PwdLoginErrorCallback pwdLoginCallback = new PwdLoginErrorCallback();

    boolean hasPendingCheck = false;

    /**
     * Differs from PwdLoginErrorCallback in two ways. It closes the progress dialog before
     * checking recode, and a failure shows a long toast centered on screen.
     */
    class PwdLoginToastCallback implements PwdLoginCallBack {
        @Override
        public void callBack(int recode, String message, String session_id) {

            dismissProgressDialog();
            sdoSessionId = session_id;
            if (recode == 0) {
                beginLoginForType(SDO_SESSION_LOGIN_TYPE, "盛大登录中", "正在登录盛大");
            } else {
                if (!ContextUtil.isNetWorking(LoginActivity.this)) {
                    // With no network the message gains a suffix, so "X" becomes "X没有网络".
                    message += "没有网络";
                }
                Toast toast = Toast.makeText(getBaseContext(), message,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        @Override
        public void eCardCallBack(int recode, String message, String session_id, String[] labels) {
            dismissProgressDialog();
            showSdoEcardDialog(labels, session_id);
        }

        @Override
        public void eKeyCallBack(int recode, String message, String session_id, String keyIndex) {
            dismissProgressDialog();
            showSdoEkeyDialog(keyIndex, session_id);
        }

        @Override
        public void verifyCodeCallBack(int recode, String message, String session_id, String imgUrl) {
            dismissProgressDialog();
            showVerifyCodeDialog(session_id, imgUrl);
        }
    }

    /**
     * Resumes the earlier user's favorites only after a sync login has started. Then it clears the
     * current user and blanks the stored login key and site.
     */
    final void onLoginComplete() {
        if (syncMode == 1) {
            favoriteManager.resumePreUserFavoriteData(LoginActivity.this);
        }
        dismissProgressDialog();
        U17Comic.getInstance().setCurrentUser(null,needsRefresh);
        AppSettings.getInstance().setLoginKey("");
        AppSettings.getInstance().setSite("");
    }

    /**
     * loginType must be set before the favorite sync starts, because startSyncLogin later
     * dispatches on it. syncMode is reset so a later onLoginComplete skips the favorite restore
     * until startSyncLogin sets it again.
     */
    final void beginLoginForType(int type, String title, String message) {
        syncMode = 0;
        loginType = type;
        showProgressDialog(title, message);
        favoriteManager.deleteAndSaveSychronizedItems(this, new SyncItemsCallback(this));
    }

    /**
     * Installed on favoriteManager on every onResume.
     */
    private Handler handler = new FavoriteSyncHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver weixinLoginReceiver = new WeixinLoginReceiver(this);
    DialogInterface.OnClickListener dialogClickListener = new LoginDialogClickListener(this);

    private void registerWeixinReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WEIXIN_LOGIN_OVER);
        registerReceiver(weixinLoginReceiver, filter);
    }

    private void initWeixinApi() {
        // The same app id string is given to createWXAPI and registerApp.
        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    @Override
    protected void onDestroy() {
        // Matches registerWeixinReceiver in onCreate. Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, so the two calls must stay paired.
        unregisterReceiver(weixinLoginReceiver);
        super.onDestroy();
    }

    /**
     * Sets syncMode to 1 and runs the AccountApi call for loginType; an unknown type does nothing.
     * Example: after Weibo authorization loginType is 0, so this calls loginWithSina(sinaUid,
     * accessToken).
     */
    final void startSyncLogin() {
        syncMode = 1;

        switch (loginType){
            case SINA_LOGIN_TYPE:
                loginWithSina(sinaUid, accessToken);
                break;
            case SDO_LOGIN_TYPE:
                // Uses sdoUsername and sdoPassword, which submitSdoLogin filled in.
                loginViaSdoApi();
                break;
            case QQ_LOGIN_TYPE:
                loginWithQq(qqOpenId, accessToken);
                break;
            case SDO_SESSION_LOGIN_TYPE:
                loginWithSdoSession(sdoSessionId);
                break;
            case WEIXIN_LOGIN_TYPE:
                // WeChat reuses the qqOpenId and accessToken fields.
                loginWithWeixin(qqOpenId, accessToken);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Unknown or missing extras fall back to 0, which opens no follow-up screen.
        directTo = intent.getIntExtra(EXTRA_DIRECT_TO, DEFAULT_LOGIN_TYPE);
        // Only the presence of this extra is checked; its value is never read.
        if (intent.hasExtra("com.u17.comic.pageview.ComicReadPageView.createTucao")) {
            needsRefresh = false;
        }

        registerWeixinReceiver();
        initWeixinApi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * fillSavedCredentials runs only after the four edit fields are found, because it writes into
     * them.
     */
    @Override
    protected void initViews() {

        loginViewSwitcher = (ViewSwitcher) findViewById(R.id.id_view_switch);

        usernameEdit = (SearchEditText) findViewById(R.id.id_login_username);
        passwordEdit = (SearchEditText) findViewById(R.id.id_login_password);
        sdoUsernameEdit = (SearchEditText) findViewById(R.id.id_sdo_login_username);
        sdoPasswordEdit = (SearchEditText) findViewById(R.id.id_sdo_login_password);

        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        sdoPasswordEdit.setTypeface(Typeface.SANS_SERIF);

        registLayout = (FrameLayout) findViewById(R.id.id_user_regist);
        fillSavedCredentials();
        loginLayout = (FrameLayout) findViewById(R.id.id_user_login);
        sdoMethodLayout = (FrameLayout) findViewById(R.id.id_login_by_sdo);
        sinaLoginLayout = (FrameLayout) findViewById(R.id.id_login_by_sina);
        qqLoginLayout = (FrameLayout) findViewById(R.id.id_login_by_qq);
        weixinLoginLayout = (FrameLayout) findViewById(R.id.id_login_by_wx);
        sdoLoginLayout = (FrameLayout) findViewById(R.id.id_sdo_login);
        otherLoginText = (TextView) findViewById(R.id.id_other_login_tv);
        sdoAutoLoginLayout = (FrameLayout) findViewById(R.id.id_sdo_auto_login);
    }

    /**
     * Slot 0 holds the main account and slot 1 the SDO account; submitSdoLogin saves to slot 1.
     */
    private void fillSavedCredentials() {
        usernameEdit.setText(AppSettings.getInstance().getSavedUsername(
                0));
        passwordEdit.setText(AppSettings.getInstance().getSavedPassword(
                0));
        sdoUsernameEdit
                .setText(AppSettings.getInstance().getSavedUsername(
                        1));
        sdoPasswordEdit.setText(AppSettings.getInstance()
                .getSavedPassword(1));
    }

    /**
     * Only the register button uses this activity's onClick. The other buttons get their own
     * listener objects, each given this activity.
     */
    @Override
    protected void bindListeners() {
        registLayout.setOnClickListener(this);
        usernameEdit.addTextChangedListener(new AccountTextWatcher(usernameEdit));
        passwordEdit.addTextChangedListener(new AccountTextWatcher(passwordEdit));
        sdoUsernameEdit.addTextChangedListener(new AccountTextWatcher(sdoUsernameEdit));
        sdoPasswordEdit.addTextChangedListener(new AccountTextWatcher(sdoPasswordEdit));
        loginLayout.setOnClickListener(new LoginButtonClickListener(this));
        sdoLoginLayout.setOnClickListener(new SdoLoginClickListener(this));
        qqLoginLayout.setOnClickListener(new QqLoginClickListener(this));
        weixinLoginLayout.setOnClickListener(new WeixinLoginClickListener(this));
        sdoMethodLayout.setOnClickListener(new SdoMethodClickListener(this));
        sinaLoginLayout.setOnClickListener(new SinaLoginClickListener(this));
        sdoAutoLoginLayout.setOnClickListener(new SdoAutoLoginClickListener(this));
    }

    /**
     * Trims the input and then removes every space, so " a b " becomes "ab". The username is
     * checked before the password, and only the first missing one is reported.
     */
    final void submitSdoLogin() {
        sdoUsername = sdoUsernameEdit.getText().toString().trim().replace(" ", "");
        sdoPassword = sdoPasswordEdit.getText().toString().trim().replace(" ", "");

        if(TextUtils.isEmpty(sdoUsername)){
            showToast("请填写用户名");
        } else if(TextUtils.isEmpty(sdoPassword)){
            showToast("请填写密码");
        } else {
            ContextUtil.closeInputWindow(this);
            loginWithSdoPassword(sdoUsername, sdoPassword);
            // The account is saved as soon as login starts, before the result is known.
            AppSettings.getInstance().saveAccount(
                    sdoUsername, 1, sdoPassword);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action bar is rebuilt and the handler re-installed on every resume.
        initActionBar();
        setActionBar("返回", "登录", "客服", this, this);
        favoriteManager.setHandler(handler);
    }

    private void loginViaSdoApi() {
        AccountApi.loginBySdoAccount(new SdoAccountLoginCallback(this), this, sdoUsername, sdoPassword, true);
    }

    /**
     * An empty or null session id counts as failure and shows the message. Otherwise the session
     * is handed to MobileSessionRunnable on the UI thread.
     */
    class MobileLoginCallback implements MobileLoginCallBack {
        @Override
        public void callBack(int recode, String message, String session_id) {
            Logger.log(TAG, "resultCode = " + recode + " resultMsg = " + message);

            dismissProgressDialog();

            if (TextUtils.isEmpty(session_id)) {
                showToast("“登录失败，" + message);
            } else {
                runOnUiThread(new MobileSessionRunnable(LoginActivity.this, session_id));
            }
        }
    }

    /**
     * The three third-party logins differ only in their callback class and provider tag: "weixin",
     * "qq" or "sina".
     */
    private void loginWithWeixin(String openId, String accessToken) {
        AccountApi.loginByThirdParty(new WeixinLoginCallback(this), this, false,
                openId, accessToken, "weixin", true);
    }

    private void loginWithQq(String openId, String accessToken) {
        AccountApi.loginByThirdParty(new QqLoginCallback(this), this, false,
                openId, accessToken, "qq", true);
    }

    private void loginWithSina(String openId, String accessToken) {
        AccountApi.loginByThirdParty(new SinaLoginCallback(this), this, false,
                openId, accessToken, "sina", true);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FROM_SDO comes from SdoLoginActivity finishing, and this screen closes with it.
        if(resultCode == RESULT_FROM_SDO){
            setResult(RESULT_LOGIN_OK);
            finish();
        } else {
            // The result goes to the QQ and Weibo SDKs only if their objects exist, and those
            // fields are assigned only outside the methods here.
            if (tencent != null) {
                Tencent.onActivityResultData(requestCode,
                        resultCode, data, new TencentResultListener(this));
            }
            if (sinaSsoHandler != null) {
                sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            // Request code 52 sets the success result but leaves the activity open.
            if(requestCode == 52){
                setResult(RESULT_LOGIN_OK);
            }
        }
    }

    /**
     * A null or empty session id starts no request.
     */
    final void loginWithSdoSession(String session_id) {
        if (!TextUtils.isEmpty(session_id)) {
            AccountApi.loginBySdoSession(
                    new SdoSessionLoginCallback(this), LoginActivity.this, false, session_id, true);
        }
    }

    /**
     * labels needs at least three entries; fewer throws ArrayIndexOutOfBoundsException. The three
     * numeric fields and the session id go to EcardSubmitListener, and the dialog has no cancel
     * button.
     */
    private void showSdoEcardDialog(String[] labels, final String session_id) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ui_sdo_ecard, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        tv1.setText(labels[0]);
        tv2.setText(labels[1]);
        tv3.setText(labels[2]);
        final EditText et1 = (EditText) view.findViewById(R.id.et1);
        final EditText et2 = (EditText) view.findViewById(R.id.et2);
        final EditText et3 = (EditText) view.findViewById(R.id.et3);
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);
        et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        et3.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("请输入安全卡密码").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("提交", new EcardSubmitListener(this, et1,
                et2, et3, session_id)).create().show();
    }

    private void showSdoEkeyDialog(String ekey, final String session_id) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ui_sdo_ekey, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        TextView tv4 = (TextView) view.findViewById(R.id.tv4);
        // ekey needs at least four characters, one per prompt. For example, "3719" gives 第3位, 第7位,
        // 第1位 and 第9位.
        tv1.setText("第" + ekey.substring(0, 1) + "位");
        tv2.setText("第" + ekey.substring(1, 2) + "位");
        tv3.setText("第" + ekey.substring(2, 3) + "位");
        tv4.setText("第" + ekey.substring(3, 4) + "位");

        final EditText et1 = (EditText) view.findViewById(R.id.et1);
        final EditText et2 = (EditText) view.findViewById(R.id.et2);
        final EditText et3 = (EditText) view.findViewById(R.id.et3);
        final EditText et4 = (EditText) view.findViewById(R.id.et4);
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);
        et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        et3.setInputType(InputType.TYPE_CLASS_NUMBER);
        et4.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("请输入密宝").setIcon(android.R.drawable.ic_dialog_info).setView(view).
                setPositiveButton("提交", new EkeySubmitListener(this,et1,
                        et2,et3,et4,session_id)).create().show();
    }

    /**
     * The dialog is shown first, then the image loads into its ImageView. The typed code goes to
     * VerifyCodeSubmitListener together with the session id.
     */
    private void showVerifyCodeDialog(final String session_id, String url) {
        final String baseUrl = url;
        View view = null;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_verify_code, null);
        final EditText et1 = (EditText) view.findViewById(R.id.et1);
        ImageView verifyImg = (ImageView) view.findViewById(R.id.verify_img);
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("验证码").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("提交",
                new VerifyCodeSubmitListener(this, et1, session_id))
                .create().show();
        loadVerifyImage(baseUrl, verifyImg);
    }

    /**
     * imageFetcher is not declared in this class, so it comes from BaseActivity. The placeholder
     * bitmap and the cache directory are set before each load.
     */
    private void loadVerifyImage(String baseUrl, ImageView verifyImg) {
        imageFetcher.setLoadingBitmap(R.drawable.bg_default_potriat_change);
        imageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/cache/cover"));
        imageFetcher.loadBitmap(baseUrl, verifyImg, new ImageLoadListener());
    }

    void showMessageOnUiThread(String msg) {
        runOnUiThread(new ShowMessageRunnable(this, msg));
    }

    /**
     * Sets the in-memory user, then saves the login key, site, user id and today's date formatted
     * by getTimeMMDD.
     */
    void saveLoginUser(User user) {
        U17Comic.setCurrentUser(user, needsRefresh);
        AppSettings.getInstance().setLoginKey(user.getLoginKey());
        AppSettings.getInstance().setSite(user.getSite());
        AppSettings.getInstance().setUserId(String.valueOf(user.getUserId()));
        AppSettings.getInstance().setLoginDate(DataTypeUtils.getTimeMMDD(Long.valueOf(System.currentTimeMillis())));
    }

    /**
     * The comic id is taken from this activity's own intent and passed on; a missing extra gives
     * 0.
     */
    private void redirectToConsumeTicket() {
        if (directTo == TICKET_CONSUME_REQUEST) {
            int comicId = getIntent().getIntExtra("comic_id", 0);
            Intent intent = new Intent(this, ConsumeTicketActivity.class);
            intent.putExtra("comic_id", comicId);
            startActivity(intent);
        }
    }

    /**
     * Each request code opens one screen and then logs an analytics event. The sign-in branch runs
     * only while a current user exists and builds its URL from the user id and the sign token.
     */
    private void redirectByDirectTo() {
        if (directTo == RECHARGE_REQUEST) {
            startActivity(new Intent(this, RechargeNewActivity.class));
            MobclickAgent.onEvent(this, "my_fillmoney_click");
        } else if (directTo == BECOME_VIP_REQUEST) {
            startActivity(new Intent(this, BecomeVipNewActivity.class));
            MobclickAgent.onEvent(this, "my_becomevip_click");
        } else if (directTo == COIN_RECORD_REQUEST) {
            Intent intent = new Intent(this, RecordAcivity.class);
            // The two record screens share one activity and differ only in the intentType extra:
            // 5003 here and 5002 below.
            intent.putExtra("intentType", 5003);
            startActivity(intent);
            MobclickAgent.onEvent(this, "my_yaoqibi_click");
        } else if (directTo == MOON_RECHARGE_REQUEST) {
            Intent intent = new Intent(this, RecordAcivity.class);
            intent.putExtra("intentType", 5002);
            startActivity(intent);
            MobclickAgent.onEvent(this, "my_moon_click");
        } else if (directTo == SIGN_IN_REQUEST) {
            User user = U17Comic.getCurrentUser();
            if (user != null) {
                Intent intent = new Intent(this, SignInActivity.class);
                String signToken = AppSettings.getInstance().getSignToken(this);
                intent.putExtra(SignInActivity.EXTRA_URL, "http://web.comic.example/sign/" + user.getUserId() + "/" + signToken);
                startActivity(intent);
            }
        }
    }

    /**
     * The progress dialog shown here is closed by pwdLoginCallback.
     */
    void loginWithSdoPassword(String username, String pwd) {
        showProgressDialog("登录", "正在登录...");
        OpenAPI.pwdLogin(pwdLoginCallback, username, pwd, true, false, this, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_user_regist:
                intent = new Intent(this, RegistActivtiy.class);
                intent.putExtra("regist_type", 1);
                startActivity(intent);
                break;
            case R.id.id_find_password:
                startActivity(new Intent(this, FindPasswrodActivtiy.class));
                break;
            case R.id.id_action_bar_back_tv:
                // Back closes the screen only when closeInputWindow returns false; otherwise the
                // tap only closes the input window.
                if(!ContextUtil.closeInputWindow(this)){
                    setResult(RESULT_LOGIN_OK);
                    finish();
                }
                break;
            case R.id.id_action_bar_right_tv3:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Returns early when there is no support action bar, so setActionBar is never reached in that
     * case.
     */
    final void setupTitleBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        TextView titleTextView = (TextView) actionBar.getCustomView()
                .findViewById(R.id.id_ation_bar_title_tv);

        setActionBar("返回", "盛大通行证", "", this, null);
    }

    /**
     * A focusable popup with a transparent background and outside touch on. It is offset 5/7 of
     * the anchor's width to the right and 120 px up; a 140 px wide label gives an x offset of 100.
     */
    final void showSdoPopup() {
        View contentView = View.inflate(this, R.layout.ui_login_use_sdo_pop, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.showAsDropDown(otherLoginText, otherLoginText.getWidth() * 5 / 7, -120);
    }

    final void onSdoConfirmRequested() {
        showSdoConfirmDialog();
    }

    /**
     * The same listener fills all three listener roles, so any way the result dialog closes runs
     * finishLoginFlow.
     */
    final void handleSdoAutoLogin(String result) {
        DialogResumeListener resume = new DialogResumeListener();
        AppUtil.sdoAutoLoginSucceed(
                this, result, resume, resume, resume);
    }

    private void showSdoConfirmDialog() {
        View view = View.inflate(this, R.layout.dialog_confirm_sdo, null);

        final EditText et1 = (EditText) view.findViewById(R.id.et_confirm_num);

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        // The typed number goes to SdoConfirmSubmitListener when the submit button is pressed.
        builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info)
                .setView(view)
                .setPositiveButton("提交", new SdoConfirmSubmitListener(this,et1))
                .create().show();
    }

    /**
     * Checks run in order: empty, then the AppUtil.isMobileNO format check. Only a number that
     * passes both shows the progress dialog and starts the binding check.
     */
    final void submitMobileNumber(String mobileNum){
        if (TextUtils.isEmpty(mobileNum)) {
            showToast("手机号不能为空");
        } else {
            if (AppUtil.isMobileNO(mobileNum)) {
                showProgressDialog("提示", "正在校验...");
                AccountApi.checkMobileBinding(new MobileCheckCallback(this), LoginActivity.this, mobileNum);
            } else {
                showToast("手机号不合法");
            }
        }
    }
}
