/*
 * Adds a code-built view for fragments without a layout id, and starts loadDataIfNull only once
 * the page is both resumed and visible to the user, whichever of the two happens last.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表页 fragment 的基类：没有布局（getLayoutId() 为0）时由 createView() 创建视图；
 * 页面显示给用户时（恢复或切换到本页）调用 loadDataIfNull() 加载还没有的数据。
 */
public class BaseListFragment extends BaseFragment {

    /** 不用布局文件时创建的视图 */
    protected ViewGroup createView() {
        return null;
    }

    /** 数据为空时加载 */
    protected void loadDataIfNull() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // With a layout id, this behaves exactly like BaseFragment.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = createView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers resuming while already visible; hidden pages skip the load here.
        if (getUserVisibleHint()) {
            loadDataIfNull();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers becoming visible after having resumed. Either path may call loadDataIfNull more
        // than once, so an override must check for existing data itself.
        if (isVisibleToUser && isResumed()) {
            loadDataIfNull();
        }
    }
}
