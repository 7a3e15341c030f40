/*
 * LoginListener that does nothing: each lookup returns 0, null or false and each callback is
 * empty, so callers see no supported login method and no logged-in user.
 */
package com.u17.comic.phone;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.session.ThirdPartyLoginHelper;

public class EmptyLoginListener implements LoginListener{
    /**
     * The activity is ignored and no state is kept.
     */
    public EmptyLoginListener(Activity activity) {
    }

    @Override
    public int mapNameToId(String methodName) {
        // LoginDialog.selectType passes this 0 to fillItems for dialog types it has no case for.
        return 0;
    }

    @Override
    public int mapTypeToId(int type) {
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void bindUserInfo(TextView tvNickName, ImageView ivAvatar, String avatar) {

    }

    @Override
    public void onLoginSuccess(ThirdPartyLoginHelper helper, int loginType) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isSupported() {
        // False tells callers that this listener offers no login method.
        return false;
    }

    public boolean isBindPhoneForced() {
        return false;
    }

    public boolean shouldBindPhone() {
        return false;
    }

    public String getLoginPlatform() {
        return null;
    }

    public void clearLoginPlatform() {

    }
}
