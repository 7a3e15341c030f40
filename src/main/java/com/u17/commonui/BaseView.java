package com.u17.commonui;

/**
 * MVP中View的基础接口，T为与之对应的Presenter。
 */
public interface BaseView<T extends BasePresenter> {
}
