/*
 * Shows a web page in a full-screen activity whose layout is built in code: a toolbar with a close
 * mark and a title sits above a ProgressWebView that fills the rest of the screen. start() stores
 * a static close callback and launches the activity with the URL and title as extras. onCreate
 * builds the views, then loads the URL once external-storage write permission is held, either at
 * once or after the permission result. http and https URLs load in the web view, and any other
 * scheme is handed to the system. A download listener on the view can call startDownload, which
 * queues an APK through DownloadManager and registers a completion receiver; installDownloadedApk
 * then opens the finished file.
 */
package com.talmetec.api.view;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetec.sdk.common.view.ProgressWebView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class WebViewActivityJuHeApi extends Activity {
    ProgressWebView webView;
    private LinearLayout rootLayout;
    private TextView closeButton;
    private String[] trackUrls;

    private String url;
    private String pageTitle = "";

    private BroadcastReceiver downloadReceiver;
    private DownloadManager downloadManager;
    private long downloadId;

    /**
     * Static, so every instance shares it and each start() call replaces it; the DEFAULT value
     * lets onClose() be called without null checks.
     */
    private static CloseCallback closeCallback = CloseCallback.DEFAULT;

    /**
     * Compared in onRequestPermissionsResult to tell this request apart from any other.
     */
    private int permissionRequestCode = 1001110;

    // 供下载监听器启动下载
    static void startDownload(WebViewActivityJuHeApi activity, String downloadUrl) {
        activity.downloadFile(downloadUrl);
    }

    public static void start(Context context,String title, String clickUrl, CloseCallback callback) {

        // A null argument falls back to DEFAULT. Starting an activity from the application context
        // needs FLAG_ACTIVITY_NEW_TASK, which is why that flag is added below.
        if (callback == null)
            callback = CloseCallback.DEFAULT;
        closeCallback = callback;

        Intent intent = new Intent(context, WebViewActivityJuHeApi.class);
        intent.putExtra("mClickUrl", clickUrl);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra("mClickUrl");
        pageTitle = getIntent().getStringExtra("title");
        trackUrls = getIntent().getStringArrayExtra("arrDownloadTrackUrl");
        initViews();

        // Loading waits until WRITE_EXTERNAL_STORAGE is granted; if it is missing, loadUrl runs
        // later from onRequestPermissionsResult instead of here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);
        } else {
            loadUrl();
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since a single permission was requested. A
        // denial finishes the page and fires the close callback, and any other request code goes
        // to the default handling.
        if (grantResults.length > 0 && requestCode == permissionRequestCode) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

                loadUrl();
            }else {
                finish();
                closeCallback.onClose();

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadUrl() {
        try {
            //打开浏览器,如果是外部浏览器或者自动跳转的不需要webview,转发到系统的浏览器上面.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                ProgressWebView webview=webView;
                String str=url;
                webview.loadUrl(str);
                // After the real load, the two isRightClass checks decide whether the same call is
                // also passed to VdsAgent: it is passed when the first check holds, and otherwise
                // only when the second one does.
                if(!VdsAgent.isRightClass("com/talmetec/sdk/common/view/ProgressWebView","loadUrl","(Ljava/lang/String;)V","android/webkit/WebView")){

                    if(VdsAgent.isRightClass("com/talmetec/sdk/common/view/ProgressWebView","loadUrl","(Ljava/lang/String;)V","com/tencent/smtt/sdk/WebView")){
                        VdsAgent.loadUrl((View) webview,str);
                    }

                }else{
                    VdsAgent.loadUrl((View) webview,str);
                }
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            }
            // Reached after either branch, but skipped when anything above throws, including
            // ActivityNotFoundException when no app handles the intent.
            closeCallback.onClose();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Set outside the try, so it runs even when loading failed or the activity is finishing.
        webView.setDownloadListener(new DownloadListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        // The vertical root holds the toolbar first and the web view second; setContentView at the
        // end puts the result on screen.
        rootLayout=new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout toolBar=new LinearLayout(this);

        toolBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toolBar.setOrientation(LinearLayout.HORIZONTAL);

        rootLayout.setBackgroundColor(Color.parseColor("#dddddd"));
        rootLayout.addView(toolBar);


        closeButton=new TextView(this);
        LinearLayout.LayoutParams back_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeButton.setPadding(30,8,30,8);
        closeButton.setLayoutParams(back_lp);
        closeButton.setTextSize(30);
        closeButton.setText("×");
        closeButton.setTextColor(Color.parseColor("#FFFFFF"));
        closeButton.setOnClickListener(new BackClickListener(this));
        toolBar.addView(closeButton);

        TextView titleTextView=new TextView(this);
        LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity= Gravity.CENTER;
        titleTextView.setLayoutParams(lp2);
        titleTextView.setPadding(0, 0, 30, 0);
        titleTextView.setTextSize(18);
        // pageTitle comes from the title extra and is null when the caller sent none, which shows
        // as empty text.
        titleTextView.setText(pageTitle);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        toolBar.addView(titleTextView);

        webView=new ProgressWebView(this);
        webView.setTitleView(titleTextView);
        // Height 0 with weight 1 gives the web view all the height left under the toolbar.
        LinearLayout.LayoutParams webViewlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        webViewlp.weight=1;
        webView.setLayoutParams(webViewlp);
        rootLayout.addView(webView);

        setContentView(rootLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tag = false;

        // Back walks the web history first and cancels and finishes only when there is none. After
        // two link clicks, for example, the first two presses each go back a page and the third
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            tag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            tag = super.onKeyDown(keyCode, event);
        } else {
            tag = super.onKeyDown(keyCode, event);
        }

        return tag;
    }

    @Override
    protected void onDestroy() {
        // downloadReceiver is set only once a download has been queued, so a page that never
        // downloaded has nothing to unregister.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (webView != null) {
            ProgressWebView webview=webView;
            String mimeType="text/html";
            String encoding="utf-8";
            // An empty HTML page is loaded before the view is detached and destroyed, with the
            // same VdsAgent pattern as in loadUrl. removeView relies on initViews having added the
            // view to rootLayout.
            webview.loadDataWithBaseURL(null, "",  mimeType,  encoding,  null);
            if(!VdsAgent.isRightClass("com/talmetec/sdk/common/view/ProgressWebView","loadDataWithBaseURL","(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V","android/webkit/WebView")){

                if(VdsAgent.isRightClass("com/talmetec/sdk/common/view/ProgressWebView","loadDataWithBaseURL","(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V","com/tencent/smtt/sdk/WebView")){
                    VdsAgent.loadDataWithBaseURL((View) webview,null,  "",  mimeType,  encoding,  null);

                }

            }else{

                VdsAgent.loadDataWithBaseURL((View) webview,null,  "",  mimeType,  encoding,  null);
            }

            ViewGroup parent=((ViewGroup) webView.getParent());
            parent.removeView(webView);

            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }

    @Instrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean tag = false;
        switch (item.getItemId()) {
            // The home button mirrors the back key: history first, then cancel and finish. The
            // result is passed to VdsAgent before it is returned.
            case android.R.id.home:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    finish();
                }
                tag = true;
                break;
            default:
                tag = super.onOptionsItemSelected(item);
                break;
        }
        VdsAgent.handleClickResult(new Boolean(tag));
        return tag;
    }

    /**
     * 下载应用
     *
     * @param downloadUrl
     *            下载地址
     */
    private void downloadFile(String downloadUrl) {
        try {
            Uri uri = Uri.parse(downloadUrl);
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download is allowed over mobile data or Wi-Fi but not while roaming. The MIME
            // type comes from the URL's extension and is null when that extension is unknown.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);

            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
            request.setMimeType(mimeString);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("download...");// 设置通知标题
            Toast tastyToast=Toast.makeText(this, "正在下载APP", Toast.LENGTH_LONG);
            tastyToast.show();
            VdsAgent.showToast(tastyToast);

            request.setVisibleInDownloadsUi(true);
            // The file name is the current time in milliseconds plus ".apk". The returned id is
            // kept in downloadId for the install and lookup methods.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".apk");
            downloadId = downloadManager.enqueue(request);
            registerDownloadReceiver(downloadId);// 注册下载完成时广播接收者
        } catch (Exception e) {
            // Any failure, such as a malformed URL or missing storage, is printed and swallowed;
            // when enqueue throws, no receiver is registered.
            e.printStackTrace();

        }
    }

    /**
     * 注册下载完成时广播接收者
     */
    private void registerDownloadReceiver(long downloadId) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new DownloadCompleteReceiver(this, downloadId);
        // The receiver gets this activity and the id, and the field keeps the receiver so that
        // onDestroy can unregister it.
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 安装下载好的apk
     */
    final void installDownloadedApk() {
        // downloadManager is set only by downloadFile, so that method must have run first. The URI
        // is null until the download has succeeded, and in that case nothing happens.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            // From Android N on, a content URI with a read grant is used, because file URIs cannot
            // be passed to other apps there; older versions go through the file path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            } else {
                openDownloadedFile(uri);
            }
        }
    }

    /**
     * 打开下载好的apk文件
     */
    private void openDownloadedFile(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Builds a file URI from the path that getDownloadedFile finds, and starts the installer
        // only when that file exists.
        File file = getDownloadedFile();
        if (file != null && file.exists()) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 获取下载的文件
     */
    private File getDownloadedFile() {
        File file = null;
        // Queries DownloadManager for this id, restricted to successful downloads, and turns
        // COLUMN_LOCAL_URI into a File. It returns null when no row matches or the column is
        // empty, and it closes the cursor whenever one was returned.
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        file = new File(Uri.parse(uriString).getPath());
                    }
                }
                cursor.close();
            }
        }
        return file;
    }



    public interface CloseCallback {
        /**
         * Shared fallback instance that start() uses when no callback is given.
         */
        public static final CloseCallback DEFAULT = new DefaultCloseCallback();

        public void onClose();
    }
}
