/*
 * Lets the user pick the phone or the mail as the channel for a recovery code. onCreate reads the
 * binding info and the is_change_pwd flag from the arguments. The flag picks the layout in
 * onCreateView and the name format in onViewCreated. A tap on either button goes through
 * selectWay, which checks that the chosen channel exists, stores the type in the binding info and
 * forwards both values to the host activity.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FindPwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.loader.entitys.PassportInfoResult;

public class FindPwdStyleFragment extends BaseFragment {

    private TextView userNameView;
    private Button byMobileButton;
    private Button byEmailButton;
    private PassportInfoResult bindingInfo;
    private boolean isChangePwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bindingInfo = getArguments().getParcelable("code_binding_info");
            isChangePwd = getArguments().getBoolean("is_change_pwd");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Works only because onCreate has already read isChangePwd from the arguments.
        int resId = isChangePwd ? R.layout.fragment_change_pwd_style : R.layout.fragment_find_pwd_style;
        View contentView = inflater.inflate(resId, container, false);
        byMobileButton = (Button) contentView.findViewById(R.id.btn_find_way_by_mobile);
        byEmailButton = (Button) contentView.findViewById(R.id.btn_find_way_by_email);
        userNameView = (TextView) contentView.findViewById(R.id.tv_find_way_userName);

        byMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWay(true);
            }
        });

        byEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWay(false);
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing binding info or an empty name leaves the name view as the layout defines it.
        if (bindingInfo == null || TextUtils.isEmpty(bindingInfo.getName()))
            return;
        // The change flow shows the bare name; the find flow puts it into the find_pwd_user_name
        // format string.
        if (isChangePwd) {
            userNameView.setText(bindingInfo.getName());
        } else {
            userNameView.setText(String.format(getContext().getString(R.string.find_pwd_user_name), bindingInfo.getName()));
        }
    }

    /**
     * Does nothing without binding info or a FindPwdActivity host. A chosen channel with an empty
     * phone or mail shows a toast and stops there.
     */
    private void selectWay(boolean byMobile) {
        if (bindingInfo == null) return;
        FindPwdActivity activity = getFindPwdActivity();
        if (activity == null) return;

        if (byMobile) {
            if (TextUtils.isEmpty(bindingInfo.getPhone())) {
                showToast(getContext().getString(R.string.find_pwd_no_phone));
                return;
            }
        } else {
            if (TextUtils.isEmpty(bindingInfo.getMail())) {
                showToast(getContext().getString(R.string.find_pwd_no_mail));
                return;
            }
        }
        // type:0 - mobile
        // type:1 - email
        bindingInfo.setType(byMobile ? 0 : 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("code_binding_info", bindingInfo);
        // The flag is passed on so the next step can pick change-password or find-password
        // behaviour.
        bundle.putBoolean("is_change_pwd", isChangePwd);
        // Forwards the binding info and the flag to the activity's step 1184786.
        activity.goToStep(1184786, bundle);
    }

    private FindPwdActivity getFindPwdActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return null;
        if (!(fragmentActivity instanceof FindPwdActivity)) return null;
        return (FindPwdActivity) fragmentActivity;
    }
}
