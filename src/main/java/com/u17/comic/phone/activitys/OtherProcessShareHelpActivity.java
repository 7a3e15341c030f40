/*
 * Opens a share dialog from the title, cover, content and url extras that start() puts on the
 * intent, and closes itself once sharing ends. onResume drives it: the first resume opens the
 * dialog and sets shareStarted, and every later resume, such as returning from a share target,
 * finishes the page. Success, the other ShareCallback methods and cancelling the dialog also
 * finish it, and activity results are passed to ActivityResultDispatcher.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ShareHelper;

/**
 * 弹出分享对话框，分享结束后关闭本页面
 */
public class OtherProcessShareHelpActivity extends BaseActivity implements ShareDialog.ShareCallback {

    private String shareTitle;
    private String shareCover;
    private String shareContent;
    private String shareUrl;

    /**
     * Set once the dialog is shown and never cleared, so any later onResume finishes the page.
     */
    boolean shareStarted;
    /**
     * Stops the dialog from opening twice; onNewIntent sets it again, but shareStarted is checked
     * first in onResume, so the page finishes instead.
     */
    private boolean shouldShare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        shareTitle = intent.getStringExtra("title");
        shareCover = intent.getStringExtra("cover");
        shareContent = intent.getStringExtra("content");
        shareUrl = intent.getStringExtra("url");
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        shouldShare = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shareStarted) {//分享回调
            finish();
        } else {
            startShare();
        }
    }

    private void startShare() {
        if (shouldShare) {
            ShareDialog shareDialog = ShareHelper.showShareDialog(this, getSupportFragmentManager(),
                    shareTitle, shareCover, shareContent, shareUrl, this, "h5页");
            // 分享面板被取消(返回键或点击外部)时结束本页面
            shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onShareCancel();
                }
            });
            onShareStart();
            shouldShare = false;
            shareStarted = true;
        }
    }

    public static void start(Context context, String title, String cover, String content, String url) {
        Intent intent = new Intent(context, OtherProcessShareHelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        context.startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share targets that report through activity results reach this page's ShareCallback
        // methods through the dispatcher.
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onShareSuccess(String s) {
        finish();
    }

    @Override
    public void parseJsonMap(String s) {
        finish();
    }

    @Override
    public void collectComic(String s) {
        finish();
    }

    /**
     * Empty hook called right after the dialog is shown.
     */
    public void onShareStart() {

    }

    public void onShareCancel() {
        finish();
    }


}
