/*
 * Hosts a web page in a WebView and bridges it to native login, sharing and in-app navigation.
 * onCreate reads the url extra and pushes this instance onto a static stack shared by every open
 * CreditActivity. initPage then sets up the toolbar, the error page and the WebView, and loads the
 * page. The page talks back in two ways: through methods on the JavaScript object duiba_app, and
 * through links that shouldOverrideUrl catches by path or by marker words. Those markers can open
 * a new stacked instance, close this one, or close everything but the root. onActivityResult and
 * onResume use needReload, reloadOnResume and the stack to decide what to reload, and onDestroy
 * removes the instance from the stack and destroys the WebView.
 */
package com.u17.comic.phone.activitys.duiba;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.StatConstants;
import com.u17.configs.UrlBuilder;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.WebErrorUtils;
import com.umeng.analytics.dplus.UMADplus;

import java.util.HashMap;
import java.util.Stack;

import u17.basesplitcore.WebViewInterceptor;
import u17.basesplitcore.BaseSplitCallback;

public class CreditActivity extends BaseActivity implements BaseSplitCallback {

    private static final String TAG = CreditActivity.class.getSimpleName();
    private static final boolean debug = LogUtils.DEBUG;
    public static final int RESULT_FIRST = 1;
    public static final int REQUEST_LOGIN = 291;
    /**
     * RESULT_REFRESH has the same value as requestCode, so a child that answers with
     * setResult(requestCode, ...) makes the parent reload.
     */
    public static final int RESULT_REFRESH = 100;
    /**
     * Set by exitWithResult on back. The parent's onActivityResult takes no action for it, so only
     * the parent's onResume hook runs.
     */
    public static final int RESULT_BACK = 99;
    public static final String DUIBA_VERSION = "1.0.8";
    /**
     * Static, so one flag is shared by all instances. onResume reloads only when the flag is set
     * and homePath occurs after the start of url, then clears the flag.
     */
    public static boolean reloadOnResume = false;

    public static String homePath = "/chome/index";

    /**
     * Built once from the first WebView's default user agent plus the Duiba suffix, then reused by
     * every later instance.
     */
    private static String userAgent;
    /**
     * Created lazily in onCreate. Index 0 holds the oldest instance still alive, which the
     * dbbackroot markers treat as the root.
     */
    private static Stack<CreditActivity> activityStack;

    private Toolbar toolbar;
    protected WebView webView;
    protected PageStateLayout pageState;
    protected String url;

    protected ImageView shareButton;

    protected TextView titleView;
    protected String shareTitle;
    protected String shareContent;
    protected String shareImage;
    protected String shareUrl;

    private String title;
    /**
     * Starts at 1. onReceivedError stores the WebView error code, which is negative, and
     * onPageFinished shows the error page only while it is below zero. The retry button resets it
     * to 1.
     */
    private int errorCode = 1;

    private WebViewInterceptor httpDnsHelper;

    private ShareDialog currentDialog;

    public interface CreditActionListener {
        void onShareRequested(WebView view, String shareTitle, String shareContent, String shareImage, String shareUrl);
        void onLoginRequested(WebView view, String url);

        void onCopyCode(WebView webView, String code);
        void onLocalRefresh(WebView webView, String s);
    }

    /**
     * Default handlers. Share opens a dialog on the UI thread, and login starts LoginActivity with
     * REQUEST_LOGIN and records a stat event. Copy and local refresh do nothing.
     */
    public CreditActionListener callback = new CreditActionListener() {
        @Override
        public void onShareRequested(WebView view, final String shareTitle, final String shareContent, final String shareImage, final String url) {
            // This can be reached from the share button as well as from web code, so the dialog is
            // always built on the UI thread and kept in currentDialog.
            CreditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CreditActivity.this.currentDialog = ShareHelper.showShareDialog(CreditActivity.this, CreditActivity.this.getSupportFragmentManager(), shareTitle, shareImage, shareContent, url, null, TAG);
                }
            });
        }

        @Override
        public void onLoginRequested(WebView view, String url) {
            // REQUEST_LOGIN makes onActivityResult reload url when the login screen returns with
            // any result other than RESULT_REFRESH.
            LoginActivity.startLogin(CreditActivity.this, REQUEST_LOGIN);
            // 兑吧登陆入口按钮统计
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(StatConstants.KEY_LOGIN_ENTRY, StatConstants.VALUE_LOGIN_ENTRY_DUIBA);
            UMADplus.track(AppConfig.getContext(), StatConstants.EVENT_LOGIN_ENTRY, map);
        }


        @Override
        public void onCopyCode(WebView webView, String code) {
        }

        @Override
        public void onLocalRefresh(WebView webView, String s) {
        }
    };

    /**
     * Set to true on the root instance by dbbackrootrefresh. Its next onResume reloads the url
     * from its intent.
     */
    protected Boolean needReload = false;
    protected Boolean pendingFlag = false;
    /**
     * Used as the request code for child instances and as the result code for dbbackrefresh. It
     * equals RESULT_REFRESH (100), and that is what makes the parent reload.
     */
    private int requestCode = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        url = getIntent().getStringExtra("url");
        // Without a url the activity finishes before it is pushed onto the stack, so onDestroy's
        // remove has nothing to find.
        if (url == null) {
            finish();
            return;
        }

        httpDnsHelper = U17App.getInstance().getIHttpDnsWebViewHelper();

        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // The push comes before initPage, so link handling during the first load already sees this
        // instance on the stack.
        activityStack.push(this);

        setContentView(R.layout.activity_duiba);
        initPage();
    }

    protected void exitWithResult(){
        setResult(RESULT_BACK, new Intent());
        // Back ends here: RESULT_BACK with an empty intent, then finish.
        finishActivity(this);
    }

    protected void initPage() {
        // The order matters: loadPage uses both pageState and webView, so both must be set up
        // before it runs.
        initToolbar();
        initPageState();
        initWebView();
        loadPage(url);
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.id_duiba_toolbar);
        if (toolbar != null) {
            // title is still null here for a new instance. It is filled later by updateTitle.
            initToolbarTitle(toolbar, title);
            shareButton = (ImageView) toolbar.findViewById(R.id.toolbar_share);

            // The share button stays hidden and inert until a dbshare link supplies exactly four
            // parts.
            shareButton.setVisibility(View.INVISIBLE);
            shareButton.setClickable(false);
            if (shareButton != null) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (callback != null) {
                            callback.onShareRequested(webView, shareTitle, shareContent, shareImage, shareUrl);
                        }
                    }
                });
            }
        }
    }

    private void initPageState() {
        pageState = (PageStateLayout) findViewById(R.id.id_duiba_page_state_layout);
        pageState.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Resetting errorCode lets the next successful onPageFinished show content instead
                // of the error page.
                errorCode = 1;
                if (webView != null) {
                    //从一个空错误页跳出重试， 则自然清空所有缓存与历史
                    webView.clearCache(true);
                    webView.clearHistory();
                }
                loadPage(url);
            }
        });
    }

    protected void loadPage(String url) {
        // An empty url shows a toast and loads nothing.
        if (TextUtils.isEmpty(url)) {
            showToast("请传入网址");
            return;
        }
        // URLs with the app's own host prefix are rewritten by UrlBuilder.buildUrl before loading.
        // Only the local parameter changes; the url field keeps its old value.
        if (url.startsWith("http://app.comics.example")) {
            url = UrlBuilder.buildUrl(this, url);
        }
        // With no network, nothing loads: the user sees a toast and the network error page.
        if (DensityUtils.isNetworkAvailable(this)) {
            pageState.showLoading();
            webView.loadUrl(url);
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                    "android/webkit/WebView")) {
                // VdsAgent is also given the URL when isRightClass matches.
                VdsAgent.loadUrl((View) webView, url);
            }
        } else {
            showToast("没有网络");
            pageState.showNetworkError();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void initWebView() {
        webView = (WebView) findViewById(R.id.id_duiba_webview);

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web content is turned on only for debuggable builds on KitKat or
            // later.
            if (0 != ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportMultipleWindows(true);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Exposed to page scripts as duiba_app. JavaScript interface methods are called off the UI
        // thread, so each one posts its callback to the WebView. Nothing is posted when callback
        // is null.
        webView.addJavascriptInterface(new Object() {
                                           @JavascriptInterface
                                           public void login() {
                                               if (callback != null) {
                                                   webView.post(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           callback.onLoginRequested(webView, webView.getUrl());
                                                       }
                                                   });
                                               }
                                           }

                                           @JavascriptInterface
                                           public void copyCode(final String code) {
                                               if (callback != null) {
                                                   webView.post(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           callback.onCopyCode(webView,code);
                                                       }
                                                   });
                                               }
                                           }

                                           @JavascriptInterface
                                           public void localRefresh(final String url) {
                                               if (callback != null) {
                                                   webView.post(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           callback.onLocalRefresh(webView,url);
                                                       }
                                                   });
                                               }
                                           }
                                       }, "duiba_app"
        );

        // The suffix is added once per process because userAgent is static.
        if (userAgent == null) {
            userAgent = webView.getSettings().getUserAgentString() + " Duiba/" + DUIBA_VERSION;
        }

        webView.getSettings().setUserAgentString(userAgent);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The title goes into the title field and titleView, and is also set on the
                // support action bar.
                updateTitle(view, pageTitle);
                getSupportActionBar().setTitle(pageTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient", "(Landroid/webkit/WebChromeClient;)V",
                "android/webkit/WebView")) {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On Lollipop and later with HttpDns enabled, requests go to httpDnsHelper. A null
                // response falls back to normal loading.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if (debug) LogUtils.d(TAG," shouldInterceptRequest:"+request.getUrl()
                            +",isMainFrame:"+request.isForMainFrame());
                    if(U17App.getInstance().isHttpDnsEnabled()){
                        if (debug) LogUtils.d(TAG," shouldInterceptRequest, now httpdns enable:"+request.getUrl());
                        WebResourceResponse response = httpDnsHelper.interceptRequest(view, this, request);
                        if(response == null){
                            return super.shouldInterceptRequest(view, request);//返回请求原先url
                        }
                        return response;
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (pageState != null) {
                    // This decides between the error page and content after every page finish,
                    // based on the last error stored in errorCode.
                    if (errorCode < 0) {
                        pageState.showError();
                    } else {
                        pageState.showContent();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are recorded and shown only when WebErrorUtils.isErrorIgnored returns
                // false.
                if(!WebErrorUtils.isErrorIgnored()){
                    CreditActivity.this.errorCode = errorCode;
                    pageState.showError();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error page. Failed subresources such as images
                // leave the page as it is.
                if (request.isForMainFrame()) {
                    pageState.showError();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    pageState.showError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Every SSL error shows the error page, whatever the frame.
                pageState.showError();
            }
        });
    }

    protected void updateTitle(WebView webView, String pageTitle) {
        title = pageTitle;
        if (titleView != null) {
            titleView.setText(pageTitle);
        }
    }

    protected boolean shouldOverrideUrl(WebView webView, String url) {
        boolean result;
        Uri uri = Uri.parse(url);
        // A link to the current url goes through loadPage again, so the host-prefix rewrite and
        // the network check apply.
        if (this.url.equals(url)) {
            loadPage(url);
            result = true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            result = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // For a link whose path is /client/dbshare and whose content is "A|B|C|D", the title
            // becomes A, the content B, the image C and the share url D, and the share button
            // appears. Content with three parts is consumed but leaves the button hidden.
            if ("/client/dbshare".equals(uri.getPath())) {
                // dbshare?content=title|content|icon|link
                String content = uri.getQueryParameter("content");
                if (callback != null && content != null) {
                    String[] c = content.split("\\|");
                    if (c.length == 4) {
                        setShareContent(c[0], c[1], c[2], c[3]);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setClickable(true);
                    }
                }
                result = true;
            } else if ("/client/dblogin".equals(uri.getPath())) {
                if (callback != null) {
                    // The login request is posted to the WebView, so it runs after the current
                    // navigation callback returns.
                    this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginRequested(CreditActivity.this.webView, CreditActivity.this.webView.getUrl());
                        }
                    });
                }
                result = true;
            } else {
                // Markers are checked from most to least specific. "dbbackrootrefresh" also
                // contains "dbbackroot" and "dbback", so reordering the checks would send it to
                // the wrong branch.
                if (url.contains("dbnewopen")) {
                    Intent intent = new Intent();
                    intent.setClass(this, this.getClass());
                    // Opens a new instance of the same class with the marker replaced by "none".
                    // Its result comes back through onActivityResult.
                    intent.putExtra("url", url.replace("dbnewopen", "none"));
                    startActivityForResult(intent, requestCode);
                } else if (url.contains("dbbackrefresh")) {
                    String mUrl = url.replace("dbbackrefresh", "none");
                    Intent intent = new Intent();
                    intent.putExtra("url", mUrl);
                    // The result code is 100, equal to RESULT_REFRESH, so the parent loads mUrl.
                    setResult(requestCode, intent);
                    finishActivity(this);
                } else if (url.contains("dbbackrootrefresh")) {
                    String mUrl = url.replace("dbbackrootrefresh", "none");
                    // When this is the only instance, it just finishes. Otherwise the root is
                    // marked for reload and every other instance is closed.
                    if (activityStack.size() == 1) {
                        finishActivity(this);
                    } else {
                        activityStack.get(0).needReload = true;
                        finishStackExceptRoot();
                    }
                } else if (url.contains("dbbackroot")) {
                    String mUrl = url.replace("dbbackroot", "none");
                    if (activityStack.size() == 1) {
                        finishActivity(this);
                    } else {
                        finishStackExceptRoot();
                    }
                } else if (url.contains("dbback")) {
                    String mUrl = url.replace("dbback", "none");
                    finishActivity(this);
                } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else {
                    // Any other http or https link loads in this same WebView.
                    webView.loadUrl(url);
                    if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                            "android/webkit/WebView")) {
                        VdsAgent.loadUrl((View) webView, url);
                    }
                }
                result = true;
            }
        } else {
            PackageManager pm = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Other schemes are launched only if some activity can handle them. A false result
            // leaves the URL to the WebView.
            if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_REFRESH) {
            // Only a RESULT_REFRESH that carries a url extra replaces url and reloads. Without the
            // extra, nothing happens.
            String backUrl = data.getStringExtra("url");
            if (backUrl != null) {
                url = data.getStringExtra("url");
                loadPage(url);
                needReload = false;
            }
        } else if (requestCode == REQUEST_LOGIN) {
            loadPage(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases, in priority order: a reload flagged by a child, a home-page reload flagged
        // by reloadOnResume, or else a call to the page hook onDBNewOpenBack if the page defines
        // it.
        if (needReload) {
            url = getIntent().getStringExtra("url");
            loadPage(url);
            needReload = false;
        } else if (reloadOnResume && url.indexOf(homePath) > 0) {
            webView.reload();
            reloadOnResume = false;
        } else {
            // Before KitKat the hook runs through a javascript: URL. Later versions use
            // evaluateJavascript and fall back to the URL form if it throws IllegalStateException.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
                if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                        "android/webkit/WebView")) {
                    VdsAgent.loadUrl((View) webView, "javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
                }
            } else {
                try {
                    // The script's return value is passed to handleResult, which ignores it.
                    webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleResult((String) value);
                        }

                        public void handleResult(String value) {
                        }
                    });
                } catch (IllegalStateException e) {
                    webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
                    if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                            "android/webkit/WebView")) {
                        VdsAgent.loadUrl((View) webView, "javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves the activity with RESULT_BACK. It never steps back through the
        // WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The parameter order follows the dbshare content: title, content, image, link.
     */
    protected void setShareContent(String s, String s1, String s2, String s3) {
        shareTitle = s;
        shareContent = s1;
        shareUrl = s3;
        shareImage = s2;

    }

    @Override
    protected void onBeforeResume() {
        StatConstants.trackPage(this.getClass().getSimpleName());
    }

    public void finishStackExceptRoot() {
        int size = activityStack.size();

        // Pops size - 1 instances from the top and finishes each, leaving index 0. With three
        // instances, the top two are finished and the root stays on the stack.
        for (int i = 0; i < size - 1; i++) {
            CreditActivity activity = activityStack.pop();
            activity.finish();
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (activityStack != null){
            // Instances already popped by finishStackExceptRoot are not found here, so remove
            // leaves the stack unchanged for them.
            activityStack.remove(this);
        }

        if (webView != null) {
            webView.removeAllViews();
            // The WebView is detached from its parent and its history is cleared before destroy is
            // called.
            ViewGroup p = (ViewGroup) webView.getParent();
            if (p != null) {
                p.removeView(webView);
            }
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
        }
    }


}
