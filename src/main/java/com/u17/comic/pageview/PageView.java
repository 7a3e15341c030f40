/*
 * The contract between a host screen and each of its pages. The host forwards its lifecycle
 * callbacks, shows or hides the page, and can query isVisible and isCreated.
 */
package com.u17.comic.pageview;

import android.os.Bundle;

/**
 * 界面中的一页：随宿主界面的生命周期创建、恢复、暂停、保存和销毁，并可显示或隐藏
 */
public interface PageView {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    /** 显示 */
    void visible();

    /** 隐藏 */
    void disVisible();

    boolean isVisible();

    boolean isCreated();
}
