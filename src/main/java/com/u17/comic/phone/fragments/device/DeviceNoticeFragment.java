/*
 * Shows a notice that this device is not the logged-in account's main device, with a button that
 * leads to setting it again. onCreateView looks up the three views, fills in the fixed texts and
 * then wires the button, in that order, because both later steps use the fields that findViews
 * assigns. Clicking the button asks the host DeviceManagerActivity to switch to
 * DeviceVerifyFragment.
 */
package com.u17.comic.phone.fragments.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.DeviceManagerActivity;
import com.u17.commonui.BaseFragment;

public class DeviceNoticeFragment extends BaseFragment {

    private TextView noticeText, messageText;
    private Button actionButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_notice, null);
        findViews(root);
        setTexts();
        initListeners();
        return root;
    }

    private void initListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The host must be a DeviceManagerActivity or this cast throws. showFragment is
                // given the class name of the next screen.
                DeviceManagerActivity activity = (DeviceManagerActivity) getActivity();
                activity.showFragment(DeviceVerifyFragment.class.getName());
            }
        });
    }

    private void setTexts() {
        noticeText.setText("该设备不是当前登录账号的主设备");
        messageText.setText("如果您需要更换主设备，请点击重新设置");
        actionButton.setText("重新设置主设备");
    }

    private void findViews(View root) {
        noticeText = (TextView) root.findViewById(R.id.tv_device_notice);
        messageText = (TextView) root.findViewById(R.id.tv_device_msg);
        actionButton = (Button) root.findViewById(R.id.btn_device_button);
    }
}
