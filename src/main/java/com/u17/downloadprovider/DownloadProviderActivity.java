/*
 * A screen that creates a DownloadManager2 backed by the content resolver and binds a URL field
 * and two buttons. It starts DownloadService and listens for download-notification click
 * broadcasts until it is destroyed. Two helpers build a download request that targets the
 * u17phone/game/apk/ folder on external storage and enqueue it through the shared manager. One
 * takes its source from the text field, the other from the first apkUrls entry. A third helper
 * opens the DownloadList screen.
 */
package com.u17.downloadprovider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.u17.providers.DownloadManager2;
import com.u17.providers.downloads.DownloadService;
import com.u17.providers.downloads.ui.DownloadList;

import java.io.File;

public class DownloadProviderActivity extends Activity implements View.OnClickListener {
    private static final String className = DownloadProviderActivity.class.getName();
    private static final String[] apkUrls = {
            "http://gdown.baidu.com/data/wisegame/ab8f3d8a1cf844ee/tianlongbabu3D_18500.apk",
    };
    DownloadManager2 downloadManager;
    EditText urlInput;
    Button startButton;
    Button showListButton;

    private BroadcastReceiver clickReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // A single instance created per onCreate. Both download helpers enqueue through it.
        downloadManager = new DownloadManager2(getContentResolver(), getPackageName());

        bindViews();
        // Runs on every create. Calling startService on a service that is already running only
        // delivers another start command to it.
        startDownloadService();
        clickReceiver = new DownloadClickReceiver(this);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(clickReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(clickReceiver);
        super.onDestroy();
    }

    private void bindViews() {

        urlInput = (EditText) findViewById(R.id.url_input_edittext);
        startButton = (Button) findViewById(R.id.start_download_button);
        showListButton = (Button) findViewById(R.id.show_download_list_button);

        startButton.setOnClickListener(this);
        showListButton.setOnClickListener(this);
        // Fills the field in advance, so downloadFromInput has a source even if the user types
        // nothing.
        urlInput.setText("http://down.mumayi.com/41052/mbaidu");
    }

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
    }

    final void openDownloadList() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadList.class);
        startActivity(intent);
    }

    private void downloadFromInput() {
        File externalStorage = Environment.getExternalStorageDirectory();
        // mkdirs creates the whole path, missing parent folders included, when the folder is not
        // there yet.
        File downloadDir = new File(externalStorage, "u17phone/game/apk/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The text is used exactly as typed. Uri.parse does not validate its input, so a malformed
        // entry reaches enqueue unchanged.
        Uri srcUri = Uri.parse(urlInput.getText().toString());
        DownloadManager2.DownloadRequest request = new DownloadManager2.DownloadRequest(srcUri);
        request.setDestination(downloadDir, "/");
        request.setDescription("Just for test");
        downloadManager.enqueue(request);

    }

    private void downloadDefaultApk() {
        File externalStorage = Environment.getExternalStorageDirectory();
        File downloadDir = new File(externalStorage, "u17phone/game/apk/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Always uses index 0, the only element of apkUrls.
        Uri srcUri = Uri.parse(apkUrls[0]);
        DownloadManager2.DownloadRequest request = new DownloadManager2.DownloadRequest(srcUri);
        request.setDestination(downloadDir, "/");
        request.setDescription("Just for test");
        // Only this path sets flags, here to 2. downloadFromInput leaves the request's flags at
        // their default.
        request.setFlags(2);
        downloadManager.enqueue(request);
    }

}
