/*
 * Adds login shortcuts to phone registration. After the parent handles the click, the QQ, Sina and
 * WeChat buttons call registHelper's third-party login with that key, and id_login_sd opens
 * SdoLoginActivity.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.SdoLoginActivity;

public class ExpandPhoneRegistFragment extends PhoneRegistFragment {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_login_sd:
                resetCountDown();
                break;
            case R.id.id_login_qq:
                registHelper.thirdPartyLogin("qq");
                break;
            case R.id.id_login_sina:
                registHelper.thirdPartyLogin("sina");
                break;
            case R.id.id_login_weixin:
                registHelper.thirdPartyLogin("weixin");
                break;
        }
    }

    /**
     * 第三方登录
     */
    private void resetCountDown() {
        // Started from the host activity with request code 0, so that activity, not this fragment,
        // receives the result.
        Intent intent = new Intent(registHelper.getHost().asActivity(), SdoLoginActivity.class);
        registHelper.getHost().asActivity().startActivityForResult(intent, 0);
    }
}
