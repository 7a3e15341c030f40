/*
 * Contact screen that shows the app version and offers a phone dialer, a mail app and a Weibo
 * sign-in. The Weibo sign-in creates one SsoHandler on first use, and onActivityResult forwards
 * the returned result to it so the authorization can finish. saveToken stores the Weibo uid, token
 * and expiry time in AppSettings.
 */
package com.u17.phone.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.u17.comic.phone.R;
import com.u17.phone.AppSettings;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;

    private FrameLayout weiboLayout;
    private FrameLayout telLayout;
    private FrameLayout emailLayout;

    private SsoHandler ssoHandler;

    /**
     * AppSettings instance that saveToken writes the Weibo credentials to.
     */
    private AppSettings session = AppSettings.getInstance();

    Oauth2AccessToken accessToken;

    WeiboAuthListener authListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The action bar is set up again on every resume.
        initTitleBar();
    }

    @Override
    protected void initViews() {
        versionText = (TextView) findViewById(R.id.id_contact_us_tv_version);
        weiboLayout = (FrameLayout) findViewById(R.id.id_contact_us_tv_weibo);
        telLayout = (FrameLayout) findViewById(R.id.id_contact_us_tel);
        emailLayout = (FrameLayout) findViewById(R.id.id_contact_us_emial);

        String versionName = AppSettings.getInstance().getVersionName(this);
        // The version line is set only when a version name is available; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(versionName)) {
            versionText.setText("版本号   " + versionName);
        }
    }

    @Override
    protected void bindListeners() {
        weiboLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        initActionBar();
        setActionBar("返回", "联系我们", "", this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_contact_us_tel:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-00000000"));
                startActivity(intent);
                break;
            case R.id.id_contact_us_emial:
                Uri uri = Uri.parse("mailto: support@mail.example");
                // ACTION_SENDTO with a mailto URI reaches only apps that handle mail.
                intent = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no mail app installed, nothing to do
                }
                break;
            case R.id.id_contact_us_tv_weibo:
                onWeiboClick();
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
        }
    }

    private void onWeiboClick() {
        authorizeWeibo();
    }

    private void authorizeWeibo() {
        // Auth info and its requested permission scopes are built on every tap, but only the first
        // one reaches a handler, since the handler is created once.
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", AppSettings.WEIBO_REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        if (ssoHandler == null && mAuthInfo != null) {
            ssoHandler = new SsoHandler(this, mAuthInfo);
        }
        if (ssoHandler != null) {
            // The callback is built with this activity; the sign-in result comes back through
            // onActivityResult.
            ssoHandler.authorize(new WeiboAuthCallback(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO flow can finish only when its result is passed on here; before the first Weibo
        // tap the handler is null and results are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 保存Token
     * 
     * @param accessToken
     */
    void saveToken(Oauth2AccessToken accessToken) {
        // A null token is ignored and the stored values stay as they were.
        if (accessToken != null) {
            session.setWeiboUid(accessToken.getUid());
            session.setWeiboToken(accessToken.getToken());
            session.setWeiboExpiresTime(accessToken.getExpiresTime());
        }

    }
}
