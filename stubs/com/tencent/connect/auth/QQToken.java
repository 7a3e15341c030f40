// Stand-in for QQ connect's session token (com.tencent.connect.auth.QQToken): app id, open id and access token.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** A token without access token and open id is no session. */
    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
