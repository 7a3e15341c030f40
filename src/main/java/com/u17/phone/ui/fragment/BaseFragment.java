/*
 * Base fragment that inflates getLayoutId() when it is non-zero. In onViewCreated it records the
 * view, then runs findViewById before setUpListener, so listeners are attached to views that have
 * already been found. It also offers typed access to the hosting BaseActivity, a readiness check
 * used by asynchronous callbacks before they touch the UI, and empty hooks for app install and
 * uninstall notices.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.phone.ui.BaseActivity;

/**
 * 旧版 fragment 的基类：onCreateView 载入 getLayoutId() 的布局，
 * 之后在 onViewCreated 中依次调用 findViewById()、setUpListener()。
 */
public class BaseFragment extends Fragment {

    /** onCreateView 载入的根布局 */
    protected View rootView;

    /** fragment 的布局，0表示子类自己创建 */
    protected int getLayoutId() {
        return 0;
    }

    /** 从 getView() 中查找控件 */
    protected void findViewById() {
    }

    /** 设置控件的监听 */
    protected void setUpListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // With a layout id of 0, this returns rootView unchanged, which is null unless a subclass
        // has set it.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces rootView with the view actually created, which also covers subclasses that
        // build their own view.
        rootView = view;
        findViewById();
        setUpListener();
    }

    /** 所在的页面 */
    public BaseActivity getBaseActivity() {
        // Returns null before attach; a host that is not a BaseActivity throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    /** 所在页面可用（已加入且页面未结束） */
    public boolean isBaseActivityReady() {
        // The instanceof test also rules out a null activity before isFinishing is called.
        return isAdded() && !isDetached() && getActivity() instanceof BaseActivity
                && !getActivity().isFinishing();
    }

    /** 所在页面收到应用安装的通知时调用；子类按需刷新 */
    public void onApkInstalled(String packageName) {
    }

    /** 所在页面收到应用卸载的通知时调用；子类按需刷新 */
    public void onApkUnInstalled(String packageName) {
    }
}
