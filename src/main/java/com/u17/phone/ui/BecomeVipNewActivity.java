/*
 * Shows the discounted price for four VIP durations (1, 3, 6 and 12 months) and opens the payment
 * screen for the row the user taps. On the first resume no discount table is held, so one is
 * requested. The result arrives through the overridden onVipCalculateLoaded, which stores it and
 * fills the four price texts. A tap passes the table and the month count to
 * BecomeVipNewSecondActivity under request code 701. If that screen reports RESULT_VIP_PAID, this
 * screen forwards the same code to its caller and closes.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.listener.OnPayResultListener;
import com.u17.phone.model.VipCalculate;
import com.u17.phone.ui.widget.VipBillView;

public class BecomeVipNewActivity extends BaseToolbarActivity implements View.OnClickListener, OnPayResultListener {

    private RelativeLayout oneMonthPayLayout;
    private RelativeLayout threeMonthPayLayout;
    private RelativeLayout sixMonthPayLayout;
    private RelativeLayout oneYearPayLayout;

    private RelativeLayout oneMonthDefaultLayout;
    private RelativeLayout threeMonthDefaultLayout;
    private RelativeLayout sixMonthDefaultLayout;
    private RelativeLayout oneYearDefaultLayout;

    private TextView oneMonthPriceText;
    private TextView threeMonthPriceText;
    private TextView sixMonthPriceText;
    private TextView oneYearPriceText;


    private VipBillView billView;
    private int selectedIndex = -1;

    /**
     * Null until the discount table arrives. onResume uses null to choose between requesting the
     * table and only redrawing the prices, and refreshPrices closes the screen while it is still
     * null.
     */
    private VipCalculate vipCalculate = null;

    private U17Comic comicApp;
    /**
     * Looks up the application singleton when the activity object is created, before onCreate
     * runs.
     */
    public BecomeVipNewActivity(){
        comicApp=U17Comic.getInstance();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBar("返回", "有妖气VIP会员", "", BecomeVipNewActivity.this, BecomeVipNewActivity.this);


        // The table is requested only while none is held. On later resumes, such as returning from
        // the second screen, the held table is reused and only the texts are redrawn.
        if (vipCalculate == null) {
            requestVipCalculate(false); //请求价格折扣详细。
        } else {
            refreshPrices();
        }
    }

    /**
     * 刷新各时长的折扣价格，折扣价与原价相同时隐藏原价。
     *
     */
    private void refreshPrices() {

        if (vipCalculate == null) {
            finish();
        } else {
            // The loop counts i down from the list size, and each duration block fires for exactly
            // one value of i: the year when i equals the size, six months at size-1, three months
            // at size-2 and one month at size-3. With 4 entries, i runs 4, 3, 2, 1 and all four
            // texts are set. With 2 entries only the year and six-month texts are written. With an
            // empty list nothing changes.
            int monthNum = vipCalculate.getList().size();

            for (int i = monthNum; i > 0; i--) {
                if (i == monthNum) {
                    // The discounted money is cast to int before it becomes text, so 119.5 shows
                    // as "119". Only the exact text "120" hides the default-price layout.
                    // INVISIBLE rather than GONE keeps the layout's space, so the row does not
                    // shift.
                    String temp = String.valueOf(((int)AppUtil.getDiscountMoneyFromMonth(vipCalculate, 12)));
                    oneYearPriceText.setText(temp);//一年
                    if (TextUtils.equals(temp,"120")){
                        oneYearDefaultLayout.setVisibility(View.INVISIBLE);

                    }else {
                        oneYearDefaultLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (i == monthNum - 1) {//六个月
                    String temp = String.valueOf(((int)AppUtil.getDiscountMoneyFromMonth(vipCalculate, 6)));
                    sixMonthPriceText.setText(temp);
                    // The same rule applies with "60" as the six-month amount that hides the
                    // default price.
                    if (TextUtils.equals(temp,"60")){
                        sixMonthDefaultLayout.setVisibility(View.INVISIBLE);

                    }else {
                        sixMonthDefaultLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (i == monthNum - 2) {//三个月
                    String temp = String.valueOf(((int)AppUtil.getDiscountMoneyFromMonth(vipCalculate, 3)));
                    threeMonthPriceText.setText(temp);
                    // The same rule applies with "30" for three months.
                    if (TextUtils.equals(temp,"30")){
                        threeMonthDefaultLayout.setVisibility(View.INVISIBLE);
                    }else {
                        threeMonthDefaultLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (i == monthNum - 3) {//1个月
                    String temp = String.valueOf(((int)AppUtil.getDiscountMoneyFromMonth(vipCalculate, 1)));
                    oneMonthPriceText.setText(temp);

                    // The same rule applies with "10" for one month. Any other value, including a
                    // discount, keeps the default price visible next to it.
                    if (TextUtils.equals(temp,"10")){
                        oneMonthDefaultLayout.setVisibility(View.INVISIBLE);
                    }else {
                        oneMonthDefaultLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // These twelve views must be bound before bindListeners and refreshPrices use them;
        // otherwise those calls dereference null fields.
        oneMonthPayLayout = findViewById(R.id.id_vip_rl_pay_one_month);
        threeMonthPayLayout = findViewById(R.id.id_vip_rl_pay_three_month);
        sixMonthPayLayout = findViewById(R.id.id_vip_rl_pay_six_month);
        oneYearPayLayout = findViewById(R.id.id_vip_rl_pay_one_year);

        oneMonthDefaultLayout = findViewById(R.id.rlOneMonthDefaultPrice);
        threeMonthDefaultLayout = findViewById(R.id.rlThreeMonthDefaultPrice);
        sixMonthDefaultLayout = findViewById(R.id.rlSixMonthDefaultPrice);
        oneYearDefaultLayout = findViewById(R.id.rlOneYearDefaultPrice);

        oneMonthPriceText=findViewById(R.id.activity_vip_new_one_month_money);
        threeMonthPriceText=findViewById(R.id.activity_vip_new_three_month_money);
        sixMonthPriceText=findViewById(R.id.activity_vip_new_six_month_money);
        oneYearPriceText=findViewById(R.id.activity_vip_new_one_year_money);


    }


    @Override
    protected void bindListeners() {
        oneMonthPayLayout.setOnClickListener(this);
        threeMonthPayLayout.setOnClickListener(this);
        sixMonthPayLayout.setOnClickListener(this);
        oneYearPayLayout.setOnClickListener(this);
    }

    @Override
    protected void onVipCalculateLoaded(VipCalculate calculate) {
        // Storing the table lets later resumes skip the request and lets openSecondActivity pass
        // it on.
        vipCalculate = calculate;
        refreshPrices();
    }

    @Override
    protected void onVipCalculateError() {
        // Without a table this screen has nothing to show, so an error closes it after the toast.
        showToast("无网络请求错误失败，请重试 ！");
        finish();
    }


    @Override
    public void onClick(View v) {
        // Each row maps to its month count: 1, 3, 6 or 12. Any other id is ignored.
        switch (v.getId()) {

            case R.id.id_vip_rl_pay_one_month:
                openSecondActivity(1);
                break;
            case R.id.id_vip_rl_pay_three_month:
                openSecondActivity(3);
                break;
            case R.id.id_vip_rl_pay_six_month:
                openSecondActivity(6);
                break;
            case R.id.id_vip_rl_pay_one_year:
                openSecondActivity(12);

                break;

            case R.id.id_action_bar_back_tv:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the paid code 709 is forwarded, whatever the request code was. Any other result,
        // including a cancel, leaves this screen open so another duration can be picked.
        if (BecomeVipNewSecondActivity.RESULT_VIP_PAID == resultCode) {
            setResult(BecomeVipNewSecondActivity.RESULT_VIP_PAID);
            finish();
        }
    }

    private void openSecondActivity(int time) {
        // Both extra keys must match the ones BecomeVipNewSecondActivity reads. If vipCalculate is
        // still null, the second screen receives no table and requests its own in onResume.
        Intent intent = new Intent(BecomeVipNewActivity.this, BecomeVipNewSecondActivity.class);
        intent.putExtra("intent_extra_discount", vipCalculate);
        intent.putExtra("intent_extra_time_value", time);
        startActivityForResult(intent, 701);

    }


}
