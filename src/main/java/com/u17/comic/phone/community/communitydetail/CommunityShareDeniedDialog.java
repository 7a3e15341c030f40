/*
 * Bottom-sheet dialog telling the user that a post cannot be shared because its publisher chose no
 * knowledge-sharing license. It offers a cancel button that only closes the dialog and a report
 * button that opens the report screen. The post id, author id and user name passed to the
 * constructor are used only for that report call.
 */
package com.u17.comic.phone.community.communitydetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.commonui.dialog.BaseDialog;

public class CommunityShareDeniedDialog extends BaseDialog {

    private String authorId, communityId, userName;

    public CommunityShareDeniedDialog(Context context, String communityId, String authorId, String userName) {
        super(context);
        this.authorId = authorId;
        this.communityId = communityId;
        this.userName = userName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_community_release_common);
        Window win = getWindow();
        // Anchors the dialog to the bottom, removes decor padding and sets width to MATCH_PARENT
        // so the sheet spans the screen edge to edge.
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        setCanceledOnTouchOutside(true);

        TextView cancelTv = (TextView) findViewById(R.id.tv_cancel);
        TextView contentTv = (TextView) findViewById(R.id.tv_title_error);
        contentTv.setVisibility(View.VISIBLE);
        // VdsAgent calls report the visibility change to the GrowingIO analytics SDK and do not
        // alter the view.
        VdsAgent.onSetViewVisibility((View) contentTv, View.VISIBLE);
        View backView = findViewById(R.id.tv_back);
        backView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(backView, View.GONE);
        contentTv.setText("动态不可分享\n发布者未使用知识共享协议");
        CharSequence str = contentTv.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // The last 13 characters are the newline (1) plus the 12-character second line, so it
        // alone turns grey and 0.7× size; editing the text means recounting 13.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str.length() - 13, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.7f), str.length() - 13, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTv.setText(spannableStringBuilder);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        // The layout's save button is reused here as the report button.
        TextView reportTv = (TextView) findViewById(R.id.tv_save_back);
        reportTv.setText("举报");
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The report screen is started from the dialog's context before dismissing, with
                // the ids given at construction.
                AccusationActivity.startCommunityReport(getContext(), communityId, authorId, userName);
                dismiss();
            }
        });
    }
}
