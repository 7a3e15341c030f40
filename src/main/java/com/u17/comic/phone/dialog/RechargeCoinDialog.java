/*
 * Shows a bottom-anchored recharge prompt over a pay activity. The recharge button takes one of
 * two paths, chosen by showResult. If it is false, it opens the recharge fragment in the host with
 * coinCost. If it is true, it opens a chapter-subscription dialog with the stored extras. The
 * cancel button, the back key and the recharge button each set the canceled flag before the dialog
 * is dismissed. The constructor sets finish-on-dismiss, and finishActivity sets a result code on
 * the host before finishing it. The setters must be called before the user taps, because onClick
 * reads the fields at that moment.
 */
package com.u17.comic.phone.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.pay.RechargeFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseDialog2;

public class RechargeCoinDialog extends BaseDialog2 {


    /**
     * Host activity, used to show the recharge fragment, to check whether it is finishing, and to
     * build the subscription dialog.
     */
    private BasePayActivity payActivity;

    /**
     * Passed to SubscribeChapterDialog in the result step; when null, the recharge button in that
     * step only dismisses.
     */
    private Bundle extras;

    /**
     * 只在跳充值界面时使用。
     */
    private int coinCost = 100;

    private TextView coinButton;
    private ImageView cancelButton;

    /**
     * Set from outside through setShowResult.
     */
    private boolean showResult = false;//false - 继续尝试跳支付界面，true下一步显示结果


    /**
     * Starts as canceled, so any dismissal that does not go through the recharge button counts as
     * canceled.
     */
    public RechargeCoinDialog(BasePayActivity activity) {
        super(activity);
        payActivity = activity;
        setFinishActivityOnDismiss(true);
       setCanceled(true);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_coin_dialog);

        // Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog span the full
        // screen width at the bottom; its height wraps the content.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        coinButton = findViewById(R.id.id_recharge_coin);
        cancelButton = findViewById(R.id.id_recharge_coin_cancel);
        // The dialog is its own click and dismiss listener, so both buttons arrive in onClick
        // below.
        coinButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Analytics hook that records the click before it is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.id_recharge_coin) {
            // Cleared before dismiss() so this dismissal is recorded as not canceled.
            setCanceled(false);
            if(!showResult)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("coin_cost_tag", coinCost);
                // coinCost goes into the bundle under "coin_cost_tag"; it is 100 unless
                // setCoinCost changed it.
                payActivity.showFragment(RechargeFragment.class.getName(), true, bundle);
            }
            else
            {
                if( extras!=null )
                {
                    SubscribeChapterDialog subscribeChapterDialog = new SubscribeChapterDialog(payActivity);
                    // The subscription dialog is built in any case, but it is shown only while the
                    // host is not finishing.
                    if (!payActivity.isFinishing()) {
                        subscribeChapterDialog.setExtras(extras);
                        subscribeChapterDialog.show();
                    }
                }
            }
            // Runs after both branches, so the recharge button always closes this dialog.
            dismiss();
        }
        else if(id==R.id.id_recharge_coin_cancel)
        {
            setCanceled(true);
            dismiss();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key marks the dismissal as canceled, and the key is still passed to super for
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            setCanceled(true);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishActivity() {
        // Result code 293 is set only when the context is a BaseActivity; in either case the base
        // class then finishes the activity.
        if (getActivityContext() instanceof BaseActivity) {
            ((BaseActivity) getActivityContext()).setResult(293);
        }
        super.finishActivity();
    }

    public void setCoinCost(int value) {
        coinCost = value;
    }


    public void setShowResult(boolean show)
    {
        showResult = show;
    }

    public void setExtras(Bundle ext)
    {
        extras = ext;
    }

}
