// Stand-in for QQ connect's social operations (com.tencent.open.SocialOperation). No QQ client is reachable, so
// adding a QQ friend opens nothing.
package com.tencent.open;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class SocialOperation {

    public static final String GAME_FRIEND_OPENID = "fopen_id";

    private final QQToken token;

    public SocialOperation(QQToken token) {
        this.token = token;
    }

    /** Asks QQ to add the friend of params' "fopen_id"; without a QQ client nothing is shown. */
    public void makeFriend(Activity activity, Bundle params) {
    }
}
