/*
 * Base fragment that routes toasts and loading dialogs to its host, turns three lifecycle signals
 * into one page-visible event, and places other fragments in the host's containers. onAttach
 * captures the host as context, callback, BaseActivity and FragmentManager, and later calls rely
 * on those fields; showFragment needs the FragmentManager to be set. Visibility comes from
 * onResume, from ViewPager's setUserVisibleHint and from onHiddenChanged. Each source is checked
 * against the other conditions, so the page counts as visible only when it is resumed,
 * user-visible and not hidden.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

/**
 * 当前版本Fragment的基类：持有宿主Activity的回调，提供toast、加载对话框、返回键及可见性回调。
 */
public class BaseFragment extends Fragment implements ActivityCallback {

    /** 宿主Activity(onAttach时取得) */
    protected Context context;

    /** 宿主Activity实现的回调，宿主不是ActivityCallback时为null */
    protected ActivityCallback activityCallback;

    /** 宿主Activity(onAttach时取得，宿主不是BaseActivity时为null) */
    protected BaseActivity hostActivity;

    /** 宿主Activity的FragmentManager(onAttach时取得)，用于在宿主的容器中显示其他Fragment */
    protected FragmentManager fragmentManager;

    /** 本次View创建后是否已懒加载 */
    private boolean lazyLoaded;

    /** 当前页面的来源标记，打开下一页面时作为"from"传出 */
    protected String fromPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Each cast is independent, so a host may fill any subset of these fields and the rest
        // stay null.
        if (context instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) context;
        }
        if (context instanceof BaseActivity) {
            hostActivity = (BaseActivity) context;
        }
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the callback cleared, later toasts take the getActivity fallback, which is null
        // once the fragment is detached, so they are not shown.
        activityCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as visible only when the ViewPager hint is set and the fragment is not hidden.
        if (getUserVisibleHint() && !isHidden()) {
            dispatchPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 页面已显示(ViewPager切换到本页)
        if (isVisibleToUser && isResumed()) {
            // onVisibleToUser fires only on this path, before the shared visible event.
            onVisibleToUser();
            dispatchPageVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Un-hiding counts only when the fragment is also resumed and user-visible.
        if (!hidden && isResumed() && getUserVisibleHint()) {
            dispatchPageVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View重建后再次可见时重新懒加载
        lazyLoaded = false;
    }

    /**
     * 页面对用户可见：第一次可见时先 onLazyLoad，然后 onFragmentVisible、onPageShow
     */
    private void dispatchPageVisible() {
        // lazyLoaded resets only in onDestroyView, so onLazyLoad runs once per view, while the
        // other two hooks run on every visible event.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        onFragmentVisible();
        onPageShow();
    }

    /**
     * View创建后第一次对用户可见时调用一次，用于懒加载数据
     */
    public void onLazyLoad() {
    }

    /**
     * 页面每次对用户可见时调用(恢复、切换到本页、取消隐藏)
     */
    public void onPageShow() {
    }

    /**
     * Fragment对用户可见时调用(恢复、切换到本页、取消隐藏)
     */
    public void onFragmentVisible() {
    }

    /**
     * ViewPager中切换到本页时调用
     */
    public void onVisibleToUser() {
    }

    /**
     * 处理宿主传来的参数(如MainActivity各tab的启动参数)
     */
    public void handleArguments(Bundle args) {
    }

    /**
     * 返回键，返回true表示已处理
     */
    public boolean onBackPressed() {
        // The default of false leaves the key to the host.
        return false;
    }

    public void showErrorToast(int errorId, String errorMsg) {
        // errorId is ignored, and only the message is shown.
        showToast2(errorMsg);
    }

    /**
     * 把本Fragment从宿主中移除
     */
    public void closeFragment() {
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state; a detached fragment or a missing manager returns early.
        if (fragmentManager == null || !isAdded()) {
            return;
        }
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * 宿主的回退栈出栈(返回上一个Fragment)
     */
    public void popBackStack() {
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    public void showToast(String text) {
        showToast2(text);
    }

    public void showToast(int resText) {
        showToastRes(resText);
    }

    @Override
    public void showToast2(String text) {
        // The host's own toast takes precedence. The direct Toast is only a fallback for hosts
        // without the callback, and it skips empty text and a finishing activity.
        if (activityCallback != null) {
            activityCallback.showToast2(text);
            return;
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(text)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToastRes(int resText) {
        if (activityCallback != null) {
            activityCallback.showToastRes(resText);
        } else if (isAdded()) {
            showToast2(getString(resText));
        }
    }

    @Override
    public void showDialog2(String title, String message) {
        if (activityCallback != null) {
            activityCallback.showDialog2(title, message);
        }
    }

    /**
     * 显示加载对话框，内容为messageRes的文字，用 hideLoading 关闭
     */
    public void showLoading(int messageRes) {
        if (isAdded()) {
            // The title is passed empty, so the dialog shows only the message.
            showDialog2("", getString(messageRes));
        }
    }

    /**
     * 左右抖动View，提示输入有误
     */
    public void shakeView(View view) {
        if (view == null) {
            return;
        }
        // CycleInterpolator(5) swings the view between -10 and +10 pixels five times over 500 ms,
        // 100 ms per swing, and it ends where it began.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(500);
        view.startAnimation(shake);
    }

    @Override
    public void hideLoading() {
        if (activityCallback != null) {
            activityCallback.hideLoading();
        }
    }

    /*
     * 在宿主Activity的容器中显示Fragment，tag即Fragment的类名
     */
    public Fragment showFragment(Context context, int containerViewId, String tag, Bundle args) {
        // Adds the fragment without a back stack entry and without a forced reattach.
        return showFragment(context, containerViewId, tag, args, false);
    }

    public Fragment showFragment(Context context, int containerViewId, String tag, Bundle args, boolean addToBackStack) {
        return showFragment(context, containerViewId, tag, args, addToBackStack, false);
    }

    /**
     * 把Fragment加到宿主的容器中，同 showFragment
     */
    public Fragment addFragment(Context context, int containerViewId, String tag, Bundle args, boolean addToBackStack) {
        // Same as the five-argument showFragment.
        return showFragment(context, containerViewId, tag, args, addToBackStack, false);
    }

    public Fragment addFragment(Context context, int containerViewId, String tag, Bundle args,
                                boolean addToBackStack, boolean forceReattach) {
        return showFragment(context, containerViewId, tag, args, addToBackStack, forceReattach);
    }

    /**
     * 同tag的Fragment已存在时重用并传入新参数，否则新建；forceReattach为true时重建其View。
     * 宿主正在结束时不提交，但仍返回该Fragment。
     */
    public Fragment showFragment(Context context, int containerViewId, String tag, Bundle args,
                                 boolean addToBackStack, boolean forceReattach) {
        // The transaction is opened before the host hook, so the host can hide or remove other
        // fragments in the same commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        // 宿主可在同一事务中隐藏或移除其他Fragment，同宿主自己的showFragment
        if (hostActivity != null) {
            hostActivity.onAddFragment(transaction, tag);
        }
        if (targetFragment == null) {
            // instantiate treats tag as a class name, so tag must name a Fragment class.
            targetFragment = Fragment.instantiate(context, tag, args);
            transaction.add(containerViewId, targetFragment, tag);
        } else {
            // Reuse keeps the existing instance and its state; only the arguments are replaced.
            targetFragment.setArguments(args);
            if (forceReattach) {
                // Detaching and then attaching in one transaction destroys and recreates the
                // fragment's view.
                transaction.detach(targetFragment);
                transaction.attach(targetFragment);
            }
            // A fragment that is found but not added is added again, while an added one is only
            // shown, which undoes an earlier hide.
            if (!targetFragment.isAdded()) {
                transaction.add(containerViewId, targetFragment, tag);
            } else {
                transaction.show(targetFragment);
            }
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        Activity activity = getActivity();
        // executePendingTransactions runs the commit at once, so its changes are applied before
        // this method returns.
        if (activity != null && !activity.isFinishing()) {
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return targetFragment;
    }
}
