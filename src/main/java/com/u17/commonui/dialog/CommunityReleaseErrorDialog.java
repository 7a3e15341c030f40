/*
 * An Activity styled as a bottom sheet, shown when a community post fails to publish. On opening
 * it sets the "RELEASECODE" preference to -1 and reads an int "type" extra. Give up deletes the
 * draft saved under "save_community_release". Republish reloads that draft and restarts the upload
 * service. The third button, only when type is 1, opens the activity named by
 * AppConfig.getActivityClassName(22) with the draft as "CommunityData". Every button finishes the
 * activity.
 */
package com.u17.commonui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.services.CommunityReleaseUploadImageService;

import java.util.Observable;

public class CommunityReleaseErrorDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        releaseCheckEnabled = false;
        setContentView(R.layout.dialog_community_release_common);
        // A touch outside the window finishes the activity, just like a button.
        setFinishOnTouchOutside(true);
        Window window = getWindow();
        // Pins the window to the bottom at full width and wrapped height, dimming what lies behind
        // it.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        PreferenceStore.putInt("RELEASECODE", -1);
        // The type defaults to 0 when absent; only 1 changes the title and the third button.
        final int type = getIntent().getIntExtra("type", 0);

        final TextView close = (TextView) findViewById(R.id.tv_cancel);
        final TextView backupBack = (TextView) findViewById(R.id.tv_title_error);
        backupBack.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(backupBack, View.VISIBLE);
        close.setText("放弃发布");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Once the draft is removed, a later republish has nothing to upload.
                PreferenceStore.remove("save_community_release");
                finish();
            }
        });


        TextView normal = (TextView) findViewById(R.id.tv_save_back);
        normal.setText("重新发布");
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommunityUpload communityUpload = PreferenceStore.getObject("save_community_release", CommunityUpload.class);
                // Without a saved draft nothing is uploaded, but the activity still closes.
                if(communityUpload!=null){
                    CommunityReleaseUploadImageService.startUpload(getApplicationContext(),communityUpload);
                }
                finish();
            }
        });
        TextView normal2 = (TextView) findViewById(R.id.tv_back);

        if (type == 1) {
            normal2.setText("编辑当前内容");
            backupBack.setText("动态发布失败\n再给一次机会哟");
            // The builder copies the text just set, so the span offsets refer to it.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(backupBack.getText());
            // The last 8 characters are the newline plus the 7-character second line; the grey
            // colour and 0.7 size apply only to them.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), backupBack.getText().length() - 8, backupBack.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.7f), backupBack.getText().length() - 8, backupBack.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            backupBack.setText(spannableStringBuilder);
        }
        normal2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // For any other type this button only closes; with type 1, putExtra runs even if
                // no draft was found.
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.setAction(AppConfig.getActivityClassName(22));
                    CommunityUpload communityUpload = PreferenceStore.getObject("save_community_release", CommunityUpload.class);
                    intent.putExtra("CommunityData", communityUpload);
                    startActivity(intent);
                }
                finish();
            }
        });


    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
