/*
 * Two-button dialog that redeems a voucher code typed into an EditText. getContentView inflates
 * dialog_edittext_two_button, and onCreate then finds the title and input views and sets their
 * text and hint. The right button's Bundle carries the typed code under voucherCodeKey.
 * onSaveState checks that code and the network, disables the buttons while the redeem request
 * runs, and passes a successful VoucherExchangeEntity to the listener under activateActionKey.
 * onCreateState dismisses the dialog.
 */
package com.u17.commonui.dialog;

import app.callback.StateRestoreListener;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.VoucherExchangeEntity;
import com.u17.utils.DensityUtils;

/**
 * @description：兑换券兑换dialog
 */
public class VoucherExchangeDialog extends BaseTwoButtonDialog {
    private Context context;
    //兑换结果回调的key
    public static final String activateActionKey = "dialog_exchange_voucher_activate";
    //对话框标题
    private String title;
    //兑换码
    public static final String voucherCodeKey = "voucher_code";
    /*自定义布局*/
    private View contentView;

    private TextView titleView;
    private EditText codeInput;
    private String hint;
    public VoucherExchangeDialog(Context context, String title, String hint) {
        super(context);
        this.context = context;
        this.title = title;
        this.hint = hint;
    }
    /**
     * Only the field changes; the view shows it at the next bindViews or hideLoading.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshButtonTexts reads contentView, which only getContentView assigns, and bindViews
        // uses the views it finds, so this order is required.
        refreshButtonTexts();
        bindViews();
    }

    /**
     * Only clears the input, and only once the views exist.
     */
    public void addContentView() {
        // 清空输入框
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    private void bindViews() {
        titleView.setText(title);
        codeInput.setHint(hint);
    }

    private void refreshButtonTexts() {
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_editText_two_button_title);
        codeInput = (EditText) contentView.findViewById(R.id.et_dialog_editText_two_button_input);
    }

    @Override
    protected View getContentView() {
        contentView = View.inflate(context, R.layout.dialog_edittext_two_button, null);
        return contentView;
    }

    @Override
    protected String getRightText() {
        return "兑换";
    }

    @Override
    protected String getLeftText() {
        return "取消";
    }

    @Override
    public Bundle getRightBundle() {
        //点击右边按钮的时候，带上输入的兑换码
        Bundle bundle = new Bundle();
        // A Bundle is always returned, even without a code, so onSaveState sees a null code and
        // shows its prompt.
        if (codeInput != null) {
            Editable text = codeInput.getText();
            if (text != null) {
                bundle.putString(voucherCodeKey, text.toString());
            }
        }
        return bundle;
    }

    @Override
    public Bundle getLeftBundle() {
        return null;
    }

    @Override
    public void onSaveState(Bundle state) {
        //校验输入框
        String code = state.getString(voucherCodeKey);
        // An empty or missing code shows a prompt and sends no request; with a context that is not
        // a BaseActivity, nothing is shown.
        if (TextUtils.isEmpty(code)) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showToast2("请输入兑换码！");
            }
            return;
        }
        //检查网络连接
        boolean networkConnected = DensityUtils.isNetworkConnected(context);
        if (!networkConnected) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showToastRes(R.string.info_no_net_work);
            }
            return;
        }
        // Cancelling is blocked while the request runs, and hideLoading restores it in both the
        // success and error callbacks.
        showLoading();
        setCancelable(false);
        //网络请求-兑换
        String url = ApiUrls.redeemUrl(context, code);
        // The code goes into the redeem URL built by ApiUrls.redeemUrl.
        GsonVolleyLoaderForObject<VoucherExchangeEntity> loader = ResponseLoaderFactory.createLoader(context, url,
                VoucherExchangeEntity.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VoucherExchangeEntity>() {
            @Override
            public void onSuccess(VoucherExchangeEntity result) {
                hideLoading();
                // On success the dialog stays open and the listener receives the result; without a
                // listener the result is dropped.
                StateRestoreListener listener = ((BaseDialog) VoucherExchangeDialog.this).listener;
                if (listener != null) {
                    //将请求结果回调给外侧
                    Bundle bundle = new Bundle();
                    bundle.putString("key", activateActionKey);
                    bundle.putParcelable("entity", result);
                    listener.onRestoreState(bundle);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // An error restores the buttons and title and shows the message from the loader as
                // a toast.
                hideLoading();
                if (context != null) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showToast2(message);
                    }
                }
            }
        }, context);
    }

    /**
     * leftButton and rightButton belong to the base class; the title stands in as a progress label
     * until hideLoading puts the real title back.
     */
    private void showLoading() {
        titleView.setText("兑换中......");
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
    }

    /**
     * setCancelable(true) here undoes the lock set before the request.
     */
    private void hideLoading() {
        titleView.setText(title);
        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
        setCancelable(true);
    }
    @Override
    public void onCreateState(Bundle state) {
        // Dismisses the dialog without any further checks.
        dismissDialog();
    }

}
