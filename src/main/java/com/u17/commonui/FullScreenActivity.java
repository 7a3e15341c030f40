/*
 * Abstract base for activities that switch between full-screen and UI-visible modes. showUi and
 * hideUi change the support action bar at once, flip the fullScreen flag, cancel the opposite
 * delayed task and post their own after ANIM_DURATION (300 ms). They then call the subclass hook.
 * Subclasses supply the content view id and the enter and exit callbacks, and the window is put
 * into full-screen in onPostCreate.
 */
package com.u17.commonui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;

public abstract class FullScreenActivity extends BaseActivity {
    private boolean fullScreen;

    private View contentRoot;
    private final Handler handler = new Handler();

    protected boolean isFullScreen() {
        return fullScreen;
    }

    protected void showUi() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.show();
        fullScreen = false;

        // Schedule a runnable to display UI elements after a delay
        handler.removeCallbacks(hideActionBarTask);
        // Removing the hide task first stops a quick hide-then-show from hiding the bar again 300
        // ms later.
        handler.postDelayed(showActionBarTask, ANIM_DURATION);

        onFullScreenExited();
    }

    protected void hideUi() {


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        fullScreen = true;

        // Schedule a runnable to hide the action bar after a delay
        handler.removeCallbacks(showActionBarTask);
        handler.postDelayed(hideActionBarTask, ANIM_DURATION);

        // Subclasses get onFullScreenEntered here and again when hideActionBarTask runs 300 ms
        // later.
        onFullScreenEntered();
    }

    protected void toggleUi() {
        if (fullScreen)
            showUi();
        else
            hideUi();
    }

    private void hideUiTemporarily(int milliseconds) {

        handler.removeCallbacks(restoreUiTask);
        hideUi();
        handler.postDelayed(restoreUiTask, milliseconds);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The activity starts marked as full-screen, so the first toggleUi call shows the UI.
        fullScreen = true;
        contentRoot = findViewById(getContentViewId());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected abstract int getContentViewId();

    protected abstract void onFullScreenEntered();

    protected abstract void onFullScreenExited();
    private static final int ANIM_DURATION = 300;
    private static final boolean debugMode = false;

    /**
     * Posted by showUi; it shows the bar again after the delay without calling the exit hook.
     */
    private final Runnable showActionBarTask = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            if (getSupportActionBar() != null)
                getSupportActionBar().show();
        }
    };

    private final Runnable hideActionBarTask = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
            onFullScreenEntered();
        }
    };

    /**
     * Goes through showUi, so the exit hook runs as well.
     */
    private final Runnable restoreUiTask = new Runnable() {
        @Override
        public void run() {
            showUi();
        }
    };
}
