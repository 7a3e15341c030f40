/*
 * An update dialog variant that offers only an install action. After the base views are found, it
 * hides the right button and spacer and gives the left button equal 40dp side margins. After the
 * base binding, it forces the left button visible with an install-now label. The base binding
 * hides that button for forced updates, so showing it again keeps an install action in every case.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.loader.entitys.UpdateInfo;

public class InstallUpdateDialog extends UpdateDialog {

    public InstallUpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    @Override
    public void initViews() {
        super.initViews();
        rightButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rightButton, View.GONE);
        spaceView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(spaceView, View.GONE);

        // The cast assumes the left button's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        layoutParams.rightMargin = layoutParams.leftMargin = com.u17.utils.DensityUtils.dip2px(getContext(), 40.0F);
        leftButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindData() {
        super.bindData();

        leftButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(leftButton, View.VISIBLE);
        leftButton.setText("立即安装");

    }
}
