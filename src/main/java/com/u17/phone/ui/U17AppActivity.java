/*
 * Shows buttons that each open one fixed store or download page through ContextUtil.openWebUrl.
 * Layout setup and the action bar are both done in onResume rather than onCreate, so they repeat
 * each time the screen comes back to the foreground. initViews looks up six buttons, and
 * bindListeners sends their clicks to this activity. onClick maps the clicked id to one URL
 * constant, or calls onBackPressed for the action bar back id.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

public class U17AppActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The URL constants are split over several concatenations only for source layout; each one is
     * a single compile-time string.
     */
    private static final String WP_STORE_URL = "http://www.windowsphone" +
            ".com/zh-cn/store/app/example-app" +
            "/WP_APP_ID";
    private static final String WINDOWS8_STORE_URL = "http://apps.microsoft" +
            ".com/windows/zh-cn/app/WINDOWS8_APP_ID";
    private static final String PAD_DOWNLOAD_URL = "http://app.studio.example/pad/download.php";
    private static final String MOBILE_SITE_URL = "http://m.studio.example/";
    private static final String IPHONE_APP_URL = "http://itunes.apple" +
            ".com/cn/app/example-app/idIPHONE_APP_ID?mt=8";
    private static final String IPAD_APP_URL = "http://itunes.apple.com/cn/app/idIPAD_APP_ID?mt=8";
    private Button btnAndroidPad;
    private Button btnWp;
    private Button btnWebApp;
    private Button btnWindows8;
    private Button btnIphone;
    private Button btnIpad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed here, initLayout runs on every resume, not once per creation.
        initLayout();
        // This activity is passed as both action bar listeners, and onClick handles the back id
        // alongside the download buttons.
        setActionBar("返回", "示例出品", "", this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_u17app;
    }

    @Override
    protected void initViews() {
        btnAndroidPad = (Button) findViewById(R.id.id_down_android_pad);
        btnIphone = (Button) findViewById(R.id.id_down_iphone);
        btnWp = (Button) findViewById(R.id.id_down_wp);
        btnIpad = (Button) findViewById(R.id.id_down_ipad);
        btnWindows8 = (Button) findViewById(R.id.id_down_windows8);
        btnWebApp = (Button) findViewById(R.id.id_down_webapp);
    }

    @Override
    protected void bindListeners() {
        btnAndroidPad.setOnClickListener(this);
        btnIphone.setOnClickListener(this);
        btnWp.setOnClickListener(this);
        btnIpad.setOnClickListener(this);
        btnWindows8.setOnClickListener(this);
        btnWebApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id with no case does nothing.
        switch (v.getId()) {
            case R.id.id_down_android_pad:
                ContextUtil.openWebUrl(this, PAD_DOWNLOAD_URL);
                break;
            case R.id.id_down_webapp:
                ContextUtil.openWebUrl(this, MOBILE_SITE_URL);
                break;
            case R.id.id_down_windows8:
                ContextUtil.openWebUrl(this, WINDOWS8_STORE_URL);
                break;
            case R.id.id_down_iphone:
                ContextUtil.openWebUrl(this, IPHONE_APP_URL);
                break;
            case R.id.id_down_ipad:
                ContextUtil.openWebUrl(this, IPAD_APP_URL);
                break;
            case R.id.id_down_wp:
                ContextUtil.openWebUrl(this, WP_STORE_URL);
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
        }


    }
}
