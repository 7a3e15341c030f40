/*
 * First step of password recovery: it shows a captcha image, checks the typed account and captcha,
 * asks the server which mail or phone is bound to the account, and hands that answer to the host
 * FindPwdActivity. onCreateView binds the views and click listeners, onViewCreated loads the first
 * captcha, and the refresh link reloads it. submitAccount validates locally, shows the activity's
 * progress dialog, puts the Base64-encoded account into the check URL and starts the load. Both
 * callbacks hide the dialog unless the fragment is detached or the activity is finishing. With a
 * host other than FindPwdActivity, a submit does nothing.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FindPwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.configs.AppEnv;
import com.u17.configs.AppPaths;
import com.u17.loader.ContentLoader;
import com.u17.loader.LoaderFactory;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.loader.imageloader.U17ImageRequest;
import com.u17.utils.InputValidator;
import com.u17.utils.DateUtils;

/**
 * 普通登录找回密码界面
 */
public class FindPwdNormalFragment extends BaseFragment{

    private TextInputEditText accountInput;
    private TextInputLayout accountLayout;
    private TextInputEditText authCodeInput;
    private U17DraweeView authCodeImage;
    private TextView refreshAuthCodeView;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View contentView = inflater.inflate(R.layout.fragment_find_pwd_normal, container, false);

        accountInput = (TextInputEditText) contentView.findViewById(R.id.et_check_account_account);
        accountLayout = (TextInputLayout) contentView.findViewById(R.id.til_check_account_account);

        authCodeInput = (TextInputEditText)contentView.findViewById(R.id.et_check_account_pwd);
        authCodeImage = (U17DraweeView)contentView.findViewById(R.id.id_auth_code_iv);
        refreshAuthCodeView = (TextView)contentView.findViewById(R.id.id_refresh_auth_code);
        nextButton = (Button)contentView.findViewById(R.id.btn_check_account_next);

        refreshAuthCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAuthCode();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccount();
            }
        });

        // Sets the paint flags to the underline flag so the refresh text reads as a link.
        refreshAuthCodeView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);


        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned authCodeImage, which loadAuthCode needs.
        loadAuthCode();
    }

    /**
     * Builds a request for the captcha URL at 110dp (converted to pixels by DateUtils.dip2px) with
     * the app's captcha image config. It then sets a fresh controller on the view, replacing any
     * earlier request. Tap-to-retry is off, so after a failed load the image can be reloaded only
     * through the refresh link.
     */
    private void loadAuthCode(){
        U17ImageRequest imageRequest = new U17ImageRequest(
                AppPaths.getAuthCodeImageUrl(getContext()),
                DateUtils.dip2px(getActivity(), 110.0F), AppEnv.AUTH_CODE_IMAGE_CONFIG);
        AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder)authCodeImage.getControllerBuilder()
        .setImageRequest(imageRequest))
        .setTapToRetryEnabled(false)
        .setAutoPlayAnimations(true)
                .build();
        authCodeImage.setController(controller);
    }

    private void submitAccount(){
        final FindPwdActivity activity = getFindPwdActivity();
        if(activity == null)return;
        final String userAccount = accountInput.getText().toString().trim();
        // The validators return the literal string "true" when the input is valid and otherwise an
        // error message, which is shown as-is.
        String accountStatus = InputValidator.validateAccount(userAccount);
        if(!accountStatus.equals("true")){
            showToast(accountStatus);
            return;
        }
        String authValue = authCodeInput.getText().toString().trim();
        if(TextUtils.isEmpty(authValue)){
            showToast("请主人输入验证码~");
            return;
        }

        // The dialog opened here is closed only by hideLoading in the callbacks below.
        activity.showProgressDialog("", "玩命加载中...");

        // Base64.DEFAULT adds a trailing newline and wraps long output, and getBytes uses the
        // platform default charset. The encoded text is what AppPaths places into the check URL.
        final String name =  Base64.encodeToString(userAccount.getBytes(), Base64.DEFAULT);
        String url = AppPaths.getCheckAccountUrl(getContext(), name, authValue);


        LoaderFactory.create(getContext(), url, PassportInfoResult.class)
            .startLoad(new ContentLoader.Callback<PassportInfoResult>() {
                @Override
                public void onSuccess(final PassportInfoResult response) {
                    // Skips all UI work if the fragment was detached or the activity is closing
                    // while the request ran.
                    if(isDetached() || activity.isFinishing())return;
                    activity.hideLoading();
                    // A null response only hides the dialog and gives no message.
                    if(response != null){
                        boolean absentMail = TextUtils.isEmpty(response.getMail());
                        boolean absentPhone = TextUtils.isEmpty(response.getPhone());
                        // Neither a mail nor a phone is bound, so no code can be sent and the user
                        // is told to contact support.
                        if(absentMail && absentPhone) {
                            showToast("该用户未绑定信息，请联系客服找回密码！");
                        } else {
                            // Stores the plain typed account, not the Base64 form, so later steps
                            // can encode it again for their own URLs.
                            response.setName(userAccount);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("code_binding_info", response);
                            // Forwards the binding info under code_binding_info to the activity's
                            // step 1184785.
                            activity.goToStep(1184785, bundle);
                        }
                    }
                }

                @Override
                public void onFailure(int response, String responseMessage) {
                    if(isDetached() || activity.isFinishing())return;
                    activity.hideLoading();
                    showToast("获取用户绑定信息：" + responseMessage);
                }
            }, this);

    }


    @Nullable
    private FindPwdActivity getFindPwdActivity(){
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity == null)return null;
        if(!(fragmentActivity instanceof FindPwdActivity))return null;
        return (FindPwdActivity)fragmentActivity;
    }

}
