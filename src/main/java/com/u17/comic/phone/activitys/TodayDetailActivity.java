/*
 * Shows the activity_today_detail layout and nothing else. It adds no intent handling, fragments
 * or state of its own.
 */
package com.u17.comic.phone.activitys;

import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;

public class TodayDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_detail);
    }
}
