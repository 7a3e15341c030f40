/*
 * Runs the account-registration screen: the account and password typed in are checked locally,
 * then sent through AccountApi.registerAccount with a RegistCallback bound to this fragment. The
 * screen also links to the login screen, to phone registration in the hosting RegistActivtiy, and
 * to a licence web page through a clickable span. showAuthCode opens a verification-code dialog.
 * Its image is fetched through the base activity's shared imageFetcher, and its submit button is
 * handed this fragment and the code field. onClick always starts registration with a null code.
 */
package com.u17.phone.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.ContextUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.ui.LoginActivity;
import com.u17.phone.ui.RegistActivtiy;
import com.u17.phone.ui.widget.AccountTextWatcher;
import com.u17.phone.ui.widget.PasswordEditText;
import com.u17.phone.ui.widget.SearchEditText;

/**
 * 注册页面的账号注册fragment
 */
public class U17RegistFragment extends BaseFragment implements View.OnClickListener {
    private SearchEditText seAccount;
    private PasswordEditText petPassword;
 private FrameLayout btnRegist;
    private TextView tvU17Agreement, tvAccountLogin, tvPhoneRegist;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u17_regist;
    }

    @Override
    protected void findViewById() {
        View baseView = getView();
        seAccount = (SearchEditText) baseView.findViewById(R.id.id_regist_account);
        petPassword = (PasswordEditText) baseView.findViewById(R.id.id_regist_password);
        btnRegist = (FrameLayout) baseView.findViewById(R.id.id_user_regist);
        tvU17Agreement = (TextView) baseView.findViewById(R.id.id_u17_agreement);

        tvAccountLogin = (TextView) baseView.findViewById(R.id.id_account_login);
        tvPhoneRegist = (TextView) baseView.findViewById(R.id.id_phone_regist);

        // 注册协议部分的文字处理
        String u17RegistAgreement = getString(R.string.regist_u17_agreement);
        // LinkMovementMethod is what lets the ClickableSpan below receive taps; without it the
        // text would not react.
        tvU17Agreement.setMovementMethod(LinkMovementMethod.getInstance());
        AgreementSpan agreementSpan = new AgreementSpan();
        SpannableStringBuilder ssb = new SpannableStringBuilder(u17RegistAgreement);
        // Any spans carried by the resource string are removed so only the agreement span applies.
        ssb.clearSpans();
        // The link covers the text from index 5 to the end, leaving the first five characters
        // plain; the string must be at least five characters long or setSpan throws.
        ssb.setSpan(agreementSpan, 5, u17RegistAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvU17Agreement.setText(ssb);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class AgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Tapping the linked part opens the licence page in a browser through ContextUtil.
            ContextUtil.openWebUrl(getBaseActivity(), "http://www.comics.example/z/help/license.html");
        }
    }

    /**
     * 加载验证码
     */
    final void loadConfirmCode(ImageView imgVerify, AlertDialog codeDialog) {
        // 先判断dialog是否显示， 没显示则无需加载验证码，
        if (codeDialog == null || !codeDialog.isShowing()) {
            // Skips loading when the dialog is missing or already closed, so a tap after dismissal
            // does nothing.
            return;
        }
        // 网络可用先
        boolean isNetWorking = ContextUtil.isNetWorking(getBaseActivity());
        // Without a network connection only a toast is shown and the image keeps its placeholder.
        if (!isNetWorking) {
            getBaseActivity().showToast("网络阻塞了，验证码下不来");
            return;
        }

        if (isBaseActivityReady()) {

            String verify = ApiUrls.getVerifyImageUrl(getBaseActivity());
            // imageFetcher belongs to the base activity and its settings are shared, so the work
            // flags, the placeholder bitmap and the cache directory are set again on every call
            // before loadBitmap.
            getBaseActivity().imageFetcher.setExitTasksEarly(false);
            getBaseActivity().imageFetcher.setPauseWork(false);
            getBaseActivity().imageFetcher.setLoadingBitmap(R.drawable.bg_default_potriat_change);
            getBaseActivity().imageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/cache/cover"));
            getBaseActivity().imageFetcher.loadBitmap(verify, imgVerify, new ImageLoadCallback());
        }
    }

    /**
     * Static, so it holds no reference to the fragment; only a load with reason 0 replaces the
     * image, and any other reason leaves the placeholder.
     */
    public static class ImageLoadCallback implements ImageFetcher.BitmapLoadListener {

        @Override
        public void loadStart(ImageView imageView) {
        }

        @Override
        public void loadUpdateProgress(int percent, String url) {
        }

        @Override
        public void loadComplete(String data, BitmapDrawable bitmap, ImageView imageView,
                int reason, boolean isPauseWork) {
            // 加载成功时显示验证码图片
            if (reason == 0) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(bitmap);
            }
        }
    }

    @Override
    protected void setUpListener() {
        btnRegist.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
        tvPhoneRegist.setOnClickListener(this);
        // The watcher is given the account field itself so it can act on that view as text
        // changes.
        seAccount.addTextChangedListener(new AccountTextWatcher(seAccount));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_user_regist:
                // The first attempt sends no verification code; a code only reaches userRegist
                // when it is called again with one.
                userRegist(null);
                break;

            case R.id.id_account_login:
                startActivity(new Intent(getBaseActivity(), LoginActivity.class));
                // The registration screen is finished so Back from login does not return here.
                getBaseActivity().finish();
                break;
            case R.id.id_phone_regist:
                ((RegistActivtiy) getBaseActivity()).showPhoneRegist();
                break;

        }

    }

    /**
     * 账号注册
     */
    final void userRegist(String verifyCode) {
        // 数据过滤
        String userName = seAccount.getText().toString().trim().replace(" ", "");
        // Both inputs are trimmed and stripped of every space, so " ab c " becomes "abc"; other
        // whitespace such as tabs inside the text stays.
        String passWord = petPassword.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(userName)) {
            getBaseActivity().showToast("账号不能为空");
            return;
        }

        // charAt(0) is safe here only because the empty check above has already returned.
        if (Character.isDigit(userName.charAt(0))) {
            getBaseActivity().showToast("账号首字符不能是数字");
            return;
        }

        // isDigitsOnly returns true for an empty string, so an empty password gets this message
        // instead of the length one; "12345a" passes.
        if (TextUtils.isDigitsOnly(passWord)) {
            getBaseActivity().showToast("密码不能全是数字");
            return;
        }

        // Length is counted after spaces are removed: "ab c12" becomes "abc12", which has 5
        // characters and is rejected.
        if (passWord.length() < 6) {
            getBaseActivity().showToast("密码最少6位哦");
            return;
        }

        // The keyboard is closed and a progress dialog shown before the asynchronous request
        // starts.
        ContextUtil.closeInputWindow(getBaseActivity());
        getBaseActivity().showProgressDialog("Comics账号注册", "正在处理，请等待");

        AccountApi.registerAccount(new RegistCallback(this), getBaseActivity(), userName,
                passWord, verifyCode);

    }

    /**
     * 显示验证码dialog
     */
    final void showAuthCode() {
        // A new dialog and view are built on each call; nothing keeps a previous one.
        final View codeView = View.inflate(getBaseActivity(), R.layout.dialog_verify_code, null);
        final EditText etAuthCode = (EditText) codeView.findViewById(R.id.et1);
        final ImageView imgVerify = (ImageView) codeView.findViewById(R.id.verify_img);
        AlertDialog codeDialog = new AlertDialog.Builder(getBaseActivity()).setTitle("验证码")
                .setIcon(android.R.drawable.ic_dialog_info).setView(codeView)
                .setPositiveButton("提交", new AuthCodeSubmitListener(this, etAuthCode)).create();
        // The dialog must be showing before loadConfirmCode, which returns at once for a dialog
        // that is not shown.
        codeDialog.show();

        // Tapping the image reloads the code through the same dialog, so it only works while that
        // dialog is open.
        imgVerify.setOnClickListener(new VerifyImageListener(this, codeDialog));

        // 加载验证码
        loadConfirmCode(imgVerify, codeDialog);
    }

}
