/*
 * Intercepts WebView loads when the application has HTTPDNS enabled. GET requests over http or
 * https are replayed through a lazily built OkHttp client whose DNS lookups go through
 * HttpDnsResolver. Request headers and WebView cookies are copied over, and response cookies are
 * written back. Any other request, an unsuccessful status, a missing body or any exception returns
 * null, so WebView loads the page itself.
 */
package u17.basesplitcore;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import app.net.dns.HttpDnsResolver;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网页请求走 HTTPDNS：HTTPDNS 开启时，网页里的 GET 请求由 OkHttp（域名经 HttpDnsResolver 解析）取回，
 * 其它请求或失败时返回 null，交给 WebView 自己加载。
 */
public class HttpDnsWebViewHelper implements WebViewInterceptor {

    private final U17BaseApplication application;
    private OkHttpClient client;

    public HttpDnsWebViewHelper(U17BaseApplication application) {
        this.application = application;
    }

    /**
     * Built on first use and then shared; synchronized so concurrent intercepts build only one
     * client.
     */
    private synchronized OkHttpClient client(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder().dns(HttpDnsResolver.getInstance(context)).build();
        }
        return client;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebViewClient webViewClient, WebResourceRequest request) {
        if (application == null || !application.isHttpDnsEnabled() || request == null) return null;
        String scheme = request.getUrl() == null ? null : request.getUrl().getScheme();
        // Only GET is replayed, since the intercepted request carries no body.
        if (!"GET".equalsIgnoreCase(request.getMethod()) || !("http".equals(scheme) || "https".equals(scheme))) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(request.getUrl().toString());
            // Set after the WebView headers are copied, so this cookie replaces any Cookie header
            // among them.
            if (!TextUtils.isEmpty(cookie)) builder.header("Cookie", cookie);
            // A blocking call, made on the thread where WebView asks for the interception.
            Response response = client(application).newCall(builder.build()).execute();
            // Cookies are stored under the final URL, after any redirects, and before the status
            // check, so unsuccessful responses still update the cookie store.
            String responseUrl = response.request().url().toString();
            for (String setCookie : response.headers("Set-Cookie")) cookieManager.setCookie(responseUrl, setCookie);
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            MediaType type = response.body().contentType();
            // Example: a Content-Type of text/html; charset=GBK gives mime text/html and charset
            // GBK; with no content type the defaults text/html and UTF-8 are used.
            String mime = type == null ? "text/html" : type.type() + "/" + type.subtype();
            String charset = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
            // The response stays open so WebView can read the body stream.
            WebResourceResponse result = new WebResourceResponse(mime, charset, response.body().byteStream());
            // An empty reason phrase is replaced, because setStatusCodeAndReasonPhrase rejects
            // empty ones.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            result.setStatusCodeAndReasonPhrase(response.code(), reason);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
