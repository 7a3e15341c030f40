/*
 * Both top bar callbacks do nothing, so a subclass overrides only the button it reacts to.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 顶部栏点击回调的空实现，按需覆盖
 */
public abstract class TopBarClickAdapter implements TopBar.OnTopBarClickListener {

    @Override
    public void onClickLeftButton() {
    }

    @Override
    public void onClickRightButton() {
    }
}
