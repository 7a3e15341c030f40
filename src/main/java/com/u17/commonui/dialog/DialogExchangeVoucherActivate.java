/*
 * Two-button dialog that asks for a voucher code and redeems it over the network.
 * createContentView inflates the layout, then onCreate finds the title and input views and fills
 * in the title and hint. getRightResult packs the typed code under KEY_VOUCHER_CODE, and onConfirm
 * reads it back. onConfirm checks that the code is not empty and a network is available, locks the
 * dialog, and requests the exchange URL. On success it passes DIALOG_ID and the parsed entity to
 * callback; errors are shown as a toast. The left button only dismisses the dialog.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.commonui.R;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.VoucherExchangeEntity;
import com.u17.utils.ContextUtil;

public class DialogExchangeVoucherActivate extends NewDialogTwoButton {
    /**
     * The shared key written by getRightResult and read by onConfirm.
     */
    public final static String KEY_VOUCHER_CODE = "voucher_code";
    /**
     * Put under "key" in the success Bundle to identify this dialog to the callback.
     */
    public final static String DIALOG_ID = "dialog_exchange_voucher_activate";

    private Context context22;
    private TextView titleView;//输入提示
    private EditText inputView;//用户输入内容

    private View contentView;
    private String title;
    private String hint;


    public DialogExchangeVoucherActivate(Context context, String title, String hint) {
        super(context);
        this.context22 = context;
        this.title = title;
        this.hint = hint;
    }

    /**
     * Takes effect only in onCreate or when hideLoading restores the title; a title already shown
     * does not change.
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
        // findViews reads contentView, so createContentView must have run before this point.
        findViews();
        updateTexts();
    }

    public void clearInput() {
        if (inputView != null) {
            inputView.setText("");
        }
    }

    private void updateTexts() {
        titleView.setText(title);
        inputView.setHint(hint);
    }

    private void findViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_editText_two_button_title);
        inputView = (EditText) contentView.findViewById(R.id.et_dialog_editText_two_button_input);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the caller attaches the returned view.
        contentView = View.inflate(context22, R.layout.dialog_edittext_two_button, null);
        return contentView;
    }

    @Override
    public Bundle getRightResult() {
        Bundle bundle = new Bundle();
        // If nothing is added, the Bundle lacks the key, and onConfirm then reads null and treats
        // it as empty.
        if (inputView != null && inputView.getText() != null) {
            bundle.putString(KEY_VOUCHER_CODE, inputView.getText().toString());
        }
        return bundle;
    }

    @Override
    public Bundle getLeftResult() {
        return null;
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
    public void onConfirm(Bundle bundle) {
        final String voucherCode = bundle.getString(KEY_VOUCHER_CODE);
        // Catches both a missing key (null) and empty text before any network work.
        if (TextUtils.isEmpty(voucherCode)) {
            Toast.makeText(context22, "请输入兑换码！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ContextUtil.isNetworkAvailable(context22)) {
            Toast.makeText(context22, context22.getResources().getText(R.string.info_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }

        // Disables both buttons and blocks back or outside cancel until hideLoading runs in either
        // outcome.
        showLoading();
        setCancelable(false);

        //请求获得兑换码奖励
        final String url = U17NetCfg.getVoucherExchangeUrl(context22, voucherCode);
        GsonVolleyLoaderForObject<VoucherExchangeEntity> loader = GsonVolleyLoaderFactory.createObjectLoader(context22,
                url, VoucherExchangeEntity.class);
        loader.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VoucherExchangeEntity>() {
            @Override
            public void onSuccess(VoucherExchangeEntity entity) {
                hideLoading();

                // Success does not dismiss the dialog here; the entity is only reported to the
                // callback.
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", DIALOG_ID);
                    bundle.putParcelable("entity", entity);
                    callback.onResult(bundle);
                }
            }

            @Override
            public void onError(int status, String message) {
                hideLoading();
                // Shows the server message as given and keeps the input, so the user can edit it
                // and retry.
                Toast.makeText(context22, message, Toast.LENGTH_SHORT).show();
            }
        }, context22);
    }


    private void showLoading() {
        titleView.setText("兑换中......");
        // rightButton and leftButton are inherited fields.
        rightButton.setEnabled(false);
        leftButton.setEnabled(false);
    }

    private void hideLoading() {
        titleView.setText(title);
        rightButton.setEnabled(true);
        leftButton.setEnabled(true);
        // Restores the cancelability that onConfirm turned off.
        DialogExchangeVoucherActivate.this.setCancelable(true);
    }

    @Override
    public void onCancel(Bundle bundle) {
        dismissIfShowing();
    }
}
