// Stand-in for the JuHe ad SDK's page download handler (com.talmetec.api.view.DownloadListener): a file the ad page
// offers is downloaded by the activity.
package com.talmetec.api.view;

class DownloadListener implements android.webkit.DownloadListener {

    private final WebViewActivityJuHeApi activity;

    DownloadListener(WebViewActivityJuHeApi activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        WebViewActivityJuHeApi.startDownload(activity, url);
    }
}
