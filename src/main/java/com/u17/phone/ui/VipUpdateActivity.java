/*
 * Forwards to the VIP purchase page: onCreate starts BecomeVipNewActivity by class name and
 * finishes at once.
 */
package com.u17.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 升级（开通、续费）VIP：转到VIP购买页
 */
public class VipUpdateActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VipUpdateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        // The target is named by a string, so renaming that class is not caught at compile time.
        intent.setClassName(this, "com.u17.phone.ui.BecomeVipNewActivity");
        startActivity(intent);
        finish();
    }
}
