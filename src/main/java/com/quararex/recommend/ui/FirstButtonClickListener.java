/*
 * Refreshes the update-count label on each click by asking RecommendAPI for the current count and
 * writing it into the activity's tvUpdateCount view.
 */
package com.quararex.recommend.ui;

import android.view.View;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;

/**
 * “更新”按钮（btnUpdates）：重新读取可更新数目
 */
class FirstButtonClickListener implements View.OnClickListener {

    private final TestActivity activity;

    FirstButtonClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView tvUpdateCount = (TextView) activity.findViewById(R.id.tvUpdateCount);
        // Skips quietly when the layout has no such view, so the click never throws here.
        if (tvUpdateCount != null) {
            tvUpdateCount.setText("可更新数目：" + RecommendAPI.getUpdateCount(activity));
        }
    }
}
