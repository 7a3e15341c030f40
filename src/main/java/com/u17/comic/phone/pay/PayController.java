/*
 * Drives the status dialog and a listener for one pay activity's payment flow. Callers pass
 * dispatchPay a status type. When payment is enabled and the activity is alive, it records the
 * type, creates the dialog on first use, tells the listener (success for order submit, failure
 * with the type for paying, error and pending), shows the dialog unless mode is 1, and pushes the
 * status text into it. Dismissing the dialog ends the flow: if setResultOk ran, a PayEvent is
 * posted, the activity's waiting state is cancelled and onPayFinished fires. checkOrder later
 * reads the last recorded type to choose between reloading pay data and telling the user no order
 * was found.
 */
package com.u17.comic.phone.pay;

import android.content.DialogInterface;
import android.os.Handler;

import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.dialog.PayStatusDialog;
import com.u17.configs.AppConfig;
import com.u17.utils.event.PayEvent;

import org.greenrobot.eventbus.EventBus;

public class PayController {
    private static final String TAG = "c";

    /**
     * Status codes for dispatchPay. Only 0 is treated as success, and checkOrder reloads for any
     * code above 0 except TYPE_ERROR.
     */
    public static final int CHANNEL_ORDER_SUBMIT = 0;
    public static final int TYPE_PAYING = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_WAITING = 3;
    // 待确认
    public static final int TYPE_RESULT_PENDING = 4;

    private BasePayActivity activity;
    private boolean payEnabled;     // 是否启动支付
    private boolean resultOk;       // 是否完成操作（成功交易）
    private int pendingType = -1;

    private PayStateListener listener;
    private PayStatusDialog payDialog;
    /**
     * Last type that dispatchPay accepted while payment was enabled. The starting -1 makes
     * checkOrder do nothing.
     */
    private int currentType = -1;
    /**
     * When 1, dispatchPay still tells the listener but never shows the dialog itself.
     */
    private int mode = 0;

    public interface PayStateListener {
        void onPaySuccess();

        void onPayFailed(int state);

        void onPayFinished();
    }

    public PayController(BasePayActivity activity) {
        this.activity = activity;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public void setPayEnabled(boolean payEnabled) {
        // 确保谷歌渠道的关闭支付
        this.payEnabled = payEnabled && !AppConfig.isGoogleChannel;
    }

    /**
     * Unlike setPayEnabled, this stores enabled as given, without the Google-channel check.
     */
    public void configure(boolean enabled, int pendingType) {
        this.payEnabled = enabled;
        this.pendingType = pendingType;
    }

    public void setPendingType(int pendingType) {
        this.pendingType = pendingType;
    }

    public void payWithType(int type) {
        payWithMessage(type, "");
    }

    /**
     * 展示不同状态的支付
     *
     * @param type    需要展示支付的类型
     * @param message 支付失败的情况下存在
     */
    public void payWithMessage(int type, String message) {
        dispatchPay(type, message, "");
    }

    public boolean isResultOk() {
        return resultOk;
    }

    private void createDialog() {
        payDialog = new PayStatusDialog(activity);
        // Runs on every dismissal, whether from dismissDialog or the user; the PayEvent goes out
        // only after setResultOk has succeeded.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (resultOk) {
                    postPayEvent();
                }
                activity.cancelPayWaiting();
                if (listener != null) {
                    listener.onPayFinished();
                }
            }
        });
    }


    /**
     * 展示不同状态的支付
     *
     * @param type    需要展示支付的类型
     * @param message 支付失败的情况下存在
     * @param payType 当前支付渠道
     */
    public void dispatchPay(int type, String message, String payType) {
        // Disabled payment or a finishing activity makes the whole call a no-op: currentType, the
        // listener and the dialog are left untouched.
        if (activity == null || activity.isFinishing() || !payEnabled) {
            return;
        }
        currentType = type;
        if (payDialog == null) {
            createDialog();
        }
        switch (type) {
            case CHANNEL_ORDER_SUBMIT:
                // Marks the result before the listener and dialog run, so the later dismissal
                // posts the PayEvent.
                setResultOk();
                if (listener != null) {
                    listener.onPaySuccess();
                }
                if (getMode() != 1) {
                    payDialog.show();
                }
                break;
            case TYPE_PAYING:
                if (listener != null) {
                    listener.onPayFailed(TYPE_PAYING);
                }
                if (getMode() != 1) {
                    payDialog.show();
                }
                break;
            case TYPE_ERROR:
                if (listener != null) {
                    listener.onPayFailed(TYPE_ERROR);
                }
                if (getMode() != 1) {
                    payDialog.show();
                }
                break;
            // TYPE_WAITING tells no listener; it only shows the dialog.
            case TYPE_WAITING:
                if (getMode() != 1) {
                    payDialog.show();
                }
                break;
            case TYPE_RESULT_PENDING:
                if (listener != null) {
                    listener.onPayFailed(TYPE_RESULT_PENDING);
                }
                if (getMode() != 1) {
                    payDialog.show();
                }
                break;
            default:
                break;
        }
        // Status goes only into a dialog that is showing. In mode 1 that happens only if
        // showDialog was called, and an unknown type still updates an open dialog. Example:
        // dispatchPay(2, "x", "") in mode 0 calls onPayFailed(2), shows the dialog, then calls
        // updateStatus(2, "x", "").
        if (payDialog.isShowing()) {
            payDialog.updateStatus(type, message, payType);
        }
    }

    public void showDialog(){
        if (payDialog != null){
            payDialog.show();
        }
    }

    public void dismissDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }


    public void checkOrder() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: after type 1, 3 or 4 the pay data is reloaded. After TYPE_ERROR (2) a toast
        // says no order was found. After 0 or the initial -1 nothing happens.
        if (currentType != TYPE_ERROR && currentType > 0) {
            activity.loadPayData();
        } else if (currentType == TYPE_ERROR) {
            activity.showToast2("未获取到订单，请重新支付");
        }
    }

    public void notifyPayFinished() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.loadPayWay();
    }

    public void setResultOk() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        resultOk = true;
        // This class only ever sets resultOk to true, so once set it stays set for the
        // controller's lifetime.
        activity.setResult(291);
    }

    public void postPayEvent() {
        if (activity == null) {
            return;
        }
        // The event is posted at once. The return-info reset runs 300 ms later on a Handler built
        // on the calling thread, which must have a Looper.
        EventBus.getDefault().post(new PayEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have closed during the delay. Return codes 1 and 2 both reset
                // the return info; any other code leaves it alone.
                if (!activity.isFinishing()) {
                    switch (activity.getReturnCode()) {
                        case 1:
                            activity.resetReturnInfo();
                            break;
                        case 2:
                            activity.resetReturnInfo();
                            break;
                        default:
                            break;
                    }
                }
            }
        }, 300);
    }

    public void setListener(PayStateListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
