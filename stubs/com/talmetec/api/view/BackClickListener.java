// Stand-in for the JuHe ad SDK's close button handler (com.talmetec.api.view.BackClickListener): closes the ad page.
package com.talmetec.api.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final WebViewActivityJuHeApi activity;

    BackClickListener(WebViewActivityJuHeApi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
