// Stand-in for the Weibo SDK's sign-in callback (com.sina.weibo.sdk.auth.WeiboAuthListener).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /** {@code values} holds the token; Oauth2AccessToken.parseAccessToken reads it. */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
