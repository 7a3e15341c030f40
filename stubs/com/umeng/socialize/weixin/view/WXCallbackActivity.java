// Stand-in for Umeng social's WeChat result activity (com.umeng.socialize.weixin.view.WXCallbackActivity).
// No WeChat client answers here: the activity only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
