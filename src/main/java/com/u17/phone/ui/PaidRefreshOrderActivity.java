/*
 * Shows the result screen after a payment: a coin recharge (actId 1) or a VIP subscription (actId
 * 2), built from values passed as intent extras. onCreate binds the views first. showResultByActId
 * then sets the icon, title, labels and highlighted placeholders for the chosen kind, and
 * showOrderInfo overwrites the values with the amount, the month count and ReplyUserOrderInfo
 * fields. Every exit path sets BaseToolbarActivity.RESULT_BACK before finishing: the got-it
 * button, the action-bar back text and the system back key. The caller therefore sees the same
 * result however the screen closes.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.model.ReplyUserOrderInfo;

public class PaidRefreshOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amount from the MONEY extra, defaulting to 0.0. It is shown only for actId 1.
     */
    private double money;

    private int actId;
    /**
     * From the MONTH extra, defaulting to 0 when absent.
     */
    private int month;

    private TextView gotItButton;
    private LinearLayout questionDescLayout;

    private TextView titleView;
    private ImageView iconView;

    private TextView amountLabelView;
    private TextView amountValueView;
    private TextView coinsLabelView;
    private TextView coinsValueView;
    private TextView balanceLabelView;
    private TextView balanceValueView;

    private ReplyUserOrderInfo orderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        Bundle b = getIntent().getExtras();
        // Views are bound before the extras are read because both show methods write into them.
        initViews();
        if (b != null) {
            actId = b.getInt("ACT_ID", 0);
            month = b.getInt("MONTH", 0);
            money = b.getDouble("MONEY", 0.0);
            // getParcelable gives null when ORDER_INFO is missing. showOrderInfo reads fields from
            // it for actId 1 and 2, so callers using those ids must supply it.
            orderInfo = b.getParcelable("ORDER_INFO");
            showResultByActId(actId);
            // Runs after showResultByActId so the real values replace its empty highlighted
            // placeholders.
            showOrderInfo(actId, orderInfo);
        } else {
            Toast.makeText(this, "数据加载有误,请稍后重试...", Toast.LENGTH_SHORT).show();
            // Without extras there is nothing to show, so the screen reports RESULT_BACK and
            // closes.
            setResult(BaseToolbarActivity.RESULT_BACK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBar("返回", "收银台", "", PaidRefreshOrderActivity.this, PaidRefreshOrderActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payinfo_order_refresh;
    }

    @Override
    protected void initViews() {

        iconView = (ImageView) findViewById(R.id.ivOrderInfoIcon);
        titleView = (TextView) findViewById(R.id.tvOrderInfoTitle);

        amountLabelView = (TextView) findViewById(R.id.tvRechargeAmountOrTimeLength1);
        amountValueView = (TextView) findViewById(R.id.tvRechargeAmountOrTimeLength2);

        coinsLabelView = (TextView) findViewById(R.id.tvU17CoinsOrTicketNumber1);
        coinsValueView = (TextView) findViewById(R.id.tvU17CoinsOrTicketNumber2);

        balanceLabelView = (TextView) findViewById(R.id.tvAccountBalanceOrExpirationTime1);
        balanceValueView = (TextView) findViewById(R.id.tvAccountBalanceOrExpirationTime2);

        questionDescLayout = (LinearLayout) findViewById(R.id.llQuestionDescription);

        gotItButton = (TextView) findViewById(R.id.tvGotIt);

    }


    private void showResultByActId(int actId) {
        if (actId == 1) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_common_recharge));
            titleView.setText("恭喜您充值成功");
            amountLabelView.setText("充值：");
            coinsLabelView.setText("获得妖气币：");
            balanceLabelView.setText("账户余额：");
            questionDescLayout.setVisibility(View.GONE);
            // An empty keyword leaves only the unit, e.g. formatHighlight("", "元") renders just 元
            // until showOrderInfo fills in the number.
            amountValueView.setText(formatHighlight("", "元"));
            coinsValueView.setText(formatHighlight("", "妖气币"));
            balanceValueView.setText(formatHighlight("", "妖气币"));
        } else if (actId == 2) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_vip_recharge));
            titleView.setText("恭喜您成功开通VIP会员");
            amountLabelView.setText("包月：");
            coinsLabelView.setText("获得月票：");
            balanceLabelView.setText("VIP到期时间：");
            // The question-description block is shown only for VIP results.
            questionDescLayout.setVisibility(View.VISIBLE);
            amountValueView.setText(formatHighlight("", "个月"));
            coinsValueView.setText(formatHighlight("", "张"));
            // No placeholder is set for the expiry; showOrderInfo sets the formatted date.
            balanceValueView.setText("");
        } else {
            // Any other actId is unsupported, so the screen closes with RESULT_BACK.
            Toast.makeText(this, "数据加载有误,请稍后重试...", Toast.LENGTH_SHORT).show();
            setResult(BaseToolbarActivity.RESULT_BACK);
            finish();
        }
    }


    @Override
    protected void bindListeners() {
        gotItButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGotIt:
                // Same result and exit as the back text and onBackPressed.
                this.setResult(BaseToolbarActivity.RESULT_BACK);
                finish();
                break;
            case R.id.id_action_bar_back_tv:
                this.setResult(BaseToolbarActivity.RESULT_BACK);
                finish();
                break;
        }

    }

    private void showOrderInfo(int actId, ReplyUserOrderInfo orderInfo) {
        if (actId == 1) {
            // String.valueOf on the double keeps a decimal, so a payment of 10 shows as 10.0元.
            amountValueView.setText(formatHighlight(String.valueOf(money), "元"));
            coinsValueView.setText(formatHighlight(String.valueOf(month), "妖气币"));

            balanceValueView.setText(formatHighlight(String.valueOf(orderInfo.getCoinTotal()), "妖气币"));

        } else if (actId == 2) {
            amountValueView.setText(formatHighlight(String.valueOf(month), "个月"));
            coinsValueView.setText(formatHighlight(String.valueOf(orderInfo.getTotalTicket()), "张"));
            // The 1000L literal makes the multiplication run in long arithmetic before the value
            // is wrapped and formatted as a date.
            balanceValueView.setText(DataTypeUtils.getTimeYMD(Long.valueOf(orderInfo.getVipTimeOut() * 1000L)));
        } else {

            Toast.makeText(this, "数据加载有误,请稍后重试...", Toast.LENGTH_SHORT).show();
        }
    }


    private Spanned formatHighlight(String keyword, String prefix) {
        // The keyword goes inside an orange FONT tag and the second argument follows uncoloured.
        // For example, ("3", "张") yields <FONT color=#ff6000>3</FONT>张.
        return Html.fromHtml(String.format("<FONT color=#ff6000>%s</FONT>%s", keyword, prefix));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the caller always receives RESULT_BACK.
        this.setResult(BaseToolbarActivity.RESULT_BACK);
        finish();
    }
}
