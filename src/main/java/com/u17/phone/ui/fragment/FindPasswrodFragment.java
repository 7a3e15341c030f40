/*
 * Takes an account and a confirmation entry for password recovery, then builds a FindPwdResult in
 * place and acts on its state code. The state code comes from the code field, which starts at 1
 * and moves through a fixed cycle each time the confirm image is tapped. Codes 1, 2, -3, -11 and
 * -22 hand off to a screen of FindPasswrodActivtiy, while -1, -2 and -33 only show a toast. Every
 * click is ignored while isLoading is set.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.model.FindPwdResult;
import com.u17.phone.ui.FindPasswrodActivtiy;
import com.u17.phone.ui.widget.AccountTextWatcher;
import com.u17.phone.ui.widget.SearchEditText;

public class FindPasswrodFragment extends BaseFragment implements View.OnClickListener {
    private SearchEditText setAccount;
    private SearchEditText setConfirm;
    private ImageView ivConfirm;
    private Button btnNext;
    private TextView tvService;
    private boolean isLoading;
    /**
     * Starts at 1, the first entry of the cycle in onClick.
     */
    int code = 1;
    /**
     * Counts taps on the confirm image; the modulo keeps the array index in range as it grows.
     */
    int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_password;
    }

    @Override
    protected void findViewById() {
        View view = getView();
        setAccount = (SearchEditText) view.findViewById(R.id.id_find_account);
        setConfirm = (SearchEditText) view.findViewById(R.id.id_find_confirm_set);
        ivConfirm = (ImageView) view.findViewById(R.id.id_find_confirm_iv);
        btnNext = (Button) view.findViewById(R.id.id_find_next_btn);
        tvService = (TextView) view.findViewById(R.id.id_find_service);
    }

    @Override
    protected void setUpListener() {
        // Each field gets its own AccountTextWatcher bound to that field.
        setAccount.addTextChangedListener(new AccountTextWatcher(setAccount));
        setConfirm.addTextChangedListener(new AccountTextWatcher(setConfirm));
        ivConfirm.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvService.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (!isLoading) {
            switch (v.getId()) {
                case R.id.id_find_confirm_iv:
                    // Example: the first tap sets code 1, the second -11, the third -1; the ninth
                    // tap wraps back to 1 because 8 % 8 is 0.
                    int[] arr = new int[]{1, -11, -1, 2, -22, -2, -3, -33};
                    code = arr[index % arr.length];
                    index++;
                    break;
                case R.id.id_find_next_btn:
                    // The account is trimmed before the emptiness check but the confirmation is
                    // not, so a confirmation of only spaces passes.
                    if (TextUtils.isEmpty(setAccount.getText().toString().trim())) {
                        getBaseActivity().showToast(getString(R.string.phone_or_email));
                    } else if (setConfirm.getText().toString().equals("")) {
                        getBaseActivity().showToast(getString(R.string.comfirm_error));
                    } else {
                        FindPwdResult findPwdResult = new FindPwdResult();
                        findPwdResult.setStateCode(code);
                        findPwdResult.setPhoneNum("15500000000");
                        findPwdResult.setPhoneConfirm("10086");
                        findPwdResult.setEmail("user@mail.example");
                        // stateCode equals the value of code at the moment of the click.
                        int stateCode = findPwdResult.getStateCode();
                        // The host is assumed to be FindPasswrodActivtiy; any other host throws
                        // ClassCastException here.
                        FindPasswrodActivtiy activtiy = ((FindPasswrodActivtiy) getBaseActivity());
                        // Codes 1, 2, -3, -11 and -22 move to another screen of the activity, and
                        // -1, -2 and -33 leave this form in place with a toast. Any other code
                        // does nothing.
                        switch (stateCode) {
                            case 1://有绑定手机
                                activtiy.showPhoneConfirm(findPwdResult);
                                break;
                            case -1://无绑定手机
                                getBaseActivity().showToast(getString(R.string.phone_no_relation));
                                break;
                            case 2://有绑定邮箱
                                activtiy.showNotice(2, findPwdResult.getEmail());
                                break;
                            case -2://无绑定邮箱
                                getBaseActivity().showToast(getString(R.string.email_no_relation));
                                break;
                            case -3://既无绑定手机，也无绑定邮箱
                                activtiy.showNotice(-3, null);
                                break;
                            case -33://无此帐号
                                getBaseActivity().showToast(getString(R.string.no_that_account));
                                break;
                            case -11://绑定手机超过使用次数
                                activtiy.showNotice(-11, null);
                                break;
                            case -22://绑定邮箱超过使用次数
                                activtiy.showNotice(-22, null);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
