/*
 * Shows a static customer-service recovery screen; it only inflates fragment_find_pwd_service and
 * has no listeners or state.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;

/**
 * 联系客服找回密码界面
 */
public class FindPwdServiceFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches this view, so it is not attached to container here.
        View contentView = inflater.inflate(R.layout.fragment_find_pwd_service, container, false);
        return contentView;
    }
}
