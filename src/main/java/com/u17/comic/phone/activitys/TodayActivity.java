/*
 * Hosts an HTML fragment chosen by an int type extra, picking the X5-core or standard variant from
 * AppConfig and passing the html bundle as its arguments. Before that it copies the login key and
 * user from ProcessCache into UserManager and styles the status bar. A missing or unknown type
 * finishes the activity at once. Back presses go to an attached detail fragment to refresh user
 * data instead of closing, and activity results are forwarded to ActivityResultDispatcher.
 */
package com.u17.comic.phone.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.TodayHtmlDetailFragment;
import com.u17.comic.phone.fragments.U17ShareHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.TodayHtmlDetailFragmentX5;
import com.u17.comic.phone.fragments.htmlx5.U17ShareHtmlFragmentX5;
import com.u17.comic.phone.process.ProcessCache;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;

/**
 * 显示h5 fragment的activity容器
 */
public class TodayActivity extends BaseActivity {
    /**
     * Extra names read in onCreate. fragmentTypeKey must carry TYPE_HTML_DETAIL or TYPE_SHARE_HTML
     * for anything to be shown.
     */
    public static String htmlBundleKey = "today_html_bundle";
    public static String fragmentTypeKey = "today_fragment_type";
    //展示TodayHtmlDetailFragment
    public static final int TYPE_HTML_DETAIL = 1;
    //展示U17ShareHtmlFragment
    public static final int TYPE_SHARE_HTML = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        // Runs before any fragment is created, so UserManager already holds the user and login key
        // by then.
        initSession();
        // Must follow setContentView because it looks up the first child of the content view.
        applyStatusBarStyle();

        //动态传递fragment
        Intent intent = getIntent();
        // Defaults to 0 when absent, which matches neither type and leads to finish.
        int fragmentType = intent.getIntExtra(fragmentTypeKey, 0);
        Bundle htmlBundle = intent.getBundleExtra(htmlBundleKey);
        if (fragmentType == TYPE_HTML_DETAIL) {
            if (AppConfig.getInstance().isUseX5Core()) {
                showFragment(TodayActivity.this, R.id.fragment_container, TodayHtmlDetailFragmentX5.class.getName(), htmlBundle);
            } else {
                showFragment(TodayActivity.this, R.id.fragment_container, TodayHtmlDetailFragment.class.getName(), htmlBundle);
            }
        } else if (fragmentType == TYPE_SHARE_HTML) {
            if (AppConfig.getInstance().isUseX5Core()) {
                showFragment(TodayActivity.this, R.id.fragment_container, U17ShareHtmlFragmentX5.class.getName(), htmlBundle);
            } else {
                showFragment(TodayActivity.this, R.id.fragment_container, U17ShareHtmlFragment.class.getName(), htmlBundle);
            }
        } else {
            finish();
        }
    }

    public void initSession() {
        String sid = ProcessCache.getLoginKey(AppConfig.getContext());
        UserManager.setCurrentUser(ProcessCache.getUser(AppConfig.getContext()));
        UserManager.setLoginKey(sid);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Checks the standard detail fragment first, then the X5 one. When either is attached, the
        // back press does not finish here and that fragment handles it instead. Share fragments
        // fall through to finish.
        TodayHtmlDetailFragment fragment = (TodayHtmlDetailFragment) fragmentManager.findFragmentByTag(TodayHtmlDetailFragment.class.getName());
        TodayHtmlDetailFragmentX5 fragmentx5 = (TodayHtmlDetailFragmentX5) fragmentManager.findFragmentByTag(TodayHtmlDetailFragmentX5.class.getName());
        if (fragment != null) {
            fragment.refreshUserData();
        } else if (fragmentx5 != null) {
            fragmentx5.reloadUserData();
        } else {
            finish();
        }
    }

    public void applyStatusBarStyle() {
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clearing the translucent flag and requesting system bar backgrounds are both needed
            // for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar));
            View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                // Stops the layout from padding itself for the status bar, which now has its own
                // solid colour.
                ViewCompat.setFitsSystemWindows(content, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first, then the shared dispatcher receives it with this
        // activity as target.
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data, TodayActivity.this);
    }

    public void startShare(String title, String detail, String url, String picUrl) {
        OtherProcessShareHelpActivity.start(this, title, detail, url, picUrl);
    }
}
