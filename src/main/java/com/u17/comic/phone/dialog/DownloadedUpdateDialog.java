/*
 * Specialises the update dialog for a package that has already been downloaded. After the base
 * views are found, the right button and spacer are hidden so the left button stands alone.
 * bindData then adds a download-finished line to the tip and turns the left button into an
 * install-now action.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.loader.entitys.UpdateInfo;

public class DownloadedUpdateDialog extends UpdateDialog {

    public DownloadedUpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    @Override
    public void initViews() {
        super.initViews();
        rightButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rightButton, View.GONE);
        spaceView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(spaceView, View.GONE);
        // The cast assumes the left button sits in a LinearLayout, and equal 40dp side margins
        // keep the lone button centred and inset.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        layoutParams.rightMargin = layoutParams.leftMargin = com.u17.utils.DensityUtils.dip2px(getContext(), 40.0F);
        leftButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // If the base already showed the tip for a forced update, the download line goes on a new
        // line under that text; otherwise it becomes the tip's only text.
        if (forceUpdateTip.getVisibility() == View.VISIBLE) {
            forceUpdateTip.append("\n" + "新版本已下载完成");
        } else {
            forceUpdateTip.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(forceUpdateTip, View.VISIBLE);
            forceUpdateTip.setText("新版本已下载完成");
        }
        // Shown again because the base bindData hides this button for forced updates, so an
        // install action is always offered.
        leftButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(leftButton, View.VISIBLE);

        leftButton.setText("立即安装");

    }
}
