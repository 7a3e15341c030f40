/*
 * BaseFragment forwards its toast and loading calls here when its host activity implements this.
 */
package com.u17.commonui;

/**
 * 页面(Activity)提供给Fragment、Presenter的提示回调：toast及加载对话框。
 */
public interface ActivityCallback {

    void showToast2(String text);

    void showToastRes(int resText);

    /**
     * 显示加载对话框
     */
    void showDialog2(String title, String message);

    /**
     * 关闭加载对话框
     */
    void hideLoading();
}
