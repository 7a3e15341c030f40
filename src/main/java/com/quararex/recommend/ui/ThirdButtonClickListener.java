package com.quararex.recommend.ui;

import android.view.View;
import android.widget.Toast;

/**
 * “其他”按钮（btnOther）：推荐服务不可用，只提示
 */
class ThirdButtonClickListener implements View.OnClickListener {

    private final TestActivity activity;

    ThirdButtonClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "推荐服务不可用", Toast.LENGTH_SHORT).show();
    }
}
