/*
 * Hosts a JavaScript-enabled BridgeWebView in a fragment and exposes native app features to the
 * loaded pages through two channels: a JavascriptBridge object added with addJavascriptInterface,
 * and a JsBridge "startPay" handler. The start URL comes from the fragment arguments, gets common
 * parameters from buildUrl, and is loaded through loadUrl, which records pageUrl; WebClient keeps
 * pageUrl current on each navigation, and isAppPage checks its host before the more sensitive
 * bridge calls. Screens launched for login, payment, file choosing and address picking report back
 * through onActivityResult, and their results reach the page as javascript: URLs. Favorites go
 * through ProcessCache and come back as EventBus events matched to this fragment by hashCode.
 * Protected hooks and resource getters let subclasses change the layout, URL handling and
 * post-action behaviour.
 */
package com.u17.comic.phone.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.SocialOperation;
import com.tencent.tauth.Tencent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.GameDownManagerActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.SkinManagerActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.addresmanage.activity.AddressManageActivity;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.process.ProcessCache;
import com.u17.loader.services.FavoriteManager;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BigCoverWithLargeItem;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.LogUtils;
import com.u17.utils.event.CloseActionViewEvent;
import com.u17.utils.event.CollectChangeFromServiceEvent;
import com.u17.utils.DensityUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import u17.basesplitcore.ActivityMarker;
import u17.basesplitcore.WebViewInterceptor;

public class U17HtmlFragment extends BaseFragment implements ActivityMarker {

    /**
     * Request code for the Lollipop-and-later file chooser; onActivityResult checks it only when
     * SDK_INT is at least 21, and answers filePathCallbackArray with it.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE_LOLLIPOP = 100;
    /**
     * Request code for the pre-Lollipop chooser entry points. On older devices onActivityResult
     * answers filePathCallback only for this code, and for any other code it answers both pending
     * callbacks with null.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 2;
    private static final String TAG = "U17HtmlFragment";
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * 是否有标题栏
     */
    public static final String HAS_TOOLBAR_KEY = "html_has_toolbar";
    public static final int REQUEST_CODE_ONE = 1;
    /**
     * Request code for the login started when a favorite is requested while logged out. The
     * favorite itself is retried from the UserLoginEvent subscriber, not from onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 50;
    /**
     * 本应用自己的域名：只有这些域名（及其子域名）的页面能通过 JS 接口拿登录 key、发起支付、路由和启动页面
     */
    private static final String[] APP_DOMAINS = {"comicsite.example", "comic-site.example", "comics.example",
            "comic.example", "comicapp.example", "comic-app.example"};
    /**
     * 要显示的url
     */
    protected String url = "";
    /**
     * 当前页面的地址（主线程写入，JS 接口线程读取）
     */
    protected volatile String pageUrl;

    protected ShareDialog shareDialog;


    private ChromeClient chromeClient;
    private WebClient webClient;
    /**
     * Favorite URL requested while logged out. collectComic sets it and retryPendingFavorite
     * consumes it once a login event arrives with a valid user and key.
     */
    private String pendingFavoriteUrl;
    /**
     * Message shown and then cleared the next time the fragment becomes visible.
     */
    private String pendingToast;


    protected PageStateLayout pageStateLayout;
    protected BridgeWebView webView;
    /**
     * Load state read by onPageFinished. 1 means no error and a negative value means the page
     * failed (the WebViewClient ERROR_* codes are negative). It is reset to 1 on each page start
     * and on retry.
     */
    private int loadErrorCode = 1;
    /**
     * File URI given to the camera as EXTRA_OUTPUT. It is handed to the page when the chooser
     * result has no data intent, and scanMediaFile sends it to the media scanner.
     */
    private Uri cameraImageUri;
    /**
     * Single-URI callback for the pre-Lollipop chooser path; filePathCallbackArray is the
     * Lollipop-and-later counterpart. Each callback is answered with a value, null meaning
     * cancelled, and then dropped so that the next chooser starts fresh.
     */
    private ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbackArray;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Non-null only while a page video is shown full screen. onShowCustomView uses it to refuse a
     * second full-screen request, and onHideCustomView uses it to undo the view swap.
     */
    private View customView = null;
    /**
     * Parent layout in which the WebView and the full-screen video view take turns.
     */
    private RelativeLayout videoContainer = null;
    /**
     * Created on first use by addQQGroup or addQQFriend and reused afterwards.
     */
    protected Tencent tencent;
    protected View rootView;
    /**
     * 支付完成后是否通知页面
     */
    private boolean needRefreshAfterPay;

    /**
     * Set by the page through startConfirm and cleared through stopConfirm.
     */
    private boolean needConfirmRefresh = false;//为 true 时 onResume 调用 vipCoinRefresh
    /**
     * Set whenever a bridge method starts login. The request-0 branch of onActivityResult then
     * goes back or restarts the activity instead of reloading the start URL.
     */
    private boolean needBackOnResume = false;//执行登录跳转后，回来要重新刷新页面
    /**
     * Resolves WebView requests over HTTP DNS when the app enables it. It is obtained in onCreate
     * and used by WebClient.shouldInterceptRequest on Lollipop and later.
     */
    private WebViewInterceptor httpDnsHelper;

    //消息界面 跳转到我的收货地址  返回时的数据
    private String addressName;
    /**
     * Filled from the address picker result (request 306) and passed to the page in onResume.
     */
    private String addressTel;
    private String addressDetail;
    private boolean isAddressResult;
    /**
     * Value of argument html_url_encode (default true), passed to appendCommonParams to decide
     * whether the URL is encoded.
     */
    private boolean encodeUrl = true;
    /**
     * Value of argument html_is_user_begin_url (default false). When true, buildUrl returns the
     * URL unchanged, without common parameters.
     */
    private boolean isUserBeginUrl = false;


    /**
     * Independent if-blocks are checked one after another, so one result can pass through more
     * than one of them. The file chooser part branches on SDK level because Lollipop-and-later and
     * older WebViews hand over different callback types.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 with result 1 works in two ways. If a bridge login set needBackOnResume, the
        // WebView goes back in its history, or, when it has no history, the activity restarts.
        // Otherwise the start URL is rebuilt with fresh common parameters and reloaded.
        if (requestCode == 0) {
            if ((resultCode == 1) && (webView != null)) {
                String installUrl = buildUrl(getUrl());
                if (needBackOnResume) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {

                        // The intent is read from the finishing activity and started again, so the
                        // hosting screen comes back with the same extras.
                        getActivity().finish();
                        Intent intent = getActivity().getIntent();
                        getActivity().startActivity(intent);
                    }
                } else {
                    loadUrl(installUrl);
                }
            }
        }
        //如果需要返回页面的时候重新刷新
        if (requestCode == 100 && resultCode == 1) {
            loadUrl(buildUrl(url));
        }

        // This pair resets incomplete comic preloads and then reloads the page, or shows the
        // offline state. If the JsBridge "startPay" handler set needRefreshAfterPay, the page is
        // also told once through notifyPayResult.
        if (requestCode == 4097 && resultCode == 291) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
            if (null != webView) {
                if (DensityUtils.isNetworkConnected(getContext())) {
                    pageStateLayout.showLoading();
                    webView.reload();
                } else {
                    showToast2("没有网络");
                    pageStateLayout.showNetworkError();
                }

                if (needRefreshAfterPay) {
                    needRefreshAfterPay = false;
                    notifyPayResult();
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE_LOLLIPOP) {
                // Runs before the null check, so the camera file is indexed even when no callback
                // is waiting.
                scanMediaFile(); //通知系统
                if (null == filePathCallbackArray) {
                    return;
                }

                Uri result = null;
                // With a data intent, the picked item's URI is returned, or null if the intent
                // carries none. With no data intent, the camera path is assumed and the
                // pre-created cameraImageUri is sent. In every case the callback is then dropped.
                if (data != null) {
                    result = data.getData();
                    if (result != null) {
                        Uri[] results = new Uri[]{result};
                        filePathCallbackArray.onReceiveValue(results);
                    }else{
                        filePathCallbackArray.onReceiveValue(null);
                    }
                } else {
                    filePathCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
                }
                filePathCallbackArray = null;
            }

        }else{
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (null == filePathCallback) {
                    return;
                }
                scanMediaFile(); //通知系统
                Uri result = null;
                if (data != null) {
                    result = data.getData();
                    filePathCallback.onReceiveValue(result);
                } else {
                    filePathCallback.onReceiveValue(cameraImageUri);
                }
                filePathCallback = null;
            }else{
                if(filePathCallback!=null){
                    filePathCallback.onReceiveValue(null);
                }
                if(filePathCallbackArray!=null){
                    filePathCallbackArray.onReceiveValue(null);
                }
            }

        }
        //  拿到  跳转到 我的收货地址  的数据

        if (requestCode == 306 && resultCode == Activity.RESULT_OK) {
            if (!CommonUtil.isNull(data)) {
                addressName = data.getStringExtra("decodeName");
                addressTel = data.getStringExtra("decodeTel");
                addressDetail = data.getStringExtra("decodeAddress");
                isAddressResult = data.getBooleanExtra("isAddressResult",false);
            }

        }
    }

    /**
     * Asks the media scanner to index the camera output file so that it appears in gallery
     * pickers.
     */
    private void scanMediaFile() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(cameraImageUri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Pushes the URL-encoded login key into the page by calling its uploadLoginKey function with a
     * JSON object. Nothing is sent when there is no WebView, when the key is empty, or when the
     * current page fails isAppPage.
     */
    protected void loadLoginKey() {
        String loginKey = ApiUrls.encodeUtf8(ProcessCache.getLoginKey(getContext()));
        if (webView == null || TextUtils.isEmpty(loginKey) || !isAppPage(pageUrl)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("loginKey", loginKey);
        } catch (JSONException e) {
            showToast2("加载失败，请重试");
        }
        // JSONObject.toString yields a valid JavaScript object literal, so the key is escaped
        // inside the javascript: URL.
        String url = "javascript:uploadLoginKey(" + json.toString() + ")";
        webView.loadUrl(url);
    }

    /**
     * Reads the start URL and the two URL flags from the arguments, then passes url through getUrl
     * so that a subclass can substitute its own address. The EventBus registration here is undone
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            url = arguments.getString("html_url");
            encodeUrl = arguments.getBoolean("html_url_encode",true);
            isUserBeginUrl = arguments.getBoolean("html_is_user_begin_url",false);
        }
        url = getUrl();
        fixAccessibilityOnApi17(getActivity());
        EventBus.getDefault().register(this);
        httpDnsHelper = U17App.getInstance().getIHttpDnsWebViewHelper();
    }

    /**
     * Acts only on API 17, and only when accessibility is enabled: it calls the manager's hidden
     * setState(0) by reflection. Any Exception or Error raised by the reflection is swallowed, so
     * a failure leaves the state unchanged.
     */
    private void fixAccessibilityOnApi17(Context context) {

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager.isEnabled()) {
                Method setState = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(accessibilityManager, 0x0000);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Any exception while building the views or loading the first URL shows a toast and ends
        // the host activity.
        try {
            initViews(view);
            String targetUrl = buildUrl(url);
            loadUrl(targetUrl);
        } catch (Exception e) {
            showToast2("网页加载失败，请稍后再试！");
            getActivity().finish();
        }
    }

    protected void initViews(View view) {
        initErrorLayout(view);
        initWebView(view);
        videoContainer = (RelativeLayout) view.findViewById(getParentViewId());
    }

    /**
     * Retry reloads what the WebView last showed, or the rebuilt start URL if nothing has loaded
     * yet. It also resets loadErrorCode so that onPageFinished can show content again.
     */
    protected void initErrorLayout(View view) {
        pageStateLayout = (PageStateLayout) view.findViewById(getPageStateId());
        if (pageStateLayout == null) return;
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadErrorCode = 1;
                String targetUrl = webView.getUrl();
                if (TextUtils.isEmpty(targetUrl)) {
                    targetUrl = buildUrl(url);
                }
                loadUrl(targetUrl);
            }
        });
    }

    /**
     * Returns early when the layout has no WebView with the expected id. Later uses of webView in
     * this class depend on it being set here.
     */
    protected void initWebView(View view) {
        webView = (BridgeWebView) view.findViewById(getWebViewId());
        if (webView == null) return;
        webView.requestFocus();

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);//载入图片
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setSavePassword(true);// 保存密码

        // 不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 隐藏webview缩放按钮
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setUseWideViewPort(true); // 适应分辨率
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(true);//设置webview支持离线缓存
        webSettings.setDatabaseEnabled(true);//开启数据库存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);// 可以读取文件

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示
        webView.setDrawingCacheEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js调用window.open
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);// 启用插件
        webSettings.setLoadWithOverviewMode(true);

        // 允许https 网页加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // CookieManager is process-wide, so removeAllCookie clears cookies for every WebView in
        // the app each time this view is built.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // The comparison is strictly greater than LOLLIPOP, so multiple windows are enabled from
        // API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }


        // ChromeClient handles full-screen video and file choosing. WebClient tracks pageUrl and
        // load errors and applies HTTP DNS interception.
        chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        webClient = new WebClient(webView);
        webView.setWebViewClient(webClient);

        // The same bridge object serves the addJavascriptInterface channel and, through
        // startLogin, the JsBridge handler registered below.
        final JavascriptBridge jsInterface = createJsInterface();
        webView.addJavascriptInterface(jsInterface, getJsInterfaceName());
        // The payload is a JSON object whose key "0" holds the pay type; Gson reads untyped
        // numbers as Double, hence the cast. For example, {"0":1} opens the pay screen with ui_tag
        // 3 and a user-data refresh flag, {"0":2} opens it with an empty bundle, and other values
        // open nothing. needRefreshAfterPay is set before parsing so that the later result can
        // notify the page.
        webView.registerHandler("startPay", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                if (!isAppPage(pageUrl)) return;
                needRefreshAfterPay = true;
                Map map = parseJsonMap(s);
                int payType = ((Double) map.get("0")).intValue();
                if (ProcessCache.getUser(getContext()) == null) {
                    jsInterface.startLogin();
                } else {
                    Bundle bundle = new Bundle();
                    if (payType == 2) {
                        BasePayActivity.startPayFragmentWithBundle(U17HtmlFragment.this, bundle);
                    } else if (payType == 1) {
                        bundle.putInt("ui_tag", 3);
                        bundle.putBoolean("is_need_refresh_user_data", true);
                        BasePayActivity.startPayFragmentWithBundle(U17HtmlFragment.this, bundle);
                    }
                }
            }
        });

    }

    /**
     * Calls the page's receiveAndroidMsg with {"success":1,"totalCoinNum":coins} taken from the
     * current user. Nothing happens when nobody is logged in.
     */
    private void notifyPayResult() {

        if (UserManager.getCurrentUser() == null) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", 1);
            jsonObject.put("totalCoinNum", UserManager.getCurrentUser().getCoin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "javascript:receiveAndroidMsg(" + jsonObject.toString() + ")";
        webView.loadUrl(url);
    }

    /**
     * Returns null for empty text, and also for unparseable JSON after showing a toast. Callers
     * get a raw Map that holds Gson's default value types.
     */
    private Map parseJsonMap(String json) {
        if (TextUtils.isEmpty(json)) return null;
        Map map = null;
        try {
            map = new Gson().fromJson(json, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            showToast2("解析异常");
        }
        return map;
    }

    /**
     * Subclasses can return a subclass of JavascriptBridge to add methods; the result is
     * registered under getJsInterfaceName.
     */
    protected JavascriptBridge createJsInterface() {
        return new JavascriptBridge();
    }


    /**
     * Sets pageUrl before the load starts, so isAppPage checks the intended target even before
     * onPageStarted fires. When offline, nothing loads and the network-error state is shown.
     */
    protected void loadUrl(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            showToast2("请传入网址");
            return;
        }
        if (DensityUtils.isNetworkConnected(getContext())) {
            showLoading();
            pageUrl = loadUrl;
            webView.loadUrl(loadUrl);
        } else {
            showToast2("没有网络");
            showNetworkError();
        }
    }

    protected void showLoading() {
        if (pageStateLayout != null) {
            pageStateLayout.showLoading();
        }
    }

    /**
     * Maps to the layout's empty state, not its content state; onPageFinished uses
     * showSuccessState for content.
     */
    protected void showContent() {
        if (pageStateLayout != null) {
            pageStateLayout.showEmpty();
        }
    }

    protected void showPageState(int errorType) {
        if (pageStateLayout != null) {
            pageStateLayout.handleErrorCode(errorType);
        }
    }

    protected void showNetworkError() {
        if (pageStateLayout != null) {
            pageStateLayout.showNetworkError();
        }
    }

    protected void showLoadError() {
        if (pageStateLayout != null) {
            pageStateLayout.showError();
        }
    }

    protected void showSuccessState() {
        if (pageStateLayout != null) {
            pageStateLayout.showContent();
        }
    }


    /**
     * Looks for four host keywords in src in a fixed order and returns the matching player's
     * fullscreen-button element id, or null when none matches. The first keyword found wins, so a
     * src that contains two keywords gets the id of the earlier one. src must not be null.
     */
    public static String getFullscreenButtonId(String src){
        if(src.contains("letv")){
            return "hv_ico_screen";
        }else if(src.contains("youku")){
            return "x-zoomin";
        }else if(src.contains("bilibili")){
            return "icon-widescreen";
        }else if(src.contains("qq")){
            return "tvp_fullscreen_button";
        }

        return null;
    }

    /**
     * Without camera permission, it requests the permission with request code 1 and at once
     * answers any pending chooser callback with null. This releases the page's file input, and the
     * user must tap again after granting.
     */
    private void openCameraChooser(int requestCode) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},1);
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (null != filePathCallbackArray) {
                filePathCallbackArray.onReceiveValue(null);
                filePathCallbackArray = null;
            }
            return;
        }
        // The hh in the name format is the 12-hour field, so 01:05:09 and 13:05:09 on the same day
        // give the same file name.
        String imagePath = AppConfig.getInstance().getFilesDirPath()
                + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
// 文件名
        String imageFileName = "IMG_"
                + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File file = new File(imagePath + imageFileName);
        cameraImageUri = Uri.fromFile(file);
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // The gallery picker is the chooser's main intent and the camera capture is offered as an
        // extra initial option. Either result comes back under requestCode.
        Intent chooserIntent = Intent.createChooser(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, requestCode);
    }

    /**
     * Handles full-screen video by swapping views inside videoContainer. Handles file inputs by
     * storing the WebView's callback and opening openCameraChooser.
     */
    class ChromeClient extends WebChromeClient {

        /**
         * 当页面加载进度变化时被触发
         *
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 当接收到页面标题的时候触发
         *
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        // 视频进入全屏
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Returns when detached or when the layout lacks the parent view. A second full-screen
            // request while one is active is refused by telling its callback that the view is
            // hidden.
            Activity activity;
            if (getActivity() != null) {
                activity = getActivity();
            } else {
                return;
            }
            if (null == videoContainer) return;
            if (null != customView) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView is removed from its parent and the video view is added in its place;
            // onHideCustomView reverses exactly this swap.
            videoContainer.removeView(webView);
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   //强制横屏

            // 设置全屏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        //视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: it puts the WebView back, notifies the stored callback,
            // returns to portrait, and clears the fullscreen and layout-no-limits window flags. It
            // does nothing if no custom view is showing.
            Activity activity;
            if (getActivity() != null) {
                activity = getActivity();
            } else {
                return;
            }
            if (null == videoContainer) {
                return;
            }
            if (null == customView) {
                return;
            }
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.addView(webView);
            customViewCallback.onCustomViewHidden();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏

            //设置不是全屏
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        /**
         * Stores the single-URI callback and opens the chooser under the pre-Lollipop request
         * code, whose result onActivityResult sends back to this callback.
         */
        protected void openFilePicker(ValueCallback uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            openCameraChooser(FILE_CHOOSER_REQUEST_CODE);
        }

        /**
         * Same flow as openFilePicker; the chooser always offers gallery and camera.
         */
        protected void openFilePickerWithTypes(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            openCameraChooser(FILE_CHOOSER_REQUEST_CODE);
        }

        /**
         * Android 5.0 及以上的文件选择回调
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 先结束上一次未回调的选择
            if (filePathCallbackArray != null) {
                filePathCallbackArray.onReceiveValue(null);
                filePathCallbackArray = null;
            }
            filePathCallbackArray = filePathCallback;
            //调用 拍照 或者  从相册选取
            openCameraChooser(FILE_CHOOSER_REQUEST_CODE_LOLLIPOP);

            // Returning true tells the WebView that the result will be delivered later through
            // filePathCallbackArray in onActivityResult.
            return true;
        }

        /**
         * Same flow as openFilePicker, for the single-argument form.
         */
        protected void openFilePickerLegacy(ValueCallback<Uri> uploadMsg) {
            filePathCallback = uploadMsg;
            openCameraChooser(FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * Extends the JsBridge client. It keeps pageUrl and loadErrorCode in step with navigation and
     * turns main-frame failures into the error layout.
     */
    class WebClient extends BridgeWebViewClient {
        public WebClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The superclass result is discarded; the decision comes from the scheme check below
            // and from handleUrlOverride.
            super.shouldOverrideUrlLoading(view, url);
            // URLs with this scheme go to an external app, and the WebView does not load them. If
            // no app can handle them, a toast is shown.
            if (url.startsWith("mqqwpa://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    showToast2("qq打开失败");
                }
                return true;
            }
            return handleUrlOverride(view, url);
        }

        /**
         * 页面开始  加载
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated on every navigation, redirects included, so bridge methods check the page
            // actually shown rather than the URL first requested.
            pageUrl = url;
            loadErrorCode = 1;
            if (DEBUG) {
                LogUtils.logDebug(TAG, "onPageStarted,url=" + url);
            }
        }


        /**
         * 页面 加载完成
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (DEBUG) {
                LogUtils.logDebug(TAG, "onPageFinished,url=" + url);
            }
            // Only a negative loadErrorCode keeps the error view. For example, when offline the
            // legacy onReceivedError stores ERROR_HOST_LOOKUP (-2), so this shows the error
            // instead of the content.
            if (loadErrorCode < 0) {
                showLoadError();
            } else {
                showSuccessState();
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, " shouldInterceptRequest:" + request.getUrl() + ",isMainFrame:" + request.isForMainFrame());
                }
                // With HTTP DNS on, the helper may answer the request itself; a null response
                // falls through to the normal WebView network path.
                if (U17App.getInstance().isHttpDnsEnabled()) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, " shouldInterceptRequest, now httpdns enable:" + request.getUrl());
                    }
                    WebResourceResponse response = httpDnsHelper.interceptRequest(webView, this, request);
                    if (response != null) {
                        return response;
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * WebView手动进行缩放
         *
         * @param view
         * @param oldScale
         * @param newScale
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The code is recorded only when the device has no network. When online, this callback
            // leaves loadErrorCode at 1 and only logs.
            if (!DeviceUtils3.isNetworkAvailable()) {
                loadErrorCode = errorCode;
                showLoadError();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (DEBUG) {
                LogUtils.logDebug(TAG, "onReceivedError,errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subresources such as images or scripts are ignored; only a failed main
            // document switches to the error layout. This callback does not write loadErrorCode.
            if (request.isForMainFrame()) {
                showLoadError();
            }
            if (DEBUG) {
                LogUtils.logDebug(TAG, "onReceivedError,errorCode=" + error.getErrorCode() + ",description" + error.getDescription() + ",failingUrl=" + request.getUrl());
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // For example, a 404 on the main document shows the error layout, while a 404 on an
            // image does not.
            if (request.isForMainFrame()) {
                showLoadError();
            }
            if (DEBUG) {
                LogUtils.logDebug(TAG, "onReceivedHttpError,statusCode=" + errorResponse.getStatusCode() + ",url=" + request.getUrl());
            }
        }

        /**
         * SSL 错误时显示错误页
         *
         * @param view
         * @param handler
         * @param error
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The error layout is shown for every SSL error, whatever the superclass does with
            // handler.
            super.onReceivedSslError(view, handler, error);
            showLoadError();
            if (DEBUG) {
                LogUtils.logDebug(TAG, "onReceivedSslError," + error.toString());
            }
        }
    }


    /**
     * WebView calls these methods on a background thread, which is why pageUrl is volatile and
     * view work is posted with runOnUiThread. goTo, startAppInterface, getLoginKey, both startPay
     * overloads, goToMyVip and goToMyCoin check isAppPage(pageUrl) first; the rest run for any
     * page.
     */
    public class JavascriptBridge {
        /**
         * Follows the given comic id in the community module, without a completion callback.
         */
        @JavascriptInterface
        public void addCommunityAttention(int comicId) {
            CommunityRequests.addOrRemoveFollow(getContext(), true, comicId, null);
        }

        @JavascriptInterface
        public void goTo(String url) {
            if (!isAppPage(pageUrl)) return;
            String result = url;
            if (url.startsWith("GInApp://")) {
                result = url.replace("GInApp://", "");
            }
            UrlRouter.routeUrl(getActivity(), result, "h5");
        }

        @JavascriptInterface
        public void isNeedBack() {
            // Only sets the flag; onActivityResult reads it after login returns.
            needBackOnResume = true;
        }

        /**
         * 获取意见反馈列表未读的条数
         */
        @JavascriptInterface
        public void getFeedbackCount() {
            // The unread count arrives asynchronously and is passed to setFeedbackCount on the UI
            // thread, unless the activity is gone or finishing. Errors are ignored.
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @Override
                public void onSuccess(final int count) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    String url = "javascript:setFeedbackCount(" + count + ")";
                                    webView.loadUrl(url);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }

        /**
         * 跳转意见反馈页
         */
        @JavascriptInterface
        public void goFeedback() {
            // Device and push ids are attached in both branches; user id and phone are added only
            // when logged in.
            if (UserManager.getCurrentUser() != null) {
                JSONObject extInfo = new JSONObject();
                try {
                    extInfo.put("userId", UserManager.getCurrentUser().getUserId());
                    extInfo.put("mobile", UserManager.getCurrentUser().getPhoneNumber());
                    extInfo.put("deviceId", AppConfig.getDeviceId2());
                    extInfo.put("jpushId", AppConfig.getJpushId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FeedbackAPI.setAppExtInfo(extInfo);
            } else {
                JSONObject extInfo = new JSONObject();
                try {
                    extInfo.put("deviceId", AppConfig.getDeviceId2());
                    extInfo.put("jpushId", AppConfig.getJpushId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FeedbackAPI.setAppExtInfo(extInfo);
            }

            FeedbackAPI.openFeedbackActivity();
        }

        /**
         * Both arguments are comma-separated lists read in pairs. The first value is the intent
         * action and the first name is not read. Later pairs become string extras, and a pair with
         * an empty side is skipped. For example, names "a,id" and values "act.X,7" start action
         * act.X with extra id="7". setPackage limits resolution to this app.
         */
        @JavascriptInterface
        public void startAppInterface(String paramsName, String paramsValue) {
            if (!isAppPage(pageUrl)) return;
            String[] paramNameArr = paramsName.split(",");
            String[] paramValueArr = paramsValue.split(",");

            // The length check throws only in debug builds; release builds continue with whatever
            // arrays split produced.
            if (paramNameArr.length < 1 || paramValueArr.length < 1 || paramNameArr.length != paramValueArr.length) {
                if (LogUtils.DEBUG) {
                    throw new RuntimeException("启动activity传参错误");
                }
            }

            Intent i = new Intent();
            i.setAction(paramValueArr[0]);
            i.setPackage(getContext().getPackageName());
            if (paramNameArr.length > 1) {
                for (int k = 1; k < paramNameArr.length; k++) {
                    if (!TextUtils.isEmpty(paramNameArr[k]) && !TextUtils.isEmpty(paramValueArr[k])) {
                        i.putExtra(paramNameArr[k], paramValueArr[k]);
                    }
                }
            }
            startActivity(i);
        }

        @JavascriptInterface
        public void signResult() {
            // Sets RESULT_OK only when hosted by U17HtmlActivity, and leaves the activity open.
            if (getActivity() != null && getActivity() instanceof U17HtmlActivity && !getActivity().isFinishing()) {
                getActivity().setResult(Activity.RESULT_OK);
            }
        }

        @JavascriptInterface
        public String getLoginKey() {
            // Non-app pages receive null.
            return isAppPage(pageUrl) ? ProcessCache.getLoginKey(getContext()) : null;
        }

        /**
         * Also sets needBackOnResume, so the login result triggers the back-or-restart path in
         * onActivityResult.
         */
        @JavascriptInterface
        public void startLogin() {
            LoginActivity.startLogin(U17HtmlFragment.this);
            needBackOnResume = true;
        }

        @JavascriptInterface
        public void startForResultLogin() {
            // A set forSignSkip flag suppresses exactly one login launch, and the flag is cleared
            // on every call.
            if (!AppConfig.getInstance().isForSignSkip()) {
                AppConfig.getInstance().setSkipFoundSign(true);
                LoginActivity.startLogin(U17HtmlFragment.this);
                needBackOnResume = true;
            }
            AppConfig.getInstance().setForSignSkip(false);
        }

        @JavascriptInterface
        public void handKeyUnavailable() {//loginkey失效
            // Resets the stored user state with code 0 when the page reports the key as invalid.
            AppConfig.getApplication().resetUserState(0);
        }

        @JavascriptInterface
        public void startComicDetail(int comicId) {
            if (getActivity() == null) return;
            NewComicDetailActivity.startDetail(getActivity(), comicId);
            // Lets subclasses react after the detail screen has been started.
            onComicDetailOpened(comicId);
        }

        /**
         * Opens the pay screen with an empty bundle, or starts login when no user is cached.
         */
        @JavascriptInterface
        public void startPay() {
            if (!isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                startLogin();
            } else {
                Bundle bundle = new Bundle();
                BasePayActivity.startPayFragmentWithBundle(U17HtmlFragment.this, bundle);
            }
        }


        /**
         * Unlike the JsBridge "startPay" handler, this overload neither sets needRefreshAfterPay
         * nor adds is_need_refresh_user_data, so the page is not told the pay result.
         */
        @JavascriptInterface
        public void startPay(int payType) {
            if (!isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                startLogin();
            } else {
                Bundle bundle = new Bundle();
                if (payType == 2) {
                    BasePayActivity.startPayFragmentWithBundle(U17HtmlFragment.this, bundle);
                } else if (payType == 1) {
                    bundle.putInt("ui_tag", 3);
                    BasePayActivity.startPayFragmentWithBundle(U17HtmlFragment.this, bundle);
                }
            }
        }

        @JavascriptInterface
        public void startRead(int comicId, int chapterId, int position) {
            // Opens the reader directly at the given comic, chapter and position.
            ComicReadActivity.launch(getActivity(), comicId, chapterId, position);
        }

        @JavascriptInterface
        public void refreshFavouriteComic() {
            // Reloads the favorites list only when a user is cached; logged-out calls do nothing.
            if (ProcessCache.getUser(getContext()) != null) {
                FavoriteManager.getInstance().loadFavorites();
            }
        }

        @JavascriptInterface
        public void refreshUserInfo() {
            if (ProcessCache.getUser(getContext()) != null) {
                refreshUserData();
            }
        }

        @JavascriptInterface
        public void startMessage() {
            // Logged-out callers get login instead of the message screen. MineSecondActivity
            // chooses the screen by the fragment class name passed to it.
            if (ProcessCache.getUser(getContext()) == null) {
                startLogin();
            } else {
                MineSecondActivity.startMineSecondActivity(getContext(), MessageAndCouponFragment.class.getName());
            }
        }

        @JavascriptInterface
        public void goToSign() {
            // Requires both a cached user and a login key; otherwise login starts. When signing is
            // not allowed or no sign URL is set, the call does nothing.
            if (ProcessCache.getUser(getContext()) == null || TextUtils.isEmpty(ProcessCache.getLoginKey(getContext()))) {
                LoginActivity.startLogin(U17HtmlFragment.this);
            } else {
                boolean canSign = AppConfig.getInstance().canSign();
                String signUrl = AppConfig.getInstance().getSignUrl();
                if (!canSign || TextUtils.isEmpty(signUrl)) return;
                // Opened for result with request code 10, with the given toolbar title.
                U17HtmlActivity.startForResultFromFragment(U17HtmlFragment.this, "签到", signUrl, 10);
            }
        }

        @JavascriptInterface
        public void goToMyVip() {
            // Differs from goToMyCoin only in ui_tag, which is 0 here and 3 there.
            if (!isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragment.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("ui_tag", 0);
                bundle.putString("from", fromPage);
                BasePayActivity.startPayWithBundle(getContext(), bundle);
            }
        }

        @JavascriptInterface
        public void goToMyCoin() {
            if (!isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragment.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("ui_tag", 3);
                bundle.putString("from", fromPage);
                BasePayActivity.startPayWithBundle(getContext(), bundle);
            }
        }

        @JavascriptInterface
        public void goToSkinShop(int skinId) {
            // Requires a cached user, and passes skinId to the skin screen under skin_id_tag.
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragment.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("skin_id_tag", skinId);
                SkinManagerActivity.startWithExtras(getContext(), bundle);
            }
        }

        @JavascriptInterface
        public void goToMyCoupon() {
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragment.this);
            } else {
                MineSecondActivity.startMineSecondActivity(getContext(), CouponFragment.class.getName());
            }
        }

        @JavascriptInterface
        public void goToHomeTab(int fromTabPos) {
            UrlRouter.routeUrl(getActivity(), "U17://MainTabOrIndex?tabPosition=" + fromTabPos, "U17");
        }

        @JavascriptInterface
        public void goToComicClassify( String title, String type, String typeVal) {
            Bundle bundle = new Bundle();
            ClassifyEditGridMenuItem item = new ClassifyEditGridMenuItem();
            item.setName(title);
            item.setArgName(type);
            // A non-numeric typeVal such as "x" becomes 0 through parseIntOrDefault.
            item.setArgVal(CommonUtil.parseIntOrDefault(typeVal, 0));
            bundle.putParcelable("default_classifyEdit_item", item);
            ClassifyActivity.launchFindComic(getActivity(), bundle);
        }

        @JavascriptInterface
        public void sdoLogin(String channel, String userId) {
            // Shows a fixed notice dialog with a single confirm button.
            AlertDialog dialog = DialogUtils.createDialog(getActivity(), "目前已不再支持盛大登录联系在线客服进行帐号绑定\n点击我的-帮助中心-在线客服", "确定", null);
            DialogUtils.showDialog(getActivity(), dialog);
        }

        @JavascriptInterface
        public void sdoFinish() {
            getActivity().finish();
        }

        @JavascriptInterface
        public void openUrlExternal(String url) {
            if (getActivity() != null&&!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    getActivity().startActivity(intent);
                }
            }
        }

        /**
         * 带返回地址的分享
         *
         * @param shareTitle    分享标题
         * @param shareSubTitle 分享副标题
         * @param shareIcon     分享icon图标
         * @param shareUrl      分享返回的url
         */
        @JavascriptInterface
        public void shareWithHomeUrl(final String shareTitle, final String shareSubTitle, final String shareIcon, final String shareUrl) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Arguments reach showShareDialog in the order title, icon, subtitle, url,
                    // which differs from this method's parameter order. The callback calls the
                    // page's shareSuccess when sharing succeeds.
                    shareDialog = ShareHelper.showShareDialog(getActivity(), getFragmentManager(), shareTitle, shareIcon, shareSubTitle, shareUrl, createShareCallback(), "h5页");
                }
            });
        }

        /**
         * 跳转妖果商城
         * url: 要跳转的地址
         */
        @JavascriptInterface
        public void goIntegralMarket(String url) {
            U17HtmlActivity.startWithToolbar(getActivity(), url, "妖果商城");
        }

        /**
         * 关闭WebView
         */
        @JavascriptInterface
        public void finishWebView() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }

        /**
         * 绑定完成跳转返回
         */
        @JavascriptInterface
        public void bindMobileSuccess() {
            // 设置返回码，然后直接返回
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }


        /**
         * 复制功能
         * text: 待复制的字符串
         */
        @JavascriptInterface
        public void copyString(String text) {
            if (!TextUtils.isEmpty(text) && getActivity() != null && !getActivity().isFinishing()) {
                // Uses the content clipboard API where ClipData is supported, and the older
                // text-only clipboard otherwise.
                if(DeviceUtils3.isClipDataSupported()){
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("game", text));
                }else{
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(text);
                }
            }
        }

        /**
         * 返回上一页，没有上一页时关闭页面
         */
        @JavascriptInterface
        public void back() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because WebView navigation must happen there. With
                        // no history, the activity finishes.
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            getActivity().finish();
                        }
                    }
                });
            }
        }

        /**
         * 添加漫画收藏
         *
         * @param collectUrl 以base64编码的字符串形式传递
         */
        @JavascriptInterface
        public void addFavorite(String collectUrl) {
            // Base64.decode throws IllegalArgumentException for malformed input, and it is not
            // caught here. For example, "YWJj" decodes to "abc".
            String decodeUrl = new String(Base64.decode(collectUrl.getBytes(), Base64.DEFAULT));
            if (TextUtils.isEmpty(decodeUrl)) return;
            collectComic(decodeUrl);
            // The hook fires after the request, whether the request was sent or deferred until
            // login.
            onFavoriteAdded();
        }

        @JavascriptInterface
        public void watchBigCover(String coverList, int position) {
            if (TextUtils.isEmpty(coverList)) return;
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> result = ResponseLoaderFactory.getGson().fromJson(coverList, type);
            if (!CommonUtil.isEmptyList(result)) {
                int size = result.size();
                ArrayList list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(new BigCoverWithLargeItem(result.get(i)));
                }
                if (position >= 0 && position < size) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("startPosition", position);
                    bundle.putParcelableArrayList("coverList", list);
                    bundle.putBoolean("canSave", true);
                    prepareCoverBundle(bundle);
                    ComicDetailSkipActivity.launch(getActivity(), 4, bundle);
                }
            }

            onBigCoverWatched();
        }

        @JavascriptInterface
        public void watchBigCoverWithLarge(String coverList, int position) {
            if (TextUtils.isEmpty(coverList)) return;
            Type type = new TypeToken<List<BigCoverWithLargeItem>>() {
            }.getType();
            ArrayList result = ResponseLoaderFactory.getGson().fromJson(coverList, type);
            if (!CommonUtil.isEmptyList(result)) {
                int size = result.size();
                if (position >= 0 && position < size) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("startPosition", position);
                    bundle.putParcelableArrayList("coverList", result);
                    bundle.putBoolean("canSave", true);
                    prepareCoverBundle(bundle);
                    ComicDetailSkipActivity.launch(getActivity(), 4, bundle);
                }
            }
        }

        @JavascriptInterface
        public void closeActionView() {
            // Only posts the event; this class does not subscribe to CloseActionViewEvent.
            EventBus.getDefault().post(new CloseActionViewEvent());
        }

        /**
         * 下载管理
         */
        @JavascriptInterface
        public void goToGameDownLoadManage() {
            GameDownManagerActivity.start(getActivity());
        }

        /**
         * AddQQGroup
         */
        @JavascriptInterface
        public void addQQGroup(final String gameName, final String qqGroupKey) {
            // The SDK instance is created on first use and reused through the tencent field by
            // both QQ methods.
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The install check and the group join run on the UI thread; without the
                        // client installed, only a toast appears.
                        if (!tencent.isQQInstalled(getActivity())) {
                            showToast2("请检查是否安装qq手机客户端！");
                        } else {
                            DensityUtils.joinQqGroup(getActivity(), qqGroupKey);
                        }
                    }
                });
            }

        }

        /**
         * AddQQFriends
         */
        @JavascriptInterface
        public void addQQFriend(final String fopenId) {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!tencent.isQQInstalled(getActivity())) {
                            showToast2("请检查是否安装qq手机客户端！");
                        } else {
                            Bundle params = new Bundle();
                            params.putString("fopen_id", fopenId);
                            // Adds the friend identified by fopen_id through the SDK's
                            // SocialOperation, using the instance's token.
                            new SocialOperation(tencent.getQQToken()).makeFriend(getActivity(), params);
                        }
                    }
                });
            }
        }

        /**
         * GetUserInfoMiGu
         */
        @JavascriptInterface
        public String getUserInfoMiGu() {
            // Returns the cached user as a JSON string, or "" when there is no user or building
            // the JSON fails. isVip needs group 1 and a vipStatus other than 1 and 4. For example,
            // group 1 with status 2 gives true, while group 1 with status 4, or group 0, gives
            // false.
            UserEntity user = ProcessCache.getUser(getContext());
            if (user != null) {
                JSONObject userJson = new JSONObject();
                int groupId = user.getGroupUser();
                int vipStatus = user.getVipStatus();
                boolean isVip = false;
                if (groupId == 1 && vipStatus != 1 && vipStatus != 4) {
                    isVip = true;
                }

                try {
                    userJson.put("userId", user.getUserId());
                    userJson.put("userName", user.getNickname());
                    userJson.put("vipLv", user.getVip_level());
                    userJson.put("portrait", user.getFace());
                    userJson.put("isVip", isVip);
                } catch (JSONException e) {
                    return "";
                }
                return userJson.toString();
            }
            return "";
        }

        /**
         * 校验登陆秘钥
         */
        @JavascriptInterface
        public void checkLoginKey() {
            // Checks the stored key against the auto-login endpoint and reports to the page
            // through checkLoginKeyResult: 0 on success and -1 on failure. On failure, the user
            // state is also reset with the loader's error code.
            String autoLoginUrl = ApiUrls.getAutoLoginUrl(getContext());
            ResponseLoaderFactory.createLoader(getContext(), autoLoginUrl, UserReturnData.class)
                    .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
                        @Override
                        public void onSuccess(UserReturnData data) {
                            if (webView != null) {
                                webView.loadUrl("javascript:checkLoginKeyResult(0)");
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (webView != null) {
                                webView.loadUrl("javascript:checkLoginKeyResult(-1)");
                            }
                            AppConfig.getApplication().resetUserState(errorCode);
                        }
                    }, this);

        }

        @JavascriptInterface
        public void startConfirm() {
            // onResume calls the page's vipCoinRefresh while this flag is set.
            needConfirmRefresh = true;
        }

        @JavascriptInterface
        public void stopConfirm() {
            needConfirmRefresh = false;
        }

        @JavascriptInterface
        public void privacyClick(){
            //隐私政策点击结束该activity，并返回结果
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Sets RESULT_OK and closes the activity, in the same way as bindMobileSuccess.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

        }

        //消息界面  跳转到 addressManagerActiviy
        @JavascriptInterface
        public void startToAddressManage() {
            if (getActivity() == null || getActivity().isFinishing()) return;
            // Request code 306 is matched in onActivityResult, which stores the picked address for
            // onResume.
            AddressManageActivity.startForResult(U17HtmlFragment.this, 306);
        }
    }

    /**
     * Runs auto-login again to refresh the cached session. On success with a user, it stores the
     * last-read record (or clears it when absent), resets incomplete preloads, and saves the new
     * login key and user. Errors, and exceptions inside the callback, are dropped without notice.
     */
    private void refreshUserData() {
        //没登陆或者没登陆数据
        if (TextUtils.isEmpty(ProcessCache.getLoginKey(getContext())) || ProcessCache.getUser(getContext()) == null)
            return;
        String url = ApiUrls.getAutoLoginUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, UserReturnData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
                    @Override
                    public void onSuccess(UserReturnData loginData) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        if (loginData == null || loginData.getUser() == null) return;
                        try {
                            //阅读状态
                            if (loginData.userLastRead != null) {
                                AppConfig.setLastRead(loginData.userLastRead);
                            } else {
                                AppConfig.setLastRead((UserLastRead) null);
                            }

                            ComicPreLoadManager.getInstance().resetIfIncomplete();

                            //保存loginkey
                            ProcessCache.setLoginKey(getContext(), loginData.getSesionkey());
                            UserEntity user = loginData.getUser();
                            ProcessCache.setUser(getContext(), user);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                }, this);
    }

    /**
     * With isUserBeginUrl false, the URL gets the app's common query parameters, encoded according
     * to encodeUrl. With it true, the URL is used exactly as passed in.
     */
    protected String buildUrl(String url) {
        return isUserBeginUrl ? url : ApiUrls.appendCommonParams(getActivity(), url, false, true,encodeUrl);
    }

    protected String getUrl() {
        return url;
    }

    /**
     * 页面是否来自本应用自己的域名或当前接口地址的主机（按解析出的 host 判断）
     */
    public static boolean isAppPage(String address) {
        String host = TextUtils.isEmpty(address) ? null : Uri.parse(address).getHost();
        if (TextUtils.isEmpty(host)) return false;
        host = host.toLowerCase(Locale.US);
        // The host of the configured API base also counts as an app page.
        if (host.equalsIgnoreCase(Uri.parse(ApiUrls.apiBase).getHost())) return true;
        for (String domain : APP_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }


    /**
     * 不影响 fragment 生命周期情况下的 host 返回事件处理
     *
     * @param keyCode
     * @param event
     */

    public void handleBackKey(int keyCode, KeyEvent event) {
        // Only the back key walks WebView history. Any other key code, or back with no history,
        // finishes the activity.
        if (null != webView && webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /********************Fragment Lifecycle Method Area*********************/
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The pending toast is shown once and then cleared.
        if (!TextUtils.isEmpty(pendingToast)) {
            showToast2(pendingToast);
            pendingToast = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            try {
                // WebView.onPause pauses extra processing such as animations while the fragment is
                // paused. Lookup or invocation failures are printed only in debug builds.
                Method m = webView.getClass().getMethod("onPause");
                m.invoke(webView);
            } catch (Exception e) {
                if (LogUtils.DEBUG) e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the page refresh its VIP coin state each time the user comes back, for as long as
        // startConfirm is in effect.
        if (needConfirmRefresh) {
            webView.loadUrl("javascript:vipCoinRefresh()");
        }
        if (null != webView) {
            try {
                Method m = webView.getClass().getMethod("onResume");
                m.invoke(webView);
            } catch (Exception e) {
                if (LogUtils.DEBUG) e.printStackTrace();
            }
        }
        //如果从消息管理中，拿到了返回参数，调用h5方法传递参数给h5
        if (isAddressResult) {
            // 参数转成带转义的 JS 字符串，防止注入
            String attUrl = "javascript:getFromAndroid(" + JSONObject.quote(String.valueOf(addressName)) + ","
                    + JSONObject.quote(String.valueOf(addressTel)) + ","
                    + JSONObject.quote(String.valueOf(addressDetail)) + ")";
            // String.valueOf turns a missing field into the text "null" before quoting, so the
            // page receives the string "null" rather than a JavaScript null.
            webView.loadUrl(attUrl);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering first stops EventBus deliveries to a fragment that is being torn down.
        // webView is set to null afterwards, and the asynchronous callbacks check for that before
        // using it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Layout and view-id getters that subclasses override to host the WebView in a different
     * layout; initViews looks up each id in the inflated view.
     */
    protected int getLayoutId() {
        return R.layout.fragment_u17_html;
    }

    /**
     * Page JavaScript reaches the bridge as window.jsObj unless a subclass renames it.
     */
    protected String getJsInterfaceName() {
        return "jsObj";
    }

    protected int getWebViewId() {
        return R.id.html_WebView;
    }

    protected int getPageStateId() {
        return R.id.html_page_state_layout;
    }

    protected int getParentViewId() {
        return R.id.id_webView_parent;
    }

    /**
     * When logged out or without a key, login starts with LOGIN_REQUEST_CODE and the URL waits in
     * pendingFavoriteUrl; otherwise the favorite is sent now. A second logged-out call overwrites
     * the first pending URL.
     */
    private void collectComic(String url) {
        if (ProcessCache.getUser(getContext()) == null || TextUtils.isEmpty(ProcessCache.getLoginKey(getContext()))) {
            LoginActivity.startLogin(this, LOGIN_REQUEST_CODE);
            pendingFavoriteUrl = url;
        } else {
            favoriteComic(url);
        }
    }

    private void favoriteComic(String url) {
        // hashCode tags the request so that showCollectResult can ignore results meant for other
        // fragments.
        ProcessCache.collectComics(AppConfig.getContext(), url, hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChange(CollectChangeFromServiceEvent event) {
        showCollectResult(event);
    }

    /**
     * Results are skipped when another requester's hash comes back or when the fragment is gone.
     * Option type 2 shows the removed message. For option type 1, result codes 1, 2 and 3 pick the
     * too-many, success and no-need messages. Any other combination shows nothing.
     */
    protected void showCollectResult(CollectChangeFromServiceEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (event.getFromHashCode() != hashCode()) {
            return;
        }
        String string = null;
        int optionType = event.getOptionType();
        if (optionType == 2) {
            string = getResources().getString(R.string.favorite_has_remove);
        } else if (optionType == 1) {
            switch (event.getCollectResultCode()) {
                case 1:
                    string = getResources().getString(R.string.favorite_tooMuch_no_collect);
                    break;
                case 2:
                    string = getResources().getString(R.string.favorite_collect_success);
                    break;
                case 3:
                    string = getResources().getString(R.string.favorite_collect_no_need);
                    break;
            }
        }
        if (!TextUtils.isEmpty(string)) {
            showToast2(string);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        this.retryPendingFavorite();
    }


    protected void retryPendingFavorite() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // While still logged out or without a key, the pending URL is kept for the next login
        // event.
        if (ProcessCache.getUser(getContext()) == null || TextUtils.isEmpty(ProcessCache.getLoginKey(getContext()))) {
            return;
        }
        if (!TextUtils.isEmpty(pendingFavoriteUrl)) {
            favoriteComic(pendingFavoriteUrl);
            pendingFavoriteUrl = null;
        }
    }


    protected ShareDialog.ShareCallback createShareCallback() {
        // Share success is reported to the page through shareSuccess(); the other two callback
        // methods are empty.
        return new ShareDialog.ShareCallback() {
            @Override
            public void onShareSuccess(String jsonStr) {
                webView.loadUrl("javascript:shareSuccess()");
            }

            @Override
            public void parseJsonMap(String jsonStr) {

            }

            @Override
            public void collectComic(String url) {

            }
        };
    }

    /**
     * 空实现的分享回调
     *
     * @return
     */
    protected ShareDialog.ShareCallback createEmptyShareCallback() {
        // For callers that need a ShareCallback without notifying the page.
        return new ShareDialog.ShareCallback() {

            @Override
            public void onShareSuccess(String jsonStr) {

            }

            @Override
            public void parseJsonMap(String jsonStr) {

            }

            @Override
            public void collectComic(String url) {

            }
        };
    }


    /**
     * Returning true stops the WebView from loading url itself. With the default shouldOpenInApp
     * (false), links load normally and onShouldLoadUrl is only notified. A subclass that returns
     * true sends the URL through loadUrl instead, which repeats the network check and sets
     * pageUrl.
     */
    protected boolean handleUrlOverride(WebView webView, String url) {
        if (shouldOpenInApp(url)) {
            loadOverriddenUrl(webView, url);
            return true;
        } else {
            onShouldLoadUrl(webView, url);
            return false;
        }
    }

    protected boolean shouldOpenInApp(String url) {
        return false;
    }

    protected void loadOverriddenUrl(WebView view, String url) {
        loadUrl(url);
    }

    protected void onShouldLoadUrl(WebView webView, String url) {

    }

    /**
     * Subclass hooks called after bridge actions: onFavoriteAdded from addFavorite,
     * onBigCoverWatched from watchBigCover, and onComicDetailOpened from startComicDetail. All
     * default to no-ops.
     */
    protected void onFavoriteAdded() {

    }

    protected void onBigCoverWatched() {

    }

    protected void onComicDetailOpened(int comicId) {

    }

    /**
     * 支持自定义bundle
     *
     * @param bundle
     */
    protected void prepareCoverBundle(Bundle bundle) {

    }
}
