/*
 * Shows the settings fragment under a toolbar and adds a hidden gesture: tapping the toolbar title
 * quickly enough, many times in a row, unlocks an image-check preference in that fragment. The
 * click listener shares lastClickTime, clickCount and imageCheckEnabled, and once the flag is set
 * further taps are not counted. showFragment adds the fragment by its class-name tag the first
 * time and afterwards only re-shows it when hidden, so repeated calls do not stack copies. An
 * ActivityBinder is attached only when AppConfig enables it.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.SettingFragment;
import com.u17.commonui.ToolbarActivity;
import com.u17.configs.AppConfig;

import app.session.ActivityBinder;

/**
 * 设置页面
 */
public class SettingActivity extends ToolbarActivity {
    /**
     * Null unless AppConfig.activityBinderEnabled was true during onCreate.
     */
    public ActivityBinder helper;
    /**
     * 连续点击页面直到显示”打开图片检查选项“之间的最大时间和最大点击次数。
     */
    private static final long MAX_CLICK_DURATION = 500;
    private long lastClickTime;
    private int clickCount;
    private static final int MAX_CLICK_COUNT = 8;
    /**
     * 首次点击页面到现在为止是否开启了图片检查选项
     */
    public boolean imageCheckEnabled;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_only_fragment);

        if (AppConfig.activityBinderEnabled) {
            helper = new ActivityBinder(this);
        }

        showFragment(SettingFragment.class.getName(), false, null);

        //监听标题栏点击，快速连续点击便开启”图片检查“选项
        getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The 500 ms window applies between consecutive taps, not to the whole run. The
                // first tap always falls into the reset branch because lastClickTime starts at 0.
                // Example: ten taps, each within 500 ms of the previous one, give counts 0, 1, …
                // 9, and the tenth tap passes MAX_CLICK_COUNT of 8.
                if (!imageCheckEnabled && System.currentTimeMillis() - lastClickTime < MAX_CLICK_DURATION) {
                    clickCount++;
                    if (clickCount > MAX_CLICK_COUNT) {
                        imageCheckEnabled = true;
                        showToast2("开启图片检查选项");
                        // Looks up the fragment by the class-name tag that showFragment used. If
                        // it is not attached, the flag is still set but no preference is added.
                        SettingFragment fragment = (SettingFragment) fragmentManager.findFragmentByTag(SettingFragment.class.getName());
                        if (fragment != null) {
                            fragment.addImageCheckPreference();
                        }
                    }
                } else {
                    clickCount = 0;
                }
                // Updated on every tap, including resets, so each tap starts the timing for the
                // next one.
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    @Override public String getToolbarTitle() {
        return getString(R.string.setting);
    }



    /**
     * The tag doubles as the class name passed to Fragment.instantiate, so it must be a fully
     * qualified Fragment subclass name. An existing fragment that is already visible is left
     * untouched, and the bundle is then ignored.
     */
    public void showFragment(String tag, Boolean addBackStack, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, tag);
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FragmentTransaction addTransaction = transaction.add(R.id.fl_fragment_parent, fragment, tag);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.fl_fragment_parent, fragment, tag, addTransaction);
            if (addBackStack) {
                addTransaction.addToBackStack(null);
            }
            // commitAllowingStateLoss lets the commit run even after state has been saved, at the
            // cost of the change possibly being lost on restore.
            addTransaction.commitAllowingStateLoss();
        } else {
            if (fragment.isHidden()) {
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                FragmentTransaction showTransaction = transaction.show(fragment);
                VdsAgent.onFragmentShow(transaction, fragment, showTransaction);
                if (addBackStack) {
                    showTransaction.addToBackStack(null);
                }
                showTransaction.commitAllowingStateLoss();
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
