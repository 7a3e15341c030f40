/*
 * Base for pages whose content is fragments shown by class name. readIntentExtras runs before the
 * parent onCreate. initFragment runs only on a fresh start, because after recreation the fragment
 * manager restores fragments itself. showFragment reuses the fragment found by its class-name tag
 * or instantiates a new one, replaces the container content, optionally adds the change to the
 * back stack, then records currentTag and calls onFragmentAdded.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * 以 fragment 为内容的页面基类：fragment 按类名显示在页面的内容区（getLayoutId() 为0时即 android.R.id.content），
 * 类名同时作为 fragment 的 tag。
 */
public class BaseFragmentActivity extends BaseActivity {

    protected FragmentManager fragmentManager;
    /** 当前显示的 fragment 的 tag（类名） */
    protected String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that initViews and initData, called inside it, can already
        // use the extras.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // Skipped on restore so restored fragments are not added a second time.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    /** 在设置布局之前读取启动页面的 intent 中的参数 */
    protected void readIntentExtras() {
    }

    /** 显示第一个 fragment */
    protected void initFragment() {
    }

    /** fragment 被显示之后 */
    protected void onFragmentAdded(Fragment fragment) {
    }

    /** fragment 所在的容器 */
    protected int getFragmentContainerId() {
        return android.R.id.content;
    }

    /**
     * 按类名显示 fragment，已有同名的 fragment 时直接显示它
     *
     * @param className      fragment 的完整类名
     * @param args           参数，可为null
     * @param addToBackStack 是否加入回退栈
     */
    public void showFragment(String className, Bundle args, boolean addToBackStack) {
        Fragment fragment = fragmentManager.findFragmentByTag(className);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = Fragment.instantiate(this, className, args);
        } else if (args != null && !fragment.isAdded()) {
            fragment.setArguments(args);
        }
        transaction.replace(getFragmentContainerId(), fragment, className);
        if (addToBackStack) {
            // The class name also serves as the back stack entry name.
            transaction.addToBackStack(className);
        }
        // Allowing state loss lets this run after the activity saved its state; a transaction made
        // then is lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        // currentTag changes right away, although the committed transaction runs later on the main
        // thread.
        currentTag = className;
        onFragmentAdded(fragment);
    }

    /** 显示或隐藏 ActionBar */
    public void setActionBarEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (enabled) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
