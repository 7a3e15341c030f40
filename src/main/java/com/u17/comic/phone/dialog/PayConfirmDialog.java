package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.other.OnSimpleClickListener;
import com.u17.commonui.U17DialogBase;

/**
 * 支付确认对话框(底部弹出)。
 * 带价格时是打赏月票的确认：确定后交给宿主(实现 OnSimpleClickListener)去扣妖气币，成功后由宿主关闭；
 * 不带价格时是取消妖气币自动续费的确认：确定交给 setOnConfirmListener 的监听。取消只关闭对话框。
 */
public class PayConfirmDialog extends U17DialogBase {

    private int ticketPrice = -1;
    private View.OnClickListener confirmListener;
    private OnSimpleClickListener simpleClickListener;

    private TextView messageView;
    private TextView enterView;
    private TextView cancelView;

    public PayConfirmDialog(Context context) {
        super(context);
    }

    public PayConfirmDialog(Context context, int ticketPrice) {
        super(context);
        this.ticketPrice = ticketPrice;
        if (context instanceof OnSimpleClickListener) {
            simpleClickListener = (OnSimpleClickListener) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_exit);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        messageView = (TextView) findViewById(R.id.tvComicStatus);
        enterView = (TextView) findViewById(R.id.tvEnter);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        enterView.setText("确定");
        cancelView.setText("取消");
        enterView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        showMessage();
    }

    private void showMessage() {
        if (messageView == null) {
            return;
        }
        if (ticketPrice >= 0) {
            messageView.setText("打赏月票需要" + ticketPrice + "妖气币，确定打赏吗？");
        } else {
            messageView.setText("确定取消妖气币自动续费吗？");
        }
    }

    /** 价格随选择变化，每次显示前重设 */
    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
        showMessage();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvEnter) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else if (simpleClickListener != null) {
                simpleClickListener.onSimpleClick();
            }
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    /** 宿主销毁时调用：关闭对话框并放开宿主 */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
        simpleClickListener = null;
        confirmListener = null;
    }
}
