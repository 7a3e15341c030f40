package u17.basesplitcore;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Returned by getIHttpDnsWebViewHelper in U17BaseApplication, which is null unless a subclass sets
 * mIHttpDnsWebViewHelper.
 */
public interface WebViewInterceptor {
    /**
     * Intercepts a resource request made by a {@link WebView}.
     *
     * @param view    The {@link WebView} that is requesting the resource
     * @param client  The {@link WebViewClient} handling the request
     * @param request Object containing the details of the request
     * @return A {@link WebResourceResponse} for the request
     */
    WebResourceResponse interceptRequest(WebView view, WebViewClient client, WebResourceRequest request);
}
