/*
 * Hosts a web page in an X5 WebView and connects it to native app screens, login, payment,
 * favourites, sharing and file upload. onCreate reads the start URL from the arguments, processUrl
 * adds the common parameters, and loadPage shows the result. HtmlWebViewClient keeps pageUrl and
 * errorCode current and injects the JS bridge script after each page load. HtmlWebChromeClient
 * sends uploads through a camera or gallery chooser. Pages call back through JsInterface and the
 * "startPay" bridge handler, and many of those calls first check that pageUrl is an app page.
 * Activity results return through onActivityResult, and EventBus events are received between the
 * register call in onCreate and the unregister call in onDestroy.
 */
package com.u17.comic.phone.fragments.htmlx5;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.view.accessibility.AccessibilityManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.open.SocialOperation;
import com.tencent.tauth.Tencent;
import com.u17.comic.phone.R;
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
import com.u17.comic.phone.custom_ui.BridgeX5WebView;
import com.u17.comic.phone.fragments.CouponFragment;
import com.u17.comic.phone.fragments.MessageAndCouponFragment;
import com.u17.comic.phone.fragments.U17HtmlFragment;
import com.u17.comic.phone.process.ProcessCache;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.DialogUtils;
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
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.models.UserLastRead;
import com.u17.models.UserReturnData;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.event.CloseActionViewEvent;
import com.u17.utils.event.CollectChangeFromServiceEvent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLDecoder;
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

/**
 * Subclasses change the layout, view ids, interface name and URL handling through the protected
 * getters and hooks near the end of the class; in this class the hook methods do nothing.
 */
public class U17HtmlFragmentX5 extends BaseFragment {

    private static final String TAG = "U17HtmlFragmentX5";

    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Starts empty and is replaced in onCreate by the "html_url" argument, then by whatever
     * getHtmlUrl returns, so a subclass override decides the final start URL.
     */
    protected String htmlUrl = "";

    /**
     * 当前页面的地址（主线程写入，JS 接口线程读取）
     */
    protected volatile String pageUrl;

    protected PageStateLayout pageStateLayout;

    protected BridgeX5WebView webView;

    protected ShareDialog shareDialog;

    private HtmlWebViewClient webViewClient;

    private HtmlWebChromeClient chromeClient;

    protected View rootView;

    protected Tencent tencent;

    private RelativeLayout webViewContainer = null;

    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

    private View customView = null;

    public static final int REQUEST_CAMERA_PERMISSION = 1;

    public static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 100;

    private static final int REQUEST_FILE_CHOOSER = 2;

    public static final int REQUEST_LOGIN = 50;

    public static final String TOOLBAR_EXTRA_KEY = "html_has_toolbar";

    private ValueCallback<Uri> legacyFilePathCallback;

    public ValueCallback<Uri[]> filePathCallback;

    private Uri cameraImageUri;

    /**
     * A value of 1 means no error. onReceivedError stores the WebView's error code here, and
     * onPageFinished shows the server-error state when the stored value is negative; onPageStarted
     * and the retry button reset it to 1.
     */
    private int errorCode = 1;

    /**
     * Set by the "startPay" bridge handler and cleared by the 4097/291 result branch of
     * onActivityResult, so the coin count is pushed to the page once per payment flow that this
     * handler started.
     */
    private boolean payInProgress;

    /**
     * Set when the page calls isNeedBack or when JsInterface starts a login. onActivityResult then
     * navigates back (or restarts the activity) instead of reloading the start URL.
     */
    private boolean isNeedBackFromJs = false;

    /**
     * Filled from the extras of the request-306 result (the address manager started by
     * startToAddressManage) and sent to the page's getFromAndroid function in onResume while
     * isAddressResult is true.
     */
    private String decodedName;
    private String decodedTel;
    private String decodedAddress;
    private boolean isAddressResult;

    //标识编码
    private boolean urlEncode = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with result code 1: if JS asked for back navigation, step back in the
        // WebView history or restart the hosting activity. Otherwise reload the decorated start
        // URL.
        if (requestCode == 0) {
            if (resultCode == 1) {
                if (webView != null) {
                    final String urlLoadAgain = processUrl(getHtmlUrl());
                    if (isNeedBackFromJs) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            // The activity object is still usable right after finish(), so
                            // starting it again with its own intent recreates the screen with the
                            // same extras.
                            getActivity().finish();
                            Intent intent = getActivity().getIntent();
                            getActivity().startActivity(intent);
                        }
                    } else {
                        loadPage(urlLoadAgain);
                    }
                }
            }


        }

        if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP && resultCode == 1) {
            loadPage(processUrl(htmlUrl));
        }


        // The request code 4097 with result code 291 reloads the current page if the network is
        // up, after resetting the comic preload manager. When the result ends a payment started
        // from the bridge handler, the page also gets the new coin total.
        if (requestCode == 4097 && resultCode == 291) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
            if (webView != null) {
                if (DensityUtils.isNetworkAvailable(getContext())) {
                    pageStateLayout.showLoading();

                    webView.reload();
                } else {
                    showToast("没有网络");
                    pageStateLayout.showNetworkError();
                }

                if (payInProgress) {
                    payInProgress = false;
                    refreshCoinCount();
                }
            }

        }


        // From Lollipop on only the Uri[] callback from onShowFileChooser is used; on older
        // versions only the single-Uri callback from openFileChooser is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP) {
                // The scan runs before the page gets the file, so a photo just taken is registered
                // with the media store.
                scanMediaFile();
                if (filePathCallback == null) {
                    return;
                }
                Uri results = null;
                // A null intent is treated as the camera branch and returns the URI prepared in
                // openImageChooser. An intent that has no data answers with null, which the
                // WebView takes as no file chosen.
                if (data != null) {
                    Uri data1 = data.getData();
                    if (data1 != null) {
                        results = data1;
                        Uri[] result = {results};
                        filePathCallback.onReceiveValue(result);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else {
                    // 拍照
                    Uri results1 = cameraImageUri;
                    Uri[] result = {results1};
                    filePathCallback.onReceiveValue(result);
                }
                // The chooser callback must get exactly one value. Clearing it stops a later
                // result from answering it a second time.
                filePathCallback = null;
            }
        } else {
            if (requestCode == REQUEST_FILE_CHOOSER) {
                if (legacyFilePathCallback == null) {
                    return;
                }
                Uri results = null;
                scanMediaFile();
                if (data != null) {
                    Uri data1 = data.getData();
                    results = data1;

                    legacyFilePathCallback.onReceiveValue(results);
                } else {
                    // 拍照
                    results = cameraImageUri;
                    legacyFilePathCallback.onReceiveValue(results);
                }
                legacyFilePathCallback = null;

            } else {
                // Below Lollipop, any other request code answers the pending chooser callbacks
                // with null.
                if (legacyFilePathCallback != null) {
                    legacyFilePathCallback.onReceiveValue(null);
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        }


        // 306 is the request code that startToAddressManage uses. The extras are only stored here,
        // and onResume passes them to the page after the WebView has resumed.
        if (requestCode == 306 && resultCode == Activity.RESULT_OK) {
            if (!CommonUtil.isNull(data)) {
                decodedName = data.getStringExtra("decodeName");
                decodedTel = data.getStringExtra("decodeTel");
                decodedAddress = data.getStringExtra("decodeAddress");
                isAddressResult = data.getBooleanExtra("isAddressResult", false);

            }

        }

    }

    /**
     * 通知系统媒体扫描拍照生成的图片文件
     */
    private void scanMediaFile() {
        Intent scaleIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scaleIntent.setData(cameraImageUri);
        getActivity().sendBroadcast(scaleIntent);
    }

    /**
     * Pushes the URL-encoded login key to the page's uploadLoginKey function as a JSON object
     * argument. It runs only when the WebView exists, the key is non-empty and pageUrl passes
     * U17HtmlFragment.isAppPage. Each webView.loadUrl in this class is followed by
     * VdsAgent.loadUrl with the same URL.
     */
    protected void uploadLoginKey2() {
        String loginKey = ApiUrls.encodeUtf8(ProcessCache.getLoginKey(getContext()));
        if (webView != null && !TextUtils.isEmpty(loginKey) && U17HtmlFragment.isAppPage(pageUrl)) {
            JSONObject params = new JSONObject();
            try {
                params.put("loginKey", loginKey);
            } catch (JSONException e) {
                showToast("加载失败，请重试");
            }
            String url = "javascript:uploadLoginKey(" + params.toString() + ")";
            webView.loadUrl(url);
            VdsAgent.loadUrl((View) webView, url);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            htmlUrl = args.getString("html_url");
            urlEncode = args.getBoolean("html_url_encode", true);
        }
        htmlUrl = getHtmlUrl();
        fixAccessibilityState(getActivity());
        EventBus.getDefault().register(this);
    }

    /**
     * On API 17 only, if accessibility is enabled, calls the hidden
     * AccessibilityManager.setState(0) through reflection. Any Exception or Error is swallowed,
     * which leaves the state unchanged if the method is missing.
     */
    private void fixAccessibilityState(Context context) {
        // API 17 上通过反射关闭 AccessibilityManager 的状态
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context == null) {
                return;
            }
            try {
                AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!am.isEnabled()) {
                    return;
                }

                Method setState = am.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(am, 0);
            } catch (Exception | Error ignored) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            initViews(view);
            loadPage(processUrl(htmlUrl));
        } catch (Exception e) {
            showToast("网页加载失败，请稍后再试！");
            getActivity().finish();
        }

    }


    /**
     * The page-state layout is set up before the WebView and the container is looked up last; the
     * container id must point to a RelativeLayout or the cast throws.
     */
    protected void initViews(View view) {
        initPageState(view);
        initWebView(view);
        webViewContainer = ((RelativeLayout) view.findViewById(getParentViewId()));
    }

    protected void initPageState(View view) {
        pageStateLayout = (PageStateLayout) view.findViewById(getPageStateId());

        if (pageStateLayout == null) {
            return;
        }
        // Retry reloads what the WebView last had, or the decorated start URL if nothing has
        // loaded yet. errorCode is reset so that the next onPageFinished can show the content.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                errorCode = 1;
                String loadUrl = webView.getUrl();
                if (TextUtils.isEmpty(loadUrl)) {
                    loadUrl = processUrl(htmlUrl);
                }
                loadPage(loadUrl);
            }
        });
    }

    /**
     * Configures settings, cookies, the two clients, the JS interface and the "startPay" bridge
     * handler. If the layout has no WebView it returns at once and webView stays null.
     */
    protected void initWebView(View root) {
        webView = (BridgeX5WebView) root.findViewById(getWebViewId());
        if (webView == null) {
            return;
        }
        webView.requestFocus();

        WebSettings s = webView.getSettings();
        /*告知webView的载入内容的编码格式为"utf-8"*/
        s.setDefaultTextEncodingName("utf-8");
        //告知webView支持JavaScript脚本运行程序
        s.setJavaScriptEnabled(true);
        /*告知webview载入网页图片*/
        s.setLoadsImagesAutomatically(true);
        s.setUseWideViewPort(true);
        s.setSaveFormData(true);
        s.setSavePassword(true);
        s.setSupportZoom(false);                         //不支持缩放
        s.setBuiltInZoomControls(false);                 //禁用内置缩放装置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            s.setDisplayZoomControls(false);             //隐藏原生的缩放控件
        }
        s.setUseWideViewPort(true);//将图片调整到适合WebVIew的大小
        s.setLoadWithOverviewMode(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setAppCacheEnabled(true);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(shouldCacheDrawing());

        //支持JS打开新窗口
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置cookie权限，第三方cookie写入
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        //5.0及以上需显式允许第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }


        // The check is strictly greater than LOLLIPOP, so multiple-window support is turned on
        // only from API 22.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            s.setSupportMultipleWindows(true);
            s.setJavaScriptCanOpenWindowsAutomatically(true);

        }

        chromeClient = new HtmlWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient((WebView) webView, chromeClient);

        webViewClient = new HtmlWebViewClient();
        webView.setWebViewClient(webViewClient);

        // The interface comes from the overridable createJsInterface and is exposed under
        // getJsInterfaceName(), "jsObj" by default, which page scripts use as the global object
        // name. The same instance is reused by the bridge handler below for startLogin.
        final JsInterface jsInterface = createJsInterface();
        webView.addJavascriptInterface(jsInterface, getJsInterfaceName());

        // data is a JSON object whose key "0" holds the level. Gson parses JSON numbers into a raw
        // Map as Double, hence the cast and intValue. For example, {"0":1} gives level 1, which
        // opens the pay screen with ui_tag 3 and a user-data refresh flag, while level 2 opens it
        // with an empty bundle. Any other level opens nothing, and a missing user starts login
        // instead.
        webView.registerHandler("startPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!U17HtmlFragment.isAppPage(pageUrl)) return;
                payInProgress = true;
                Map params = parseJsonMap(data);
                int level = ((Double) params.get("0")).intValue();
                if (ProcessCache.getUser(getContext()) == null) {
                    jsInterface.startLogin();
                } else {
                    Bundle bundle = new Bundle();
                    if (level == 2) {
                        BasePayActivity.startPayFragmentWithBundle(U17HtmlFragmentX5.this, bundle);
                    } else if (level == 1) {
                        bundle.putInt("ui_tag", 3);
                        bundle.putBoolean("is_need_refresh_user_data", true);
                        BasePayActivity.startPayFragmentWithBundle(U17HtmlFragmentX5.this, bundle);
                    }

                }
            }
        });


    }

    /**
     * Sends {"success":1,"totalCoinNum":coin} to the page's receiveAndroidMsg function, using the
     * coin count of the current user. It does nothing when no user is logged in.
     */
    private void refreshCoinCount() {
        if (UserManager.getCurrentUser() == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("success", 1);
            object.put("totalCoinNum", UserManager.getCurrentUser().getCoin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "javascript:receiveAndroidMsg(" + object.toString() + ")";
        webView.loadUrl(url);
        VdsAgent.loadUrl((View) webView, url);
    }

    /**
     * Returns null for empty input and also for unparseable JSON, after a toast. On success it
     * returns a raw Map with Gson's default value types.
     */
    private Map parseJsonMap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Map params = null;
        try {
            params = new Gson().fromJson(data, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("解析异常");
        }

        return params;
    }

    /**
     * Factory hook so a subclass can expose an extended JsInterface under the same name.
     */
    protected JsInterface createJsInterface() {
        return new JsInterface();
    }

    /**
     * Empty URLs only produce a toast. Without network the error state is shown and nothing is
     * loaded. pageUrl is set before loading so that JS calls during the load are checked against
     * the new URL; onPageStarted later replaces it with the URL actually being loaded.
     */
    protected void loadPage(String urlToLoad) {
        if (TextUtils.isEmpty(urlToLoad)) {
            showToast("请传入网址");
            return;
        }
        if (DensityUtils.isNetworkAvailable(getContext())) {
            showLoading();
            pageUrl = urlToLoad;
            webView.loadUrl(urlToLoad);
            VdsAgent.loadUrl((View) webView, urlToLoad);
        } else {
            showToast("没有网络");
            showNetworkError();
        }
    }

    /**
     * The state helpers below do nothing when the layout has no PageStateLayout; hideLoading and
     * showContent do the same thing.
     */
    protected void showLoading() {
        if (pageStateLayout != null) {
            pageStateLayout.showLoading();
        }
    }

    protected void showContent() {
        if (pageStateLayout != null) {

            pageStateLayout.showContent();
        }
    }

    protected void showPageState(int type) {
        if (pageStateLayout != null) {

            pageStateLayout.showState(type);
        }
    }

    protected void showNetworkError() {
        if (pageStateLayout != null) {
            pageStateLayout.showNetworkError();
        }
    }

    protected void showServerError() {
        if (pageStateLayout != null) {
            pageStateLayout.showError();
        }
    }

    public void hideLoading() {
        if (pageStateLayout != null) {
            pageStateLayout.showContent();
        }
    }

    /**
     * Without camera permission it asks for it and answers any pending chooser callbacks with
     * null, so the page must start the upload again after the grant. With permission it prepares a
     * target file under the app files directory in DCIM/Camera. The "hh" pattern is a 12-hour
     * clock, so 02:05:09 and 14:05:09 on the same day give the same file name.
     */
    private void openImageChooser(int request_code) {
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA))
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            if (legacyFilePathCallback != null) {
                legacyFilePathCallback.onReceiveValue(null);
                legacyFilePathCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else {
            String cameraDataDir = AppConfig.getInstance().getFilesDirPath()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator;
            String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            cameraImageUri = Uri.fromFile(new File(cameraDataDir + fileName));

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            // The gallery picker is the chooser's main intent and the camera intent is added
            // through EXTRA_INITIAL_INTENTS, so both appear in one list. The result comes back to
            // onActivityResult under request_code.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            Intent intentArray[] = new Intent[1];
            intentArray[0] = takePictureIntent;

            Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, request_code);
        }
    }


    /**
     * Most overrides only call the superclass. The file-chooser methods store the WebView's
     * callback in the fragment's fields and open the image chooser, which finishes in
     * onActivityResult.
     */
    class HtmlWebChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        /**
         * Older WebView versions call the openFileChooser variants by name rather than through an
         * override. Each variant keeps the single-Uri callback and uses REQUEST_FILE_CHOOSER.
         */
        protected void openFileChooser(ValueCallback valueCallback, String acceptType) {
            U17HtmlFragmentX5.this.legacyFilePathCallback = valueCallback;
            openImageChooser(REQUEST_FILE_CHOOSER);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (U17HtmlFragmentX5.this.filePathCallback != null) {
                U17HtmlFragmentX5.this.filePathCallback.onReceiveValue(null);
                U17HtmlFragmentX5.this.filePathCallback = null;
            }
            U17HtmlFragmentX5.this.filePathCallback = filePathCallback;
            openImageChooser(REQUEST_FILE_CHOOSER_LOLLIPOP);
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            U17HtmlFragmentX5.this.legacyFilePathCallback = valueCallback;
            openImageChooser(REQUEST_FILE_CHOOSER);
        }

        protected void openFileChooser(ValueCallback<Uri> valueCallback) {
            U17HtmlFragmentX5.this.legacyFilePathCallback = valueCallback;
            openImageChooser(REQUEST_FILE_CHOOSER);
        }
    }

    class HtmlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (url.startsWith("mqqwpa://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException ane) {
                    showToast("qq打开失败");
                }
                return true;
            }

            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (url.startsWith("yy://return/")) {
                webView.handlerReturnData(url);
                return true;
            }
            if (url.startsWith("yy://")) {
                webView.flushMessageQueue();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
            errorCode = 1;
            if (DEBUG) {
                LogUtils.debug(TAG, "onPageStarted,url=" + url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (DEBUG) {
                LogUtils.debug(TAG, "onPageFinished,url=" + url);
            }
            if (errorCode < 0) {
                showServerError();
            } else {
                hideLoading();
            }

            //注入 WebViewJavascriptBridge.js
            String javascript = "javascript:" + DensityUtils.readAssetText(view.getContext(), "WebViewJavascriptBridge.js");
            view.loadUrl(javascript);
            VdsAgent.loadUrl((View) view, javascript);

            //分发桥接就绪前缓存的消息
            if (U17HtmlFragmentX5.this.webView != null && U17HtmlFragmentX5.this.webView.getStartupMessage() != null) {
                for (Message m : U17HtmlFragmentX5.this.webView.getStartupMessage()) {
                    U17HtmlFragmentX5.this.webView.dispatchMessage(m);
                }
                U17HtmlFragmentX5.this.webView.setStartupMessage(null);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!DeviceUtils3.isErrorPageIgnored()) {
                U17HtmlFragmentX5.this.errorCode = errorCode;
                showServerError();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (DEBUG) {
                LogUtils.debug(TAG, "onReceivedError,errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }
        }
    }

    /**
     * The WebView calls these methods on its own JavaScript thread, not the main thread. That is
     * why pageUrl is volatile and why methods that touch views post to runOnUiThread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void goTo(String url) {
            if (!U17HtmlFragment.isAppPage(pageUrl)) return;
            if (url.startsWith("GInApp://")) {
                url = url.replace("GInApp://", "");
            }
            UrlRouter.routeUrl(getActivity(), url, "h5");
        }

        @JavascriptInterface
        public void isNeedBack() {
            isNeedBackFromJs = true;
        }


        @JavascriptInterface
        public void getFeedbackCount() {
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @Override
                public void onSuccess(int count) {
                    if (getActivity() != null) {
                        final int mCount = count;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    String url = "javascript:setFeedbackCount(" + mCount + ")";
                                    webView.loadUrl(url);
                                    VdsAgent.loadUrl((View) webView, url);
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

        @JavascriptInterface
        public void goFeedback() {
            //如果是登录用户加上以下信息
            if (UserManager.getCurrentUser() != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", UserManager.getCurrentUser().getUserId());
                    jsonObject.put("mobile", UserManager.getCurrentUser().getPhoneNumber());
                    jsonObject.put("deviceId", AppConfig.getDeviceId());
                    jsonObject.put("jpushId", AppConfig.getJpushId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FeedbackAPI.setAppExtInfo(jsonObject);
            } else {
                //如果为非登录用户只携带设备deviceId,jpushId信息
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceId", AppConfig.getDeviceId());
                    jsonObject.put("jpushId", AppConfig.getJpushId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FeedbackAPI.setAppExtInfo(jsonObject);
            }
            FeedbackAPI.openFeedbackActivity();
        }

        @JavascriptInterface
        public void startAppInterface(String param, String value) {
            if (!U17HtmlFragment.isAppPage(pageUrl)) return;
            // param 为逗号分隔的 extra 键，value 为逗号分隔的取值，value 的第一项作为 intent 的 action
            String[] keys = param.split(",");
            String[] values = value.split(",");
            int keyLength = keys.length;
            int valuesLength = values.length;
            if ((keyLength < 1 || valuesLength < 1 || keyLength != valuesLength) && LogUtils.DEBUG) {
                throw new RuntimeException("启动activity传参错误");
            }
            Intent intent = new Intent();
            intent.setAction(values[0]);
            intent.setPackage(getContext().getPackageName());
            if (keyLength > 1) {
                for (int i = 1; i < keyLength; i++) {
                    if (!TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                        intent.putExtra(keys[i], values[i]);
                    }
                }
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void signResult() {
            if (getActivity() != null && getActivity() instanceof U17HtmlActivity) {
                if (!getActivity().isFinishing()) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
            }
        }

        @JavascriptInterface
        public String getLoginKey() {
            return U17HtmlFragment.isAppPage(pageUrl) ? ProcessCache.getLoginKey(getContext()) : null;
        }

        @JavascriptInterface
        public void startLogin() {
            LoginActivity.startLogin(U17HtmlFragmentX5.this);
            isNeedBackFromJs = true;
        }

        @JavascriptInterface
        public void startForResultLogin() {
            if (!AppConfig.getInstance().isForSignSkip()) {
                AppConfig.getInstance().setSkipFoundSign(true);
                LoginActivity.startLogin(U17HtmlFragmentX5.this);
                isNeedBackFromJs = true;
            }
            AppConfig.getInstance().setForSignSkip(false);
        }

        @JavascriptInterface
        public void handKeyUnavailable() {
            AppConfig.getApplication().resetUserState(0);
        }

        @JavascriptInterface
        public void startComicDetail(int comicId) {
            if (getActivity() == null) {
                return;
            }
            NewComicDetailActivity.startDetail(getActivity(), comicId);
            onComicDetailOpened(comicId);
        }

        @JavascriptInterface
        public void startPay() {
            if (!U17HtmlFragment.isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                startLogin();
            } else {
                Bundle bundle = new Bundle();
                BasePayActivity.startPayFragmentWithBundle(U17HtmlFragmentX5.this, bundle);
            }
        }

        @JavascriptInterface
        public void startPay(int lavel) {
            if (!U17HtmlFragment.isAppPage(pageUrl)) return;

            if (ProcessCache.getUser(getContext()) == null) {
                startLogin();
            } else {
                Bundle bundle = new Bundle();
                if (lavel == 2) {
                    BasePayActivity.startPayFragmentWithBundle(U17HtmlFragmentX5.this, bundle);
                } else if (lavel == 1) {
                    bundle.putInt("ui_tag", 3);
                    BasePayActivity.startPayFragmentWithBundle(U17HtmlFragmentX5.this, bundle);
                }

            }

        }

        @JavascriptInterface
        public void startRead(int comicId, int chapterId, int imagePosition) {
            ComicReadActivity.launch(getActivity(), comicId, chapterId, imagePosition);
        }

        @JavascriptInterface
        public void refreshFavouriteComic() {
            if (ProcessCache.getUser(getContext()) != null) {
                FavoriteManager.getInstance().loadFavorites();
            }

        }

        @JavascriptInterface
        public void refreshUserInfo() {
            if (ProcessCache.getUser(getContext()) != null) {
                reloadUserData();
            }

        }

        @JavascriptInterface
        public void startMessage() {
            if (ProcessCache.getUser(getContext()) == null) {
                startLogin();
            } else {
                MineSecondActivity.startMineSecondActivity(getContext(), MessageAndCouponFragment.class.getName());

            }
        }

        @JavascriptInterface
        public void goToSign() {
            if ((ProcessCache.getUser(getContext()) == null) || TextUtils.isEmpty(ProcessCache.getLoginKey(getContext()))) {
                LoginActivity.startLogin(U17HtmlFragmentX5.this);
            } else {
                boolean hasSign = AppConfig.getInstance().canSign();
                String signUrl = AppConfig.getInstance().getSignUrl();
                if (hasSign && !TextUtils.isEmpty(signUrl)) {
                    U17HtmlActivity.startForResultFromFragment(U17HtmlFragmentX5.this, "签到", signUrl, 10);
                }
            }
        }

        @JavascriptInterface
        public void goToMyVip() {
            if (!U17HtmlFragment.isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragmentX5.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("ui_tag", 0);
                bundle.putString("from", fromPage);
                BasePayActivity.startPayWithBundle(getContext(), bundle);
            }
        }

        @JavascriptInterface
        public void goToMyCoin() {
            if (!U17HtmlFragment.isAppPage(pageUrl)) return;
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragmentX5.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("ui_tag", 3);
                bundle.putString("from", fromPage);
                BasePayActivity.startPayWithBundle(getContext(), bundle);
            }
        }

        @JavascriptInterface
        public void goToSkinShop(int skinId) {
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragmentX5.this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("skin_id_tag", skinId);
                SkinManagerActivity.startWithExtras(getContext(), bundle);
            }
        }

        @JavascriptInterface
        public void goToMyCoupon() {
            if (ProcessCache.getUser(getContext()) == null) {
                LoginActivity.startLogin(U17HtmlFragmentX5.this);
            } else {
                MineSecondActivity.startMineSecondActivity(getContext(), CouponFragment.class.getName());
            }
        }

        @JavascriptInterface
        public void goToHomeTab(int tabPosition) {
            UrlRouter.routeUrl(getActivity(), "U17://MainTabOrIndex?tabPosition=" + tabPosition, "U17");
        }

        @JavascriptInterface
        public void goToComicClassify(String name, String argName, String argVal) {
            Bundle bundle = new Bundle();
            ClassifyEditGridMenuItem item = new ClassifyEditGridMenuItem();
            item.setName(name);
            item.setArgName(argName);
            int tmpArgValue = CommonUtil.parseIntOrDefault(argVal, 0);
            item.setArgVal(tmpArgValue);
            bundle.putParcelable("default_classifyEdit_item", item);
            ClassifyActivity.launchFindComic(getActivity(), bundle);
        }

        @JavascriptInterface
        public void sdoLogin(String nickname, String token) {
            AlertDialog dialog = DialogUtils.createDialog(getActivity(), "目前已不再支持盛大登录联系在线客服进行帐号绑定\n点击我的-帮助中心-在线客服", "确定", null);
            DialogUtils.showDialog(getActivity(), dialog);
        }

        @JavascriptInterface
        public void sdoFinish() {
            getActivity().finish();
        }

        @JavascriptInterface
        public void openUrlExternal(String url) {
            if (getActivity() != null && !TextUtils.isEmpty(url) && url.startsWith("http://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void shareWithHomeUrl(final String shareUrl, final String imageUrl, final String content, final String title) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog = ShareHelper.showShareDialog
                            (getActivity(), getFragmentManager(), title, imageUrl, content, shareUrl, createShareListener(), "h5页");

                }
            });
        }

        @JavascriptInterface
        public void goIntegralMarket(String url) {
            U17HtmlActivity.startWithToolbar(getActivity(), url, "妖果商城");
        }

        @JavascriptInterface
        public void finishWebView() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }

        @JavascriptInterface
        public void bindMobileSuccess() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }


        @JavascriptInterface
        public void copyString(String data) {
            if (!TextUtils.isEmpty(data) && getActivity() != null && !getActivity().isFinishing()) {
                if (DeviceUtils3.isHoneycombOrAbove()) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("game", data);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clip1 = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip1.setText(data);
                }
            }
        }

        @JavascriptInterface
        public void back() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            getActivity().finish();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void addFavorite(String b64ComicId) {
            String comicId = new String(Base64.decode(b64ComicId.getBytes(), Base64.DEFAULT));
            if (TextUtils.isEmpty(comicId)) return;
            collectComic(comicId);
            onFavoriteAdded();
        }

        @JavascriptInterface
        public void watchBigCover(String jsonArray, int position) {
            if (TextUtils.isEmpty(jsonArray)) return;
            Type t = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = ResponseLoaderFactory.getGson().fromJson(jsonArray, t);
            if (!CommonUtil.isEmptyList(list)) {
                int len = list.size();
                ArrayList<BigCoverWithLargeItem> tmpImageList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    tmpImageList.add(new BigCoverWithLargeItem(list.get(i)));
                }
                if (position >= 0 && position < len) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("startPosition", position);
                    bundle.putParcelableArrayList("coverList", tmpImageList);
                    bundle.putBoolean("canSave", true);
                    onCoverDataPrepared(bundle);
                    ComicDetailSkipActivity.launch(getActivity(), 4, bundle);
                }
            }
            onBigCoverDone();
        }

        @JavascriptInterface
        public void watchBigCoverWithLarge(String jsonArray, int position) {
            if (TextUtils.isEmpty(jsonArray)) return;
            Type t = new TypeToken<List<BigCoverWithLargeItem>>() {
            }.getType();
            List<BigCoverWithLargeItem> list = ResponseLoaderFactory.getGson().fromJson(jsonArray, t);
            if (!CommonUtil.isEmptyList(list)) {
                int len = list.size();
                if (position >= 0 && position < len) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("startPosition", position);
                    bundle.putParcelableArrayList("coverList", (ArrayList<? extends Parcelable>) list);
                    bundle.putBoolean("canSave", true);
                    onCoverDataPrepared(bundle);
                    ComicDetailSkipActivity.launch(getActivity(), 4, bundle);
                }
            }
        }

        @JavascriptInterface
        public void closeActionView() {
            EventBus.getDefault().post(new CloseActionViewEvent());
        }

        @JavascriptInterface
        public void goToGameDownLoadManage() {
            GameDownManagerActivity.start(getActivity());
        }

        @JavascriptInterface
        public void addQQGroup(String groupId, final String groupKey) {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!tencent.isQQInstalled(getActivity())) {
                            showToast("请检查是否安装qq手机客户端！");

                        } else {
                            DensityUtils.joinQQGroup(getActivity(), groupKey);

                        }
                    }
                });
            }

        }


        @JavascriptInterface
        public void addQQFriend(final String openId) {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!tencent.isQQInstalled(getActivity())) {
                            showToast("请检查是否安装qq手机客户端！");

                        } else {
                            Bundle params = new Bundle();
                            params.putString("fopen_id", openId);
                            new SocialOperation(tencent.getQQToken()).makeFriend(getActivity(), params);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public String getUserInfoMiGu() {
            UserEntity user = ProcessCache.getUser(getContext());
            String userInfoJson = "";
            if (user != null) {
                int groupUser = user.getGroupUser();
                int vipStatus = user.getVipStatus();
                boolean isVip = groupUser == 1
                        && vipStatus != 1
                        && vipStatus != 4;
                JSONObject obj = new JSONObject();
                try {
                    obj.put("userId", user.getUserId());
                    obj.put("userName", user.getNickname());
                    obj.put("vipLv", user.getVip_level());
                    obj.put("portrait", user.getFace());
                    obj.put("isVip", isVip);
                    userInfoJson = obj.toString();
                } catch (JSONException e) {
                    return "";
                }
            }
            return userInfoJson;
        }

        @JavascriptInterface
        public void checkLoginKey() {

            String url = ApiUrls.getAutoLoginUrl(getContext());

            ResponseLoaderFactory.createLoader(getContext(), url, UserReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
                @Override
                public void onSuccess(UserReturnData ret) {
                    if (webView != null) {

                        String url = "javascript:checkLoginKeyResult(" + 0 + ")";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl((View) webView, url);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (webView != null) {
                        String url = "javascript:checkLoginKeyResult(" + -1 + ")";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl((View) webView, url);
                    }
                    AppConfig.getApplication().resetUserState(errorCode);
                }
            }, this);

        }

        @JavascriptInterface
        public void startConfirm() {
            isConfirming = true;
        }

        @JavascriptInterface
        public void stopConfirm() {
            isConfirming = false;
        }

        @JavascriptInterface
        public void privacyClick() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }

        @JavascriptInterface
        public void startToAddressManage() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AddressManageActivity.startForResult(U17HtmlFragmentX5.this, 306);
            }
        }
    }

    /**
     * Needs both a login key and a cached user. On success it stores the last-read record, or
     * clears it when absent, resets the preload manager, and saves the new session key and user.
     * Exceptions and load errors are dropped without notice.
     */
    private void reloadUserData() {

        if (!TextUtils.isEmpty(ProcessCache.getLoginKey(getContext())) && ProcessCache.getUser(getContext()) != null) {
            String url = ApiUrls.getAutoLoginUrl(getContext());
            ResponseLoaderFactory.createLoader(getContext(), url, UserReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserReturnData>() {
                @Override
                public void onSuccess(UserReturnData ret) {
                    if (getActivity() == null || getActivity().isFinishing() || ret == null || ret.getUser() == null) {
                        return;
                    }
                    try {
                        if (ret.userLastRead != null) {
                            AppConfig.setLastRead(ret.userLastRead);
                        } else {
                            AppConfig.setLastRead((UserLastRead) null);
                        }
                        ComicPreLoadManager.getInstance().resetIfIncomplete();
                        ProcessCache.setLoginKey(getContext(), ret.getSesionkey());
                        UserEntity userEntity = ret.getUser();
                        ProcessCache.setUser(getContext(), userEntity);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            }, this);
        }
    }

    /**
     * Every page load from the start URL goes through here, so the common parameters are added
     * with the urlEncode setting from the arguments.
     */
    protected String processUrl(String url) {

        return ApiUrls.appendCommonParams(getActivity(), url, false, true, urlEncode);

    }

    /**
     * The hooks below let a subclass mark URLs as native and handle them. With these defaults no
     * URL is native, so shouldOverrideUrl calls onNonNativeUrl and returns false.
     */
    protected boolean isNativeUrl(String url) {
        return false;
    }

    protected void handleUrl(WebView view, String url) {
        loadPage(url);
    }

    protected void onNonNativeUrl(WebView view, String url) {

    }

    protected boolean shouldOverrideUrl(WebView view, String url) {
        if (isNativeUrl(url)) {
            handleUrl(view, url);
            return true;
        }
        onNonNativeUrl(view, url);
        return false;
    }

    /**
     * Controls setDrawingCacheEnabled in initWebView.
     */
    public boolean shouldCacheDrawing() {
        return true;
    }

    /**
     * onCreate stores the result back into htmlUrl, so an override here sets the URL for later
     * reloads too.
     */
    protected String getHtmlUrl() {
        return htmlUrl;
    }

    /**
     * Page scripts use this name as the global object for JsInterface.
     */
    protected String getJsInterfaceName() {
        return "jsObj";
    }

    protected int getLayoutResId() {
        return R.layout.fragment_u17_html_x5;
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
     * Toggled by the page through startConfirm and stopConfirm, and read in onResume.
     */
    private boolean isConfirming = false;

    /**
     * Only the back key with WebView history steps back; any other key, or back with no history,
     * finishes the activity.
     */
    public void handleKeyEvent(int keyCode, KeyEvent event) {
        if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }


    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (!TextUtils.isEmpty(pendingToast)) {
            showToast(pendingToast);
            pendingToast = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                Method pause = webView.getClass().getMethod("onPause");
                pause.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isConfirming) {
            webView.loadUrl("javascript:vipCoinRefresh()");
            VdsAgent.loadUrl((View) webView, "javascript:vipCoinRefresh()");
        }
        try {
            if (webView != null) {
                Method resume = webView.getClass().getMethod("onResume");
                resume.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }

        if (isAddressResult) {
            // 以 JSON 字符串字面量传入，避免地址中的引号等字符破坏脚本
            String url = "javascript:getFromAndroid(" + JSONObject.quote(String.valueOf(decodedName)) + ","
                    + JSONObject.quote(String.valueOf(decodedTel)) + ","
                    + JSONObject.quote(String.valueOf(decodedAddress)) + ")";
            webView.loadUrl(url);
            VdsAgent.loadUrl((View) webView, url);

        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    /**
     * Shown and cleared by onFragmentVisible.
     */
    private String pendingToast;

    /**
     * Holds the comic id from addFavorite while a login started by collectComic is still open;
     * refreshAfterLogin completes it.
     */
    private String pendingFavouriteUrl;


    /**
     * Without a cached user and login key, login starts with REQUEST_LOGIN and the id is kept
     * until the UserLoginEvent arrives.
     */
    private void collectComic(String comicId) {
        if (ProcessCache.getUser(getContext()) == null || TextUtils.isEmpty(ProcessCache.getLoginKey(getContext()))) {
            LoginActivity.startLogin(this, REQUEST_LOGIN);
            pendingFavouriteUrl = comicId;
            return;
        }
        doCollect(comicId);
    }

    /**
     * Passing this fragment's hashCode lets showCollectResult ignore result events that belong to
     * other screens.
     */
    private void doCollect(String comicId) {
        ProcessCache.collectComics(AppConfig.getContext(), comicId, hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChange(CollectChangeFromServiceEvent event) {
        showCollectResult(event);
    }

    /**
     * Events from other fragments are dropped by comparing hash codes. Option 2 means removal.
     * Option 1 with result code 1, 2 or 3 picks the too-many, success or already-collected
     * message, and any other combination shows no toast.
     */
    protected void showCollectResult(CollectChangeFromServiceEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (event.getFromHashCode() != hashCode()) {
            return;
        }
        String toast = null;
        if (event.getOptionType() == 2) {
            toast = getResources().getString(R.string.favorite_has_remove);

        } else if (event.getOptionType() == 1) {
            if (event.getCollectResultCode() == 1) {
                //收藏太多，无法收藏
                toast = getResources().getString(R.string.favorite_tooMuch_no_collect);
            } else if (event.getCollectResultCode() == 2) {

                toast = getResources().getString(R.string.favorite_collect_success);
            } else if (event.getCollectResultCode() == 3) {
                toast = getResources().getString(R.string.favorite_collect_no_need);

            }
        }


        if (!TextUtils.isEmpty(toast)) {
            showToast(toast);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        refreshAfterLogin();
    }

    /**
     * A favourite that waited for login is collected once a user and login key are present, and
     * then cleared, so it runs only once.
     */
    protected void refreshAfterLogin() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        if (ProcessCache.getUser(getContext()) != null && !TextUtils.isEmpty(ProcessCache.getLoginKey(getContext()))) {
            if (!TextUtils.isEmpty(pendingFavouriteUrl)) {
                doCollect(pendingFavouriteUrl);
                pendingFavouriteUrl = null;
            }
        }
    }

    /**
     * Only onShareSuccess acts, by calling the page's shareSuccess function; the other callbacks
     * do nothing.
     */
    protected ShareDialog.ShareCallback createShareListener() {

        return new ShareDialog.ShareCallback() {
            @Override
            public void onShareSuccess(String platform) {
                String url = "javascript:shareSuccess()";
                webView.loadUrl(url);
                VdsAgent.loadUrl((View) webView, url);
            }

            @Override
            public void parseJsonMap(String platform) {
            }

            @Override
            public void collectComic(String platform) {
            }

        };
    }

    /**
     * A share callback that ignores every event, for subclasses that need no reply to the page.
     */
    protected ShareDialog.ShareCallback createEmptyShareListener() {
        return new ShareDialog.ShareCallback() {
            @Override
            public void onShareSuccess(String platform) {
            }

            @Override
            public void parseJsonMap(String platform) {
            }

            @Override
            public void collectComic(String platform) {
            }

        };
    }


    /**
     * The hooks below are empty here and are called from JsInterface after a detail screen opens,
     * a big-cover call ends, a favourite is added, or a cover bundle is ready before launch.
     */
    protected void onComicDetailOpened(int comicId) {
    }

    protected void onBigCoverDone() {
    }

    protected void onFavoriteAdded() {
    }

    protected void onCoverDataPrepared(Bundle bundle) {
    }


}
