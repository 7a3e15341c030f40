/*
 * Asks signed-in users, at most once per calendar month, to rate the app or send feedback.
 * shouldShowScoreDialog compares the stored "yyyy-MM" string with the current month, and show
 * writes the current month after calling BaseDialog.show. Each of the three buttons ends with
 * safeDismiss, after opening the app market or the feedback screen, or directly.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ScoreDialog extends BaseDialog implements View.OnClickListener {


    TextView marketButton;
    TextView feedbackButton;
    TextView refuseButton;


    public ScoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before super.onCreate, which turns the ratio into dialogWidth: a 1080-pixel
        // short side gives 756.
        setWidthRatio(0.7d);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scroe);
        feedbackButton = (TextView) findViewById(R.id.dialog_go_to_feedback);
        marketButton = (TextView) findViewById(R.id.dialog_go_to_market);
        refuseButton = (TextView) findViewById(R.id.dialog_go_to_refuse);
        feedbackButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        // A touch outside no longer closes the dialog, but the back key still does, since
        // BaseDialog leaves onBackPressed alone.
        setCanceledOnTouchOutside(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.dialog_go_to_market) {
            DensityUtils.openAppMarket(getContext());
            safeDismiss();
        } else if (id == R.id.dialog_go_to_feedback) {
            AppConfig.getApplication().gotoFeedback();
            safeDismiss();
        } else if (id == R.id.dialog_go_to_refuse) {
            safeDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The month is written on every call to show, whether or not BaseDialog.show actually
        // displayed the dialog.
        PreferenceStore.putString("sp_score_dialog_pre_show_time", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(System.currentTimeMillis()));
    }

    public static boolean shouldShowScoreDialog() {
        UserEntity user = UserManager.getCurrentUser();
        // Users who are not signed in are never asked.
        if (user == null) {
            return false;
        }
        String lastTime = PreferenceStore.getString("sp_score_dialog_pre_show_time", "");
        // The empty default never equals a formatted month, so a user with no stored month gets
        // true.
        return !lastTime.equalsIgnoreCase(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(System.currentTimeMillis()));
    }

}
