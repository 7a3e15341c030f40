/*
 * Collects a phone number for paying VIP by phone. Once the number passes AppUtil.isMobileNO and
 * the current user is not already VIP, it opens BecomeVipNewPhonePayNoticeActivity with the number
 * under KEY_PHONE_NUM. An existing VIP or an invalid number only gets a toast.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.model.User;
import com.u17.phone.ui.widget.DoubleItemInLine;

public class BecomeVipNewPhonePayActivity extends BaseToolbarActivity implements View.OnClickListener{

    private EditText phoneNumberInput;
    private TextView nextButton;
    private DoubleItemInLine buyTimeItem;
    private DoubleItemInLine costMoneyItem;
    /**
     * Holds the last number that passed validation. It starts empty and is set only just before
     * the notice screen is launched.
     */
    private String phoneNumber="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        readIntent();
    }

    private void readIntent() {
        getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBar("返回", "有妖气VIP会员", "", BecomeVipNewPhonePayActivity.this, BecomeVipNewPhonePayActivity.this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_new_moble_pay;
    }

    @Override
    protected void initViews() {
        phoneNumberInput=findViewById(R.id.activity_vip_new_moble_pay_phone_number);
        nextButton=findViewById(R.id.activity_vip_new_moble_pay_next_btn);
        buyTimeItem=findViewById(R.id.activity_vip_new_moble_pay_buy_time);
        costMoneyItem=findViewById(R.id.activity_vip_new_moble_pay_cost_money);
    }

    @Override
    protected void bindListeners() {

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action_bar_back_tv:
                finish();
                break;

            case R.id.activity_vip_new_moble_pay_next_btn:
                // The text is read as typed, with no trimming, so surrounding spaces reach the
                // validation unchanged.
                String inputsst=phoneNumberInput.getText().toString();
                User user=U17Comic.getCurrentUser();
                // The VIP check comes first, so an existing VIP is stopped even with a valid
                // number. A null user, meaning no one is logged in, skips this branch and goes
                // straight to number validation.
                if (user!=null&&user.isVip()){
                    showToast("已经是VIP了，无需办理");
                }else if (AppUtil.isMobileNO(inputsst)){
                    phoneNumber=inputsst;

                    Intent intent=new Intent(BecomeVipNewPhonePayActivity.this,BecomeVipNewPhonePayNoticeActivity.class);
                    // The key constant is taken from the receiving class, so both sides always
                    // agree on it.
                    intent.putExtra(BecomeVipNewPhonePayNoticeActivity.KEY_PHONE_NUM,phoneNumber);
                    startActivity(intent);

                }else{
                    showToast("输入手机号码不正确");
                }
            default:
                break;
        }
    }
}
