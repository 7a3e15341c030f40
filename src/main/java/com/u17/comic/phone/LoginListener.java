/*
 * Login callbacks and lookups used by the login UI; LoginDialog calls mapTypeToId for dialog types
 * it has no case for, and EmptyLoginListener implements every method as a no-op.
 */
package com.u17.comic.phone;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.session.ThirdPartyLoginHelper;

public interface LoginListener {
    int mapNameToId(String methodName);
    int mapTypeToId(int type);
    void reset();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void bindUserInfo(TextView tvNickName, ImageView ivAvatar, String avatar);
    void onLoginSuccess(ThirdPartyLoginHelper helper, int loginType);
    void onLogout();
    String getNickname();
    boolean isLoggedIn();
    boolean isSupported();
}
