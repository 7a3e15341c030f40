/*
 * Deprecated full-screen host for GiftFragment, opened for a result through start with the
 * caller's bundle as extras. Each resume shows the fragment with those extras. A result of 291
 * from request 4097 reloads its data and is passed back to the caller. dismissGiftDialog removes
 * the fragment and any showing GiftSuccessDialog, and pending requests tagged with this activity
 * are cancelled on destroy.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.u17.comic.phone.R;
import com.u17.comic.phone.dialog.GiftSuccessDialog;
import com.u17.comic.phone.fragments.GiftFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;

@Deprecated
public class GiftActivity extends BaseActivity {
    private FragmentManager fragmentManager2;
    GiftSuccessDialog loadingDialog3;
    private String currentFragmentTag;

    private static final boolean IS_DEBUG = LogUtils.DEBUG;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ticket);
        fragmentManager2 = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showFragment runs again on every resume, each time with the launch intent's extras.
        currentFragmentTag = GiftFragment.class.getName();
        showFragment(this, R.id.id_fragment_content, currentFragmentTag, getIntent().getExtras(), false);
    }

    public static final String COMIC_ID = "comic_id";
    public static final String THREAD_ID = "thread_id";
    public static final String COMIC_NAME = "comic_name";
    public static final String COMIC_AUTHOR_NAME = "comic_author_name";
    public static final String COMIC_AUTHOR_URL_TAG = "comic_author_url_tag";
    public static final String GIFT_PRE_DATA = "gift_pre_data";

    /**
     * 以 startActivityForResult 方式打开，bundle 作为 extras 传入
     */
    public static void start(Activity activity, Bundle bundle) {
        // A null activity is ignored; the request code is 0x128, i.e. 296.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GiftActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0x128);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request in the shared queue tagged with this activity.
        RequestManager.getInstance(AppConfig.getContext()).getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 291 from request 4097 reloads GiftFragment's data, and the same code is set
        // as this activity's result so the opener can refresh too.
        if (requestCode == 4097 && resultCode == 291) {
            //数据更新
            Fragment fragmentByTag = fragmentManager2.findFragmentByTag(GiftFragment.class.getName());
            if (fragmentByTag != null && fragmentByTag instanceof GiftFragment) {
                ((GiftFragment) fragmentByTag).loadData();
            }

            setResult(291);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void dismissGiftDialog(String invalidCount, String recommendCount, String userUpdateTime, int success, int event, int upgradecount,
                                  int monthcount, int hasEventSend) {
        if (isProgressDialogShowing()) {
            hideLoading();
        }
        Fragment fragmentByTag = fragmentManager2.findFragmentByTag(GiftFragment.class.getName());
        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
        // commitAllowingStateLoss lets the removal run even after the activity's state has been
        // saved.
        fragmentTransaction2.remove(fragmentByTag).commitAllowingStateLoss();
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            // The dismiss listener is replaced with an empty one before dismissing, so any
            // listener set earlier does not run.
            loadingDialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            loadingDialog3.dismiss();
        }
    }

}
