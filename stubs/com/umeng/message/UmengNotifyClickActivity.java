// Stand-in for Umeng push's vendor-channel landing screen (com.umeng.message.UmengNotifyClickActivity): hands the
// intent it was started with to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            onMessage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    /** The push extras of the tapped notification ("body" holds the message JSON). */
    public void onMessage(Intent intent) {
    }
}
