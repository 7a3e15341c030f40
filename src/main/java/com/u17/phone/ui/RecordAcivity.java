/*
 * Hosts the record list for either month tickets or coins, chosen by the intentType extra.
 * initFragment and onResume each read that extra. Both known types load the same RecordFragment
 * class with no arguments, and only the coin type gets a right-hand action-bar text, whose click
 * opens RechargeNewActivity.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.u17.comic.phone.R;

public class RecordAcivity  extends BaseFragmentActivity implements View.OnClickListener {

    public static final int TYPE_MONTH_RECORD = 5002;
    public static final int TYPE_COIN_RECORD = 5003;
    public static final String INTENT_TYPE_KEY = "intentType";

    /**
     * Passed to showFragment by name for both record types.
     */
    private static final String RECORD_FRAGMENT_CLASS_NAME = "com.u17.phone.ui.fragment.RecordFragment";

    @Override
    protected void initFragment() {
        // Any value other than the two constants, including the 0 default, shows no fragment.
        int intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 0);
        if (intentType == TYPE_MONTH_RECORD) {
            showFragment(RECORD_FRAGMENT_CLASS_NAME, null, false);
        } else if (intentType == TYPE_COIN_RECORD) {
            showFragment(RECORD_FRAGMENT_CLASS_NAME, null, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        int intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 0);
        if (intentType == TYPE_MONTH_RECORD) {
            setActionBar("返回", "月票记录", null, RecordAcivity.this, RecordAcivity.this);
        } else if (intentType == TYPE_COIN_RECORD) {
            // Only the coin title passes a third text; the recharge case in onClick goes with it.
            setActionBar("返回", "妖气币记录", "充值", RecordAcivity.this, RecordAcivity.this);
        }

    }

    @Override
    protected void onFragmentAdded(Fragment fragment) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;

            case R.id.id_action_bar_right_tv3:
                // Starts the recharge screen on top, leaving this record screen in the back stack.
                Intent intent = new Intent(RecordAcivity.this, RechargeNewActivity.class);
                startActivity(intent);
                break;
        }
    }
}
