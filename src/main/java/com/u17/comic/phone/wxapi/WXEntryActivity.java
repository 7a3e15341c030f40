/*
 * Starts the WeChat callback screen; if the parent's setup throws, the screen closes instead of
 * crashing.
 */
package com.u17.comic.phone.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
        } catch (Exception e) {
            finish();
        }
    }
}
