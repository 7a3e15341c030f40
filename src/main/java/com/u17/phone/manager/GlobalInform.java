/*
 * Shows error notices, such as a failed comment or reply, as a popup under the custom action bar
 * view of the active screen. Each notice is first posted through a Handler created with the
 * singleton, so it is displayed on that thread's looper. Tapping the notice dismisses it and runs
 * its retry callback, while the close icon only dismisses it. When there is no action bar view, a
 * toast is shown instead, and a single PopupWindow is reused across notices.
 */
package com.u17.phone.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.phone.ui.BaseActivity;

public class GlobalInform {

    private static GlobalInform instance;

    private GlobalInform() {
    }

    public static GlobalInform getInstance() {
        if (instance == null) {
            instance = new GlobalInform();
        }
        return instance;
    }

    public static final int WHAT_COMMENT_ERROR = 101;
    public static final int WHAT_REPLY_ERROR = 102;

    public static final String ALERT_INFO_COMMENT_ERROR = "评论发送失败，点击重试。";
    public static final String ALERT_INFO_REPLY_ERROR = "回复发送失败，点击重试。";

    PopupWindow mPopupWindow;

    /**
     * Only WHAT_COMMENT_ERROR and WHAT_REPLY_ERROR lead to a display; other what values are
     * ignored. recycle is called on every notice once it has been handled.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Inform inform = (Inform) msg.obj;
            switch (inform.what) {
                case WHAT_COMMENT_ERROR:
                case WHAT_REPLY_ERROR:
                    handleCommentInform(inform);
                    break;

                default:
                    break;
            }
            inform.recycle();
        }
    };


    public void showInform(Inform inform) {
        Message msg = Message.obtain();
        msg.obj = inform;
        mHandler.sendMessage(msg);
    }

    /**
     * Prefers the notice's own activity while it is active, and otherwise the top of Activitystack
     * if that is an active BaseActivity. A null result means nothing is shown.
     */
    private BaseActivity getCurrentAct(Inform inform) {
        BaseActivity baseAct = null;
        if (inform.act != null && inform.act.isActive()) {
            baseAct = inform.act;
        } else {
            Activity curAct = Activitystack.getInstance().currentActivity();
            if (curAct instanceof BaseActivity && ((BaseActivity) curAct).isActive()) {
                baseAct = (BaseActivity) curAct;
            }
        }
        return baseAct;
    }

    final void handleCommentInform(final Inform inform) {
        BaseActivity curAct = getCurrentAct(inform);
        if (curAct != null) {
            View anchor = getActionBarView(curAct);
            if (anchor == null) {
                curAct.showToast(inform.alertInfo);
            } else {
                View v = View.inflate(curAct, R.layout.ui_global_inform, null);
                TextView tvMsg = (TextView) v.findViewById(R.id.tv_notice_msg);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        inform.callback.run();
                    }
                });
                v.findViewById(R.id.iv_notice_dismiss).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                tvMsg.setText(inform.alertInfo);
                initPopupWindow(curAct, anchor);
                mPopupWindow.setContentView(v);
                mPopupWindow.showAsDropDown(anchor);
            }
        }
    }

    String tag = "GlobalInform";

    /**
     * Any exception while reading the action bar, such as a missing support action bar, is printed
     * and yields null, which leads to the toast path.
     */
    private View getActionBarView(BaseActivity curAct) {
        View v = null;
        try {
            v = curAct.getSupportActionBar().getCustomView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * The popup is built on first use with the first anchor's width and a 40 dp height. Later
     * calls only dismiss a popup that is showing, so the size and context stay those of the first
     * screen.
     */
    private void initPopupWindow(Context context, View anchor) {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(context);
            mPopupWindow.setWidth(anchor.getWidth());
            mPopupWindow.setHeight(ContextUtil.getDipValue(context, 40));
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        } else {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

}
