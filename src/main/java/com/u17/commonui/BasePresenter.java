package com.u17.commonui;

/**
 * MVP中Presenter的基础接口，各页面的Contract中的Presenter接口继承它。
 */
public interface BasePresenter {
}
