// Stand-in for Umeng social's Weibo share result activity (com.umeng.socialize.media.WBShareCallBackActivity).
// No Weibo client answers here: the activity only closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
