/*
 * Shows a returning user's previous login and lets them log in again the same way. bindViews looks
 * up the views and then fills them from saved preferences: the avatar, an icon and label for the
 * last login method, and either a masked phone number or the saved user name. Every
 * method-dependent choice reads the operator string from the host LoginActivity, so the fragment
 * must be attached to that activity or the casts fail. For the "mobile" operator, setListeners
 * sends the button and the code field to either sendVerifyCode or loginWithVerifyCode, while
 * getPhone supplies the stored user name rather than typed text.
 */
package com.u17.comic.phone.fragments.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.U17CountDownButton;
import com.u17.commonui.VerifyEditText;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;

import u17.basesplitcore.CollectHolder;

/**
 * 非第一次登录的逻辑
 */
public class LoginForPhoneNumberFragment extends BaseLoginFragment implements
        CollectHolder {

    /**
     * Shows the icon for the last login method; it is hidden when the method is empty or not in
     * the fixed list.
     */
    private ImageView loginWayIcon;
    private TextView loginSiteText;
    private VerifyEditText codeInput;

    /**
     * Visible only for the "u17" account method, as set in updateLoginViews.
     */
    private RelativeLayout passwordLayout;
    private U17DraweeView avatarView;
    /**
     * Holds the masked phone number for "mobile" logins, and the saved user name otherwise.
     */
    private TextView phoneNumberText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        avatarView = (U17DraweeView) v.findViewById(R.id.iv_user_photo);
        phoneNumberText = (TextView) v.findViewById(R.id.tv_phone_number);
        loginWayIcon = (ImageView) v.findViewById(R.id.iv_login_way);
        loginSiteText = (TextView) v.findViewById(R.id.tv_login_site);
        codeInput = (VerifyEditText) v.findViewById(R.id.et_login_code);

        passwordLayout = (RelativeLayout) v.findViewById(R.id.pwd);
        // Runs last because it writes to the views assigned above; calling it earlier would reach
        // null fields.
        dismissLoginDialog();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Only the "mobile" operator replaces the button's click handling; for other operators
        // whatever the superclass installed stays in place.
        if ("mobile".equals(((LoginActivity) getActivity()).getOperator())) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fewer than six code characters, including an empty field, makes the press
                    // ask for a code; six or more triggers the login.
                    if (getVerifyCode().length() < 6)
                        sendVerifyCode();
                    else
                        loginWithVerifyCode();
                }
            });
        }
        codeInput.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(VerifyEditText et, String mobile) {
                // A completed code only logs in once codeSent is set, so typing six digits before
                // requesting a code does nothing; the cast requires the layout's login button to
                // be a U17CountDownButton.
                if (codeSent) {
                    ((U17CountDownButton) loginButton).applyState(1, "登录");
                    loginWithVerifyCode();
                }
            }

            @Override
            public void onInputIncomplete() {
                ((U17CountDownButton) loginButton).applyState(0, null);
            }
        });
    }

    @Override
    protected String getPhone() {
        // The phone comes from the stored user record, not from a field, since this screen has no
        // editable number.
        return UserManager.getInstance().getUsername(0);
    }

    @Override
    protected String getVerifyCode() {
        return codeInput.getContent();
    }

    @Override
    protected String getLoginType() {
        return ((LoginActivity) getActivity()).getOperator();
    }

    /**
     * Maps the operator to a dialog type; "u17" and "mobile" share the same value, and names
     * outside the fixed list are resolved by the third-party helper's mapNameToId.
     */
    @Override
    protected int getLoginDialogType() {
        String loginMethod = ((LoginActivity) getActivity()).getOperator();
        if ("u17".equals(loginMethod)) {
            return 7;
        } else if ("qq".equals(loginMethod)) {
            return 4;
        } else if ("weixin".equals(loginMethod)) {
            return 3;
        } else if ("sina".equals(loginMethod)) {
            return 5;
        } else if ("mobile".equals(loginMethod)) {
            return 7;
        } else if ("cmcc".equals(loginMethod)) {
            return 1;
        } else {
            return ((LoginActivity) getActivity()).getThirdPartyHelper().mapNameToId(loginMethod);
        }
    }

    @Override
    public void onInputError(int field) {
        // Only field 1, the code, has a shake target here; other field values are ignored because
        // the phone is not typed on this screen.
        if (field == 1) {
            shakeView(codeInput);
        }
    }

    private void dismissLoginDialog() {
        // An empty or missing saved icon URL falls back to the bundled default header image.
        String userAvatarUrl = PreferenceStore.getString("user_icon", "");
        if (TextUtils.isEmpty(userAvatarUrl)) {
            avatarView.setImageResource(R.mipmap.user_default_header);
        } else {
            // The request is sized to the user_icon_width dimension; tap-to-retry is turned off
            // and animated images play automatically.
            ImageRequest iRequest = new ImageRequest(userAvatarUrl, getResources().getDimensionPixelOffset(R.dimen.user_icon_width), AppConfig.DEFAULT_IMAGE_OPTION);
            AbstractDraweeController controller = avatarView.getControllerBuilder().setImageRequest(iRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            avatarView.setController(controller);
        }
        String loginMethod = ((LoginActivity) getActivity()).getOperator();
        updateLoginViews(loginMethod);
        updateLoginWayIcon(loginMethod);
        String s;
        if ("mobile".equals(loginMethod)) {
            s = PreferenceStore.getString("user_phone_number", "");
            // Only an 11-character number is masked: 13812345678 becomes 138****5678 by keeping
            // characters 0 to 2 and 7 to 10; any other length is shown unmasked.
            if (!TextUtils.isEmpty(s) && s.length() == 11)
                s = s.substring(0, 3) + "****" + s.substring(7, 11);
        } else {
            s = PreferenceStore.getString("user_name", "");
        }
        phoneNumberText.setText(s);
    }

    /**
     * 依据不同的登录方式，切换按钮的文字和是否可以输入密码或验证码
     */
    private void updateLoginViews(String loginMethod) {
        // An empty method leaves the layout's default visibility and button text untouched.
        if (!TextUtils.isEmpty(loginMethod)) {
            if ("u17".equals(loginMethod)) {
                passwordLayout.setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.GONE);
                loginButton.setText("快速登录");
            } else if ("mobile".equals(loginMethod)) {
                passwordLayout.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                // The code input is shown and the button text starts as a request for a code,
                // matching the click handler set in setListeners.
                loginButton.setText("获取验证码");
            } else {
                passwordLayout.setVisibility(View.GONE);
                codeInput.setVisibility(View.GONE);
                loginButton.setText("快速登录");
            }
        }
    }

    /**
     * 更新上次登录的方式标签
     */
    private void updateLoginWayIcon(String loginMethod) {
        if (TextUtils.isEmpty(loginMethod)) {
            loginWayIcon.setVisibility(View.GONE);
        } else {
            loginWayIcon.setVisibility(View.VISIBLE);
            if ("u17".equals(loginMethod)) {
                loginWayIcon.setImageResource(R.mipmap.icon_login_way_account);
                loginSiteText.setText("最近使用账号密码登录");
            } else if ("qq".equals(loginMethod)) {
                loginWayIcon.setImageResource(R.mipmap.icon_login_way_qq);
                loginSiteText.setText("最近使用QQ登录");
            } else if ("weixin".equals(loginMethod)) {
                loginWayIcon.setImageResource(R.mipmap.icon_login_way_wechat);
                loginSiteText.setText("最近使用微信登录");
            } else if ("sina".equals(loginMethod)) {
                loginWayIcon.setImageResource(R.mipmap.icon_login_way_sina);
                loginSiteText.setText("最近使用微博登录");
            } else if ("mobile".equals(loginMethod)) {
                loginWayIcon.setImageResource(R.mipmap.icon_login_way_verify_code);
                loginSiteText.setText("最近使用验证码登录");
            } else if ("cmcc".equals(loginMethod)) {
                loginWayIcon.setImageResource(R.mipmap.icon_login_way_mobile);
                loginSiteText.setText("最近使用手机登录");
            } else {
                // Unknown methods hide the built-in icon before the third-party helper binds its
                // own label and icon for that method.
                loginWayIcon.setVisibility(View.GONE);
                ((LoginActivity) getActivity()).getThirdPartyHelper().bindUserInfo(loginSiteText, loginWayIcon, loginMethod);
            }
        }
    }

    public void showGoogleUnavailable(String login) {
        // Ignored while the fragment is not attached; only the "google" name produces a message.
        if (!isAdded()) return;
        if ("google".equals(login)) {
            presenter.getView().showToast2("google登录不可用，请安装google服务包");
        }
    }
}
