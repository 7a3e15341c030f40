/*
 * Reuses the login screen but opens on its second view and gives the action bar its own title.
 */
package com.u17.phone.ui;

import android.os.Bundle;

public class SdoLoginActivity
    extends LoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switch straight to the second login view
        loginViewSwitcher.showNext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            setActionBar("返回", "盛大通行证", "", this,
                null);
        }
    }
}
