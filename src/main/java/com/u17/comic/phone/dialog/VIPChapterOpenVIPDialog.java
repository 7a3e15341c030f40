/*
 * Shows a bottom dialog inside PayActivity where the user picks a VIP length of 12, 6, 3 or 1
 * months. The dialog registers itself with the activity's PayPresenter as the discount-result
 * listener. A successful result shows the option panel with prices read from the activity, and a
 * failure shows an error panel. The user can then pay straight away or go on to
 * OpenVipPayFragment. The base class's finish-on-dismiss flag starts as true; the two pay paths
 * clear it before dismissing, while back and the error OK set it again.
 */
package com.u17.comic.phone.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.PayPresenter;
import com.u17.comic.phone.fragments.OpenVipPayFragment;
import com.u17.commonui.U17PayDialogBase;
import com.u17.loader.entitys.DiscountResult;

public class VIPChapterOpenVIPDialog extends U17PayDialogBase implements PayPresenter.DiscountResultListener {

    /**
     * Values for showState, which shows exactly one of three panels; any other value changes
     * nothing.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 3;
    public static final int STATE_ERROR = 4;

    private RelativeLayout loadingLayout, loadingResultLayout;

    private RadioGroup lengthGroup;

    private RadioButton yearRadio, halfYearRadio, threeMonthsRadio, oneMonthRadio;

    private LinearLayout openVipLayout;

    private TextView loadingResultText, loadingResultOkButton, openVipTypeButton, openVipButton;

    private PayActivity payActivity;

    /**
     * Sets pay mode and sets finish-on-dismiss to true as the default for every way of closing
     * that does not clear it.
     */
    public VIPChapterOpenVIPDialog(PayActivity context) {
        super(context);
        this.payActivity = context;
        this.setPayMode(true);
        this.setFinishActivityOnDismiss((Boolean) true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_vip_chapter_vip);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        setCanceledOnTouchOutside(true);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingResultLayout = (RelativeLayout) findViewById(R.id.loading_result_layout);
        loadingResultOkButton = (TextView) findViewById(R.id.loading_result_ok);
        loadingResultOkButton.setOnClickListener(this);
        loadingResultText = (TextView) findViewById(R.id.loading_result);
        lengthGroup = (RadioGroup) findViewById(R.id.id_vip_length_group);
        yearRadio = (RadioButton) findViewById(R.id.id_vip_chapter_vip_year);
        halfYearRadio = (RadioButton) findViewById(R.id.id_vip_chapter_vip_half_year);
        threeMonthsRadio = (RadioButton) findViewById(R.id.id_vip_chapter_vip_three_months);
        oneMonthRadio = (RadioButton) findViewById(R.id.id_vip_chapter_vip_one_month);
        openVipLayout = (LinearLayout) findViewById(R.id.id_vip_chapter_open_vip_layout);

        openVipTypeButton = (TextView) findViewById(R.id.id_vip_chapter_open_vip_type);
        // Underlines the text that leads to the full pay fragment.
        openVipTypeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        openVipTypeButton.setOnClickListener(this);

        openVipButton = (TextView) findViewById(R.id.id_vip_chapter_open_vip);
        openVipButton.setOnClickListener(this);

        // Done after every view is looked up, because both callbacks call showState, which uses
        // those views.
        payActivity.getPayPresenter().setDiscountResultListener(this);

    }

    /**
     * Reads prices from the activity for 12, 6, 3 and 1 months. It runs each time the content
     * panel is shown, so the labels follow the latest prices.
     */
    private void refreshPriceLabels(){
        yearRadio.setText("一年\n" + payActivity.getPrice(12) + "元");
        halfYearRadio.setText("半年\n" + payActivity.getPrice(6) + "元");
        threeMonthsRadio.setText("三个月\n" + payActivity.getPrice(3) + "元");
        oneMonthRadio.setText("一个月\n" + payActivity.getPrice(1) + "元");
    }

    private void showState(int state){
        switch (state){
            case STATE_LOADING:
                openVipLayout.setVisibility(View.GONE);
                loadingResultLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                openVipLayout.setVisibility(View.VISIBLE);
                loadingResultLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                refreshPriceLabels();
                break;
            case STATE_ERROR:
                openVipLayout.setVisibility(View.GONE);
                loadingResultLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                loadingResultText.setText("获取失败！");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Passes the chosen months to the pay fragment and clears finish-on-dismiss before
        // dismissing, because the flow continues in the activity.
        if(id == R.id.id_vip_chapter_open_vip_type){
            Bundle bundle = new Bundle();
            bundle.putInt("pay_month_num_tag", getSelectedMonths());
            payActivity.showFragment(OpenVipPayFragment.class.getName(), false, bundle);
            setFinishActivityOnDismiss((Boolean) false);
            dismiss();
        }else if(id == R.id.id_vip_chapter_open_vip){
            // getSelectedMonths() is called twice here and returns the same value both times, so
            // the price always matches the months sent.
            payActivity.pay("vip", getSelectedMonths(), payActivity.getPrice(getSelectedMonths()), PayActivity.DEFAULT_PAY_TYPE, "", false);
            setFinishActivityOnDismiss((Boolean) false);
            dismiss();
        }else if(id == R.id.loading_result_ok){
            // Sets the flag back to true, since only the pay paths above clear it.
            setFinishActivityOnDismiss((Boolean) true);
            dismiss();
        }
    }

    /**
     * Maps the checked button to a month count, defaulting to 12 for the year button or for no
     * selection (-1). For example, with half year checked the result is 6.
     */
    private int getSelectedMonths(){
        int months = 12;

        switch (lengthGroup.getCheckedRadioButtonId()){
            case R.id.id_vip_chapter_vip_half_year:
                months = 6;
                break;
            case R.id.id_vip_chapter_vip_three_months:
                months = 3;
                break;
            case R.id.id_vip_chapter_vip_one_month:
                months = 1;
                break;
        }

        return months;
    }

    @Override
    public void onFail(int errCode, String errMessage) {
        showState(STATE_ERROR);
    }

    /**
     * The DiscountResult itself is not read here; refreshPriceLabels gets its prices from the
     * activity.
     */
    @Override
    public void onSuccess(DiscountResult discountResult) {
        showState(STATE_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets finish-on-dismiss to true before the base class handles the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setFinishActivityOnDismiss((Boolean) true);
        }

        return super.onKeyDown(keyCode, event);
    }
}
