/*
 * Last step of the password change: it sets the host toolbar title to "修改密码" (change password),
 * and its single button closes ChangePwdActivity, ending the whole flow. The cast in onCreateView
 * means it only works when hosted by that activity.
 */
package com.u17.comic.phone.fragments.change_pwd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.account.ChangePwdActivity;
import com.u17.commonui.BaseFragment;

public class ChangePwdFragment3 extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd3, container, false);
        bindViews(view);
        setListeners();

        // The cast assumes ChangePwdActivity is the host; the title is set only when that activity
        // has a toolbar.
        Toolbar toolbar = ((ChangePwdActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("修改密码");
        }
        return view;
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Finishing the activity closes the whole password-change flow, not just this
                // screen.
                getActivity().finish();
            }
        });
    }

    private Button confirmButton;

    private void bindViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.btn_change_pwd);
    }

}
