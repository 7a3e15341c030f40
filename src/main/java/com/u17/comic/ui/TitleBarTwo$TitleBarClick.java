package com.u17.comic.ui;

import android.view.View;

import com.u17.comic.phone.R;

public class TitleBarTwo$TitleBarClick implements View.OnClickListener {

    final TitleBarTwo titleBar;

    public TitleBarTwo$TitleBarClick(TitleBarTwo titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        if (view.isSelected()) { // selected然后再是现实页面则直接忽略
            return;
        } else {
            int num = -1;
            if (view.getId() == R.id.left) {
                num = 0;
            } else if (view.getId() == R.id.right) {
                num = 1;
            } else if (view.getId() == R.id.more) {
                num = 2;
            }
            titleBar.goToPage(num);
            if (titleBar.listener != null) {
                titleBar.listener.onClick(num, view);
            }
        }
    }
}
