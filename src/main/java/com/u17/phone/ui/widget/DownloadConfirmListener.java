/*
 * On confirm, switches the download prompt into a progress state and starts the InputWidget's
 * EmotionDownloadTask for the given comic and emotion list. Before the task runs, the cancel
 * button is hidden, the ok button is disabled and relabeled, and the progress bar is shown.
 */
package com.u17.phone.ui.widget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.u17.comic.phone.R;
import com.u17.phone.model.Emotion;

import java.util.ArrayList;

/**
 * 确认下载专属表情：取消键隐藏，确认键变为进度文字，开始下载图标
 */
class DownloadConfirmListener implements View.OnClickListener {

    private final InputWidget widget;
    private final View dialogView;
    private final ProgressBar progress;
    private final AlertDialog dialog;
    private final int comicId;
    private final ArrayList<Emotion> emotions;

    DownloadConfirmListener(InputWidget widget, View dialogView, ProgressBar progress, AlertDialog dialog,
                            int comicId, ArrayList<Emotion> emotions) {
        this.widget = widget;
        this.dialogView = dialogView;
        this.progress = progress;
        this.dialog = dialog;
        this.comicId = comicId;
        this.emotions = emotions;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        Button okButton = (Button) dialogView.findViewById(R.id.id_ok_btn);
        dialogView.findViewById(R.id.id_cancel_btn).setVisibility(View.GONE);
        okButton.setEnabled(false);
        okButton.setText("正在下载...");
        progress.setVisibility(View.VISIBLE);
        // After this the back key cannot close the dialog while the task still holds it and
        // updates it.
        dialog.setCancelable(false);
        widget.new EmotionDownloadTask(okButton, progress, dialog, comicId).execute(emotions);
    }
}
