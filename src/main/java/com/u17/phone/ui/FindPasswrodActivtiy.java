/*
 * Hosts the password-recovery steps as fragments. It starts with the find-password fragment and
 * swaps in phone confirmation, password reset or a notice when the matching public show method is
 * called. showFragment receives each fragment by its fully qualified class name. The later steps
 * pass true as its third argument, unlike the first step. The data a step needs travels in a
 * Bundle.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.phone.model.FindPwdResult;

public class FindPasswrodActivtiy extends BaseFragmentActivity implements View.OnClickListener {

    public static final int stepCancelCode = -1;
    public static final int stepPhoneConfirmCode = -11;
    public static final int stepFindPwdCode = -2;
    public static final int stepNoticeBackCode = -3;
    public static final int stepBackCode = -22;
    public static final int stepResetCode = 2;
    public static final int stepNoticeCode = 1;
    public static final int noticeTypeOutOfRange = -33;
    /**
     * showFragment is given these fully qualified class names, so a renamed fragment class needs
     * its string changed here.
     */
    private static final String FIND_PASSWORD_FRAGMENT = "com.u17.phone.ui.fragment.FindPasswrodFragment";
    private static final String PHONE_CONFIRM_FRAGMENT = "com.u17.phone.ui.fragment.PhoneConfirmFragment";
    private static final String RESET_PASSWORD_FRAGMENT = "com.u17.phone.ui.fragment.ResetPasswordFragment";
    private static final String NOTICE_FRAGMENT="com.u17.phone.ui.fragment.FindPwdNoticeFragment";

    @Override
    protected void initFragment() {
        showFragment(FIND_PASSWORD_FRAGMENT,null,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        setActionBar("返回", "找回密码",null, this,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentAdded(Fragment fragment) {

    }

    public void showPhoneConfirm(FindPwdResult result){
        Bundle bundle=new Bundle();
        // The result is passed as a Parcelable under find_pwd_result for the phone-confirmation
        // fragment.
        bundle.putParcelable("find_pwd_result",result);
        showFragment(PHONE_CONFIRM_FRAGMENT,bundle,true);
    }

    public void showResetPassword(){
        showFragment(RESET_PASSWORD_FRAGMENT,null,true);
    }

    public void showNotice(int noticeType,String email){
        Bundle bundle=new Bundle();
        // The notice type and email travel under extra_notice_type and extra_notice_email; a null
        // email is stored as it is.
        bundle.putInt("extra_notice_type",noticeType);
        bundle.putString("extra_notice_email",email);
        showFragment(NOTICE_FRAGMENT,bundle,true);
    }

}
