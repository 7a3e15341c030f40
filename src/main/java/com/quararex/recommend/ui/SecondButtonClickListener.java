/*
 * Answers every click with a short toast saying the recommendation service is unavailable; nothing
 * else happens.
 */
package com.quararex.recommend.ui;

import android.view.View;
import android.widget.Toast;

/**
 * “推荐”按钮（btnRecommd）：推荐服务不可用，只提示
 */
class SecondButtonClickListener implements View.OnClickListener {

    /**
     * Used only as the Context for the toast.
     */
    private final TestActivity activity;

    SecondButtonClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "推荐服务不可用", Toast.LENGTH_SHORT).show();
    }
}
