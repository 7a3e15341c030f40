package com.u17.comic.ui;

import android.view.View;

public interface TitleBarTwo$TitleBarClickListener {
    void onClick(int num, View view);

}
