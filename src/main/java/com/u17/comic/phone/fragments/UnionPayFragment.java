/*
 * Hosts a payment page in a WebView and turns its navigation into a result for PayActivity. Every
 * link the page opens goes through handleUrlOverride. The success callback sets RESULT_SUCCESS,
 * any link on the site's own pages sets RESULT_CANCELED, and all other links load in the same
 * WebView. The back key also cancels, unless the WebView can go back. After a result is set, the
 * activity finishes 300 ms later.
 */
package com.u17.comic.phone.fragments;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.PayActivity;

public class UnionPayFragment extends U17HtmlFragment {

    @Override
    protected boolean handleUrlOverride(WebView view, String url) {
        if (isPaySuccessCallback(url)) {
            getActivity().setResult(PayActivity.RESULT_SUCCESS);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 300);
        } else if (url.contains("http://www.comicsite.example/")) {
            getActivity().setResult(PayActivity.RESULT_CANCELED);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 300);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    private static boolean isPaySuccessCallback(String url) {
        // A null URL is never a success. Otherwise scheme and host are compared ignoring case,
        // while the path and the result parameter must match exactly.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme())
                && "pay.comicsite.example".equalsIgnoreCase(uri.getHost())
                && "/api/alipay/wap_callback_url.php".equals(uri.getPath())
                && "success".equals(uri.getQueryParameter("result"));
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press. The back key itself is handled in handleBackKey.
        return true;
    }

    @Override
    public void handleBackKey(int keycode, KeyEvent event) {
        if(webView.canGoBack() && keycode == KeyEvent.KEYCODE_BACK ){
            webView.goBack();
        }else {
            getActivity().setResult(PayActivity.RESULT_CANCELED);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            }, 300);
        }
    }
}
