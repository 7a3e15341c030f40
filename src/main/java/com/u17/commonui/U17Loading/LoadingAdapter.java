package com.u17.commonui.U17Loading;

import android.widget.RelativeLayout;

/**
 * Contract for a container that shows one of a content, empty, error or loading child at a time
 * and reports which one through getCurState.
 */
public interface LoadingAdapter {

    /**
     * The listener is told each time the empty view is switched in.
     */
    void setOnLayoutShowEmptyListener(OnLayoutShowEmptyListener listener);
    /**
     * The listener is called when the error area is clicked.
     */
    void setOnLayoutErrorRetryListener(OnLayoutErrorRetryListener listener);

    /**
     * 获取emptyLayout实例
     *
     * @return emptyLayout
     */
    RelativeLayout getEmptyLayout();

    /**
     * 设置emptyLayout的实例
     *
     * @param layout emptyLayout
     */
    void setEmptyLayout(RelativeLayout layout);

    /**
     * 获取errorLayout实例
     *
     * @return errorLayout
     */
    RelativeLayout getErrorLayout();

    /**
     * 设置errorLayout的实例
     *
     * @param layout errorLayout
     */
    void setErrorLayout(RelativeLayout layout);

    /**
     * 获取loadingLayout实例
     *
     * @return loadingLayout
     */
    RelativeLayout getLoadingLayout();

    /**
     * 设置loadingLayout的实例
     *
     * @param layout loadingLayout
     */
    void setLoadingLayout(RelativeLayout layout);

    /**
     * 获取当前状态
     *
     * @return 当前状态
     */
    int getCurState();

    /**
     * 隐藏所有View
     */
    void hideAll();

    /**
     * 展示全部错误View
     */
    void showError();

    /**
     * 展示网络错误View
     */
    void showNetworkError();

    /**
     * 展示网络错误View,保留内容
     */
    void showNetworkErrorKeepContent();

    /**
     * 展示网络较差View
     */
    void showWeakNetwork();

    /**
     * 展示网络较差View,保留内容
     */
    void showWeakNetworkKeepContent();

    /**
     * 展示网络加载View
     */
    void showLoading();

    /**
     * 展示网络加载View,保留内容
     */
    void showLoadingKeepContent();

    /**
     * 展示内容View
     */
    void showContent();

    /**
     * 展示空View
     */
    void showEmpty();

    /**
     * 应用所需状态
     *
     * @param state 所需状态
     */
    void setState(int state);

    /**
     * Like setState, but the content view stays visible next to the state view, as the KeepContent
     * show methods do.
     */
    void setStateKeepContent(int state);

    void setErrorState(int error);

}
