/*
 * Hosts a carrier free-traffic subscription page in a WebView. When the page closes, it reads the
 * cookie stored for the start URL and updates the app's free-flow state. onCreate reads the
 * carrier type and start URL from the intent, sets up the WebView and loads the page. Navigation
 * is intercepted per carrier type. The Back button, Close button and back key all end in
 * closePage, which uses the extract helpers to read the phone number and status, then updates
 * FreeFlowManager or its current provider. freeFlowType, url and currentUrl are set in onCreate
 * and read by these later callbacks.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.ProgressWebView;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.core.freeflow.FreeFlowManager;
import com.u17.core.freeflow.FreeFlowProvider;
import com.u17.core.freeflow.FreeFlowUnicomHelper;
import com.u17.core.freeflow.TelecomFreeFlow;
import com.u17.utils.LogUtils;

public class FreeFlowWebViewActivity extends Activity {
    private final static String TAG = FreeFlowWebViewActivity.class.getCanonicalName();
    /**
     * Read once when the class loads, so it does not follow later changes to LogUtils.LOG_ENABLED;
     * closePage checks the flag both ways.
     */
    private final static boolean logEnabled = LogUtils.LOG_ENABLED;

    ProgressWebView webView;
    TextView        goBackButton;
    TextView        closeButton;
    TextView        titleView;
    private View placeholderView;

    // 1: mobile, 2: unicom, 3: telecom
    private int freeFlowType;
    /**
     * The start URL stays fixed after onCreate because closePage uses it as the key for the cookie
     * lookup, while currentUrl follows navigation.
     */
    String url = "";
    /**
     * Only the carrier 2 branch updates this, and each new navigation is compared against it.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wo_webview_activity);
        initViews();
        goBackButton.setText("返回");
        closeButton.setText("关闭");
        titleView.setText("免流量业务");
        // A missing extra gives 0, which matches no carrier branch: no navigation is intercepted,
        // extractStatusValue returns "", and closePage leaves the stored state unchanged.
        freeFlowType = getIntent().getIntExtra("free_flow_type", 0);
        url = getIntent().getStringExtra("free_flow_url");
        currentUrl = url;
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are fetched from the network on every load instead of being served from the
        // WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // For carrier 2, a navigation back to the current URL, ignoring its timeStamp
                // part, is treated as the end of the flow; returning true keeps the WebView from
                // loading it while the page closes.
                if (freeFlowType == 2) {
                    if (isSameUrlIgnoringTimeStamp(currentUrl, url)) {
                        closePage();
                        return true;
                    }
                    // Any other URL becomes the new reference, and result stays false so the
                    // WebView loads it itself.
                    currentUrl = url;
                } else if (freeFlowType == 3 || freeFlowType == 1){
                    if (isAppLaunchUrl(url)) {
                        try {
                            Uri uri = Uri.parse(url);
                            // The URL is parsed as an intent: URI. Adding BROWSABLE and clearing
                            // the component and selector limits the match to activities that
                            // accept browsable links, instead of a class named inside the URL.
                            Intent appIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            appIntent.setComponent(null);
                            appIntent.setSelector(null);
                            startActivity(appIntent);
                            return true;
                        } catch (Exception e) {
                            return true;
                        } catch (Throwable e) {
                            return true;
                        }
                    } else if (url.contains("mclient.alipay.com/h5Continue")) {
                        return true;
                    }
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Both listeners are installed before this call, so redirects and downloads from the first
        // page already pass through them.
        webView.loadUrl(url);

    }

    private void initViews() {
        webView = (ProgressWebView) findViewById(R.id.webview);
        goBackButton = (TextView) findViewById(R.id.btn_goback);
        closeButton = (TextView)findViewById(R.id.btn_close);
        titleView = (TextView)findViewById(R.id.tv_title);

        // Steps back through the WebView history first and closes the page only when no history is
        // left, the same as onKeyDown.
        findViewById(R.id.btn_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closePage();
                }
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

    }

    private void closePage() {
        // The cookie is read for the start URL, not currentUrl, so only cookies that apply to the
        // start address are seen here.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (LogUtils.LOG_ENABLED) {
            // the cookie carries the phone number and password, so only its presence is logged
            LogUtils.e("----------->", "CookieStr=" + (TextUtils.isEmpty(cookie) ? "empty" : "present"));
        }

        if (logEnabled) {
            LogUtils.d(TAG, " now close page");
        }

        // Without a cookie there is nothing to record, so the page is torn down and closed with
        // the stored state left as it is.
        if (TextUtils.isEmpty(cookie)) {
            if (webView != null) {
                webView.destroy();
            }
            finish();
        } else {
            // The phone number and status come from key=value pairs in the cookie string; the key
            // used for the status depends on freeFlowType.
            String phoneNumber = extractPhoneNumber(cookie);
            String statusValue = extractStatusValue(cookie);
            FreeFlowManager freeFlowManager = FreeFlowManager.getInstance(AppConfig.getContext());
            // The saved number decides the branch: a new number restarts the free-flow setup,
            // while the same number only updates the provider's subscription status.
            String savedPhoneNumber = freeFlowManager.getPhoneNumber();


            // Both values must be non-empty; otherwise the page closes without touching the stored
            // state.
            if (!TextUtils.isEmpty(statusValue) && !TextUtils.isEmpty(phoneNumber)) {
                // When the number differs from the saved one, including when no number is saved
                // yet, all state is reset and rebuilt for this number and carrier.
                if (!phoneNumber.equals(savedPhoneNumber)) {
                    freeFlowManager.reset();
                    freeFlowManager.savePhoneNumber(phoneNumber);
                    // The type cannot stay empty here, because for any other freeFlowType the
                    // status prefix is empty and the check above fails.
                    String type = "";
                    switch (freeFlowType) {
                        case 2:
                            type = "unicom";
                            break;

                        case 3:
                            type = "telecom";
                            break;

                        case 1:
                            type = "mobile";
                            break;

                        default:
                            break;
                    }
                    freeFlowManager.saveOperator(type);
                    freeFlowManager.initFreeFlow();
                } else {
                    // For the same number the manager keeps its state; only the current provider
                    // records and applies the new status.
                    FreeFlowProvider provider = freeFlowManager.getHelper();
                    if (provider != null) {
                        int status = CollectionUtils.parseInt(statusValue, -1);
                        // The casts assume the saved provider matches the current carrier:
                        // FreeFlowUnicomHelper for 2, TelecomFreeFlow for 1 and 3. Otherwise
                        // they throw ClassCastException.
                        if (freeFlowType == 2) {
                            provider.setSubscribePlatform(2);
                            ((FreeFlowUnicomHelper) provider).saveSubscribeState(status);
                            ((FreeFlowUnicomHelper) provider).applySubscribeState(status);
                        } else if (freeFlowType == 3) {
                            provider.setSubscribePlatform(3);
                            ((TelecomFreeFlow)provider).saveSubscribeState(status);
                            ((TelecomFreeFlow)provider).applySubscribeState(status);
                        } else if (freeFlowType == 1) {
                            provider.setSubscribePlatform(1);
                            ((TelecomFreeFlow)provider).saveSubscribeState(status);
                            ((TelecomFreeFlow)provider).applySubscribeState(status);
                        }
                    }
                }
            }

            // Both branches destroy the WebView before finish, so closePage must not be followed
            // by further use of webView.
            if (webView != null) {
                webView.destroy();
            }
            finish();
        }
    }

    public boolean isAppLaunchUrl(String url) {
        // Matches the marker anywhere in the URL, query string included.
        boolean result = url.contains("platformapi/startApp") || url.contains("platformapi/startApp");
        return result;
    }

    /**
     * Returns the value after "state=" for carrier 2 or "status=" for carriers 1 and 3, or "" when
     * the key is absent. Example with type 3 and cookie "a=1; status=2; x=9": indexOf finds
     * "status=", the substring from there is "status=2; x=9", and cutting from after the prefix up
     * to the first ";" gives "2".
     */
    public String extractStatusValue(String cookieStr) {
        String statusValue = "";

        if (TextUtils.isEmpty(cookieStr)) {
            statusValue = "";
        } else {
            String prefix = "";
            if (freeFlowType == 2) {
                prefix = "state=";
            } else if (freeFlowType == 3 || freeFlowType == 1) {
                prefix = "status=";
            }

            // Unknown carrier types have no key to look for, so nothing is extracted for them.
            if (TextUtils.isEmpty(prefix)) {
                return "";
            }

            int prefixStart = cookieStr.indexOf(prefix);
            if (prefixStart >= 0) {
                statusValue = cookieStr.substring(prefixStart);
                try {
                    if (statusValue.contains(";")) {
                        // The cut stops at the first ";" after the match, so the value cannot run
                        // into the next cookie pair.
                        statusValue = statusValue.substring(prefix.length(), statusValue.indexOf(";"));
                    } else {
                        statusValue = statusValue.substring(prefix.length());
                    }
                } catch (Exception e) {
                }
            }
        }
        return statusValue;
    }

    /**
     * Same scan with "phonenum=". When the pair comes last there is no ";" after it, so the rest
     * of the string is taken: "a=1; phonenum=123" gives "123".
     */
    public String extractPhoneNumber(String cookieStr) {
        String phoneNumber = "";

        if (TextUtils.isEmpty(cookieStr)) {
            phoneNumber = "";
        } else {
            String prefix = "phonenum=";
            int prefixStart = cookieStr.indexOf(prefix);
            if (prefixStart >= 0) {
                phoneNumber = cookieStr.substring(prefixStart);
                try {
                    if (phoneNumber.contains(";")) {
                        phoneNumber = phoneNumber.substring(prefix.length(), phoneNumber.indexOf(";"));
                    } else {
                        phoneNumber = phoneNumber.substring(prefix.length());
                    }
                } catch (Exception e) {
                }
            }
        }
        return phoneNumber;
    }

    /**
     * Same key=value scan as extractPhoneNumber, using "channelId=".
     */
    public String extractChannelId(String cookieStr) {
        String channelId = "";
        if (TextUtils.isEmpty(cookieStr)) {
            channelId = "";
        } else {
            String prefix = "channelId=";
            int prefixStart = cookieStr.indexOf(prefix);
            if (prefixStart >= 0) {
                channelId = cookieStr.substring(prefixStart);
                try {
                    if (channelId.contains(";")) {
                        channelId = channelId.substring(prefix.length(), channelId.indexOf(";"));
                    } else {
                        channelId = channelId.substring(prefix.length());
                    }
                } catch (Exception e) {
                }
            }
        }
        return channelId;
    }

    /**
     * Same key=value scan, using "password=".
     */
    public String extractPassword(String cookieStr) {
        String password = "";
        if (TextUtils.isEmpty(cookieStr)) {
            password = "";
        } else {
            String prefix = "password=";
            int prefixStart = cookieStr.indexOf(prefix);
            if (prefixStart >= 0) {
                password = cookieStr.substring(prefixStart);
                try {
                    if (password.contains(";")) {
                        password = password.substring(prefix.length(), password.indexOf(";"));
                    } else {
                        password = password.substring(prefix.length());
                    }
                } catch (Exception e) {
                }
            }
        }
        return password;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the Back button and is consumed in both back cases; all other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Two URLs count as the same when they are equal after each loses its timeStamp segment. Empty
     * or null input gives false, so a missing currentUrl never closes the page. Example: "p?a=1&"
     * plus "timeStamp=" and 14 digits, compared with the same URL carrying other digits, reduces
     * on both sides to "p?a=1&" and matches.
     */
    public boolean isSameUrlIgnoringTimeStamp(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        } else {
            String url1ExceptTimeStamp = url1;
            String url2ExceptTimeStamp = url2;
            // Each URL is searched separately, because the segment may sit at a different position
            // in each or be missing from one of them.
            int timeStampIndex = url1.indexOf("timeStamp");
            if (timeStampIndex >=0 ) {
                url1ExceptTimeStamp = stripTimeStamp(url1, timeStampIndex);
            }

            timeStampIndex = url2.indexOf("timeStamp");
            if (timeStampIndex >=0 ) {
                url2ExceptTimeStamp = stripTimeStamp(url2, timeStampIndex);
            }

            if (url1ExceptTimeStamp.equals(url2ExceptTimeStamp)){
                return true;
            } else {
                return false;
            }
        }
    }

    // Removes the 24 characters starting at the "timeStamp" parameter
    public String stripTimeStamp(String url, int timeStampIndex) {
        // Takes up to 24 characters from timeStampIndex, fewer near the end of the url. For
        // "timeStamp=" plus 14 digits that is exactly 24. replace then removes every copy of that
        // text.
        String timeStamp = url.substring(timeStampIndex, Math.min(timeStampIndex + 24, url.length()));
        return url.replace(timeStamp, "");
    }
}
