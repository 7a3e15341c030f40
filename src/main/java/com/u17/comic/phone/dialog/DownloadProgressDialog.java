package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.DialogSingleButton;

/**
 * 新版本APK下载进度框。进度由 UpdateService 的回调经 updateProgress 更新；
 * 底部按钮的点击交给 setButtonListener，which 为 R.id.tv_dialog_single_button。
 */
public class DownloadProgressDialog extends DialogSingleButton {

    private boolean forceUpdate;
    private DialogInterface.OnClickListener buttonListener;

    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadProgressDialog(Context context, boolean forceUpdate) {
        super(context);
        this.forceUpdate = forceUpdate;
    }

    public void setButtonListener(DialogInterface.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void showSimple() {
        show();
    }

    public void dismissDialog() {
        dismissIfShowing();
    }

    /**
     * @param percent  0~100
     * @param progress 已下载/总大小的文字
     */
    public void updateProgress(float percent, String progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(100);
        progressBar.setProgress((int) percent);
        progressText.setText(progress == null ? (int) percent + "%" : progress);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.dialog_update_downloading, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_update_downloading_progress);
        progressText = (TextView) view.findViewById(R.id.tv_update_downloading_progress);
        return view;
    }

    @Override
    protected String getButtonText() {
        return forceUpdate ? "退出应用" : "取消下载";
    }

    @Override
    protected Object getClickData() {
        return null;
    }

    @Override
    public void onClick2(Object o) {
        if (buttonListener != null) {
            buttonListener.onClick(this, R.id.tv_dialog_single_button);
        }
    }
}
