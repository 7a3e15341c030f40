/*
 * Help dialog with a title, two optional body lines and an OK button that dismisses it. onCreate
 * calls initWindow, which sizes and styles the window, inflates the layout and binds the three
 * text views; the public setters write into those views only after that has happened.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.utils.DensityUtils;

public class TimedActionHelpDialog extends BaseDialog {

    private TextView contentText1;
    private TextView contentText2;
    private TextView titleText;

    public TimedActionHelpDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Views are bound in onCreate, so calls made before the dialog is created are ignored.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setContentText1(String contentText1) {
        if (this.contentText1 != null) {
            // Null or empty text hides the line with GONE; nothing here makes it visible again, so
            // a later non-empty call sets text on a hidden view.
            if (!TextUtils.isEmpty(contentText1))
                this.contentText1.setText(contentText1);
            else {
                this.contentText1.setVisibility(View.GONE);
            }
        }
    }

    public void setContentText2(String contentText2) {
        if (this.contentText2 != null) {
            if (!TextUtils.isEmpty(contentText2))
                this.contentText2.setText(contentText2);
            else {
                this.contentText2.setVisibility(View.GONE);
            }
        }
    }

    private void initWindow() {
        Window window = getWindow();
        // Screen width less 90 dp; on a 360 dp wide screen the dialog is 270 dp wide.
        window.getAttributes().width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 90);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_timed_action_help, null);
        setContentView(inflate);
        setCanceledOnTouchOutside(true);
        bindViews(inflate);
    }

    private void bindViews(View contentView) {
        contentView.findViewById(R.id.tv_timed_action_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Looked up through the dialog, which works because setContentView has already made the
        // inflated view its content.
        titleText = (TextView) findViewById(R.id.tv_timed_action_title);
        contentText1 = (TextView) findViewById(R.id.tv_timed_action_content1);
        contentText2 = (TextView) findViewById(R.id.tv_timed_action_content2);
    }
}
