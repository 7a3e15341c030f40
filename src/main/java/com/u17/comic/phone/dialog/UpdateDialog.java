/*
 * Shows an app update prompt from an UpdateInfo, with a header image, height-capped release notes,
 * left and right buttons, a close icon and a tip line. onCreate runs initViews, bindData and
 * setClickListeners in that order. Subclasses override the first two, so each override must call
 * super first to get the views and base bindings. Every tap goes to one
 * DialogInterface.OnClickListener with the view id as its second argument, and the dialog never
 * closes itself. Forced updates show the tip and hide the left button and spacer.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.utils.DensityUtils;

public class UpdateDialog extends BaseDialog {

    protected EditText contentView;
    private ImageView closeButton;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView forceUpdateTip;
    protected View spaceView;
    private ImageView topImage;
    /**
     * Held so that a label set before onCreate is applied once the button exists.
     */
    private String rightButtonText;

    private DialogInterface.OnClickListener clickListener;
    private boolean mIsMonthlyCard = false;

    private Context context;

    protected UpdateInfo updateInfo;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_new);
        initViews();
        bindData();
        setClickListeners();
    }

    public void setButtonListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * updateInfo must be non-null, since its content and force flag are read directly.
     */
    protected void bindData() {

        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }


        contentView.setText(updateInfo.getUpdateContent());

        // Caps the notes at 60/128 of screen height, for example 1920 × 60 / 128 = 900 px;
        // multiplying before dividing keeps integer precision.
        int height = DensityUtils.getScreenHeight(getContext()) * 60 / 128;
        contentView.setMaxHeight(height);

        // Only the forced case changes visibility here; otherwise the layout's defaults stand.
        if (updateInfo.isForceUpdate()) {
            forceUpdateTip.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(forceUpdateTip, View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(leftButton, View.GONE);
            spaceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(spaceView, View.GONE);
        }
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    // Passes the dialog with the view's R.id value as the second argument, so one
                    // listener can branch on which control was tapped.
                    clickListener.onClick(UpdateDialog.this, R.id.iv_update_close);
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(UpdateDialog.this, R.id.btn_update_left);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(UpdateDialog.this, R.id.btn_update_right);
                }
            }
        });
    }

    /**
     * Works before or after creation: the text is kept for bindData, and it is applied at once if
     * the button already exists.
     */
    public void setRightButtonText(String text) {
        rightButtonText = text;
        if (rightButton != null) {
            rightButton.setText(rightButtonText);
        }
    }

    public void initViews() {


        contentView = (EditText) findViewById(R.id.et_update_content);
        closeButton = (ImageView) findViewById(R.id.iv_update_close);
        leftButton = (TextView) findViewById(R.id.btn_update_left);
        rightButton = (TextView) findViewById(R.id.btn_update_right);
        forceUpdateTip = (TextView) findViewById(R.id.tv_update_info);
        topImage = (ImageView) findViewById(R.id.iv_update_top);
        spaceView = findViewById(R.id.v_update_space);


        int widthPixles = DensityUtils.getScreenWidth(getContext());
        // The header keeps a 816:345 shape at 80% of screen width. A 1080 px screen gives 864 px,
        // and 345 × 864 / 816 = 365 px high.
        int width = (int) (widthPixles * 0.8);
        int height = 345 * width / 816;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage
                .getLayoutParams();
        params.height = height;
        topImage.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        params.rightMargin = com.u17.utils.DensityUtils.dip2px(getContext(),10.0F);
        // The close icon's top margin is 108/386 of the header height minus 15dp. With height 365
        // that is 102 px before the 15dp is subtracted.
        params.topMargin = 108 * height / 386 - com.u17.utils.DensityUtils.dip2px(getContext(),15.0F);

        closeButton.setLayoutParams(params);
    }

}
