/*
 * Final confirmation screen of password recovery, shown after a successful reset. It relabels its
 * single button and retitles the host's toolbar. Pressing the button closes the whole
 * ForgetPwdActivity rather than going back one step.
 */
package com.u17.comic.phone.fragments.forget_pwd;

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
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.commonui.BaseFragment;

public class ForgetPwdFragment3 extends BaseFragment {

    private Button backButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_pwd3, container, false);
        findViews(root);
        initListeners();

        // The host must be a ForgetPwdActivity for this cast. The toolbar may be null and is then
        // left alone.
        ForgetPwdActivity activity = (ForgetPwdActivity) getActivity();
        Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("忘记密码");
        }

        return root;
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Finishing the activity ends the recovery flow at once, so none of the earlier
                // steps are shown again.
                getActivity().finish();
            }
        });
    }

    private void findViews(View root) {
        backButton = (Button) root.findViewById(R.id.btn_change_pwd);
        backButton.setText("返回登录");
    }
}
