/*
 * Shows an app update prompt built from an UpdateInfo. onCreate sets the layout, finds the views,
 * fills the content and attaches the handlers in that order, because fillData and setListeners
 * both use the views that initViews looks up. For a forced update an info text is shown, the close
 * button exits the app instead of dismissing, and the download dialog cannot be cancelled. The
 * confirm button creates an UpdateDownloadingDialog on first use, hides this dialog and shows the
 * download dialog.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.dialog.U17BaseDialog;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.utils.ContextUtil;

/**
 * description:新的更新界面
 */
public class NewUpdateDialog extends U17BaseDialog {
    private Context context;

    private UpdateInfo updateInfo;

    private EditText contentEdit;

    private ImageView closeButton;

    private Button sureButton;

    private ImageView titleImage;

    private TextView infoText;

    public NewUpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update_new);
        initViews();
        fillData();
        setListeners();
    }

    private void fillData() {
        CharSequence content = updateInfo.getUpdateContent();
        this.contentEdit.setText(content);

        // Caps the content height at 60/128 of the screen height, multiplying before the integer
        // division; a 1920 px screen gives 1920 * 60 / 128 = 900 px.
        int maxHeight = ContextUtil.getScreenHeight(getContext()) * 60 / 128;
        this.contentEdit.setMaxHeight(maxHeight);

        //如果是强制更新
        if (updateInfo.isForceUpdate()) {
            infoText.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 真实点击取消按钮
                if (updateInfo.isForceUpdate()) {
                    U17App.getInstance().exitApp();
                } else {
                    NewUpdateDialog.this.dismiss();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created only on the first tap and reused after that, so repeated taps show the
                // same download dialog again instead of building a new one.
                if (downloadingDialog == null) {
                    downloadingDialog = new UpdateDownloadingDialog(context, updateInfo.getApkUrl(), updateInfo.getApkName(), updateInfo.isForceUpdate());
                    downloadingDialog.setCanceledOnTouchOutside(false);
                    // The dialog is cancelable exactly when the update is not forced.
                    downloadingDialog.setCancelable(updateInfo.isForceUpdate() ? false : true);
                }

                NewUpdateDialog.this.dismissIfShowing();
                downloadingDialog.show();
            }
        });
    }

    private UpdateDownloadingDialog downloadingDialog;

    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_update_content);
        closeButton = (ImageView) findViewById(R.id.iv_update_close);
        sureButton = (Button) findViewById(R.id.btn_update_sure);
        titleImage = (ImageView) findViewById(R.id.iv_update_title);
        infoText = (TextView) findViewById(R.id.tv_update_info);
        // Posted so it runs after layout, when getTop and getHeight hold measured values. Passing
        // 0 to addRule removes the BELOW anchor, and the top margin becomes the top minus half the
        // height, which lifts the image by half its height. A top of 200 and a height of 120 give
        // a margin of 140.
        titleImage.post(new Runnable() {
            @Override
            public void run() {
                int imageTop = titleImage.getTop();
                int imageHeight = titleImage.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.topMargin = imageTop - imageHeight / 2;
                titleImage.setLayoutParams(layoutParams);
            }
        });
    }

}
