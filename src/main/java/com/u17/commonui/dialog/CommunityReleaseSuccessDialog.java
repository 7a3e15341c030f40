/*
 * An Activity shown as a top banner with no dimming after a post is published; it sets
 * "RELEASECODE" to -1 and schedules its own close about two seconds later.
 */
package com.u17.commonui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.configs.PreferenceStore;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class CommunityReleaseSuccessDialog extends BaseActivity {
    /**
     * One timer per activity; it is cancelled after its single task.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        releaseCheckEnabled = false;
        setContentView(R.layout.dialog_community_release_success);
        setFinishOnTouchOutside(true);
        Window window = getWindow();
        window.setDimAmount(0);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        PreferenceStore.putInt("RELEASECODE", -1);
        scheduleFinish();
    }

    public void scheduleFinish() {

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread; it finishes only if the inherited resumed flag is
                // set, and the timer is cancelled either way, so it makes no second attempt.
                if (resumed) {
                    finish();
                }
                timer.cancel();
            }
        }, 2000);
    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
