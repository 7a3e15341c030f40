/*
 * Base for the app's activities. onCreate registers the activity with the application, takes the
 * shared image fetcher and hides the action bar when useCustomLayout is false. If getLayoutId is
 * nonzero, it sets that layout and runs initViews, initData and bindListeners in that order. The
 * lifecycle callbacks keep the active and foreground flags and the application's foreground flag
 * in step. onDestroy dismisses the progress dialog, unregisters the download receiver and pops the
 * activity. The class also provides custom action bar helpers, a toast and dialog, and the pay
 * flow that ends in onPayResult.
 */
package com.u17.phone.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.receiver.ComicLoadReceiver;

/**
 * 旧版所有页面的基类：
 * onCreate 中设置 getLayoutId() 的布局，再依次调用 initViews()、initData()、bindListeners()；
 * 提供自定义ActionBar（返回、标题、右侧按钮）、进度框、Toast，以及下载广播的监听。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created during field initialisation, so the handler binds to the thread that constructs the
     * activity, which is the main thread.
     */
    protected Handler handler = new Handler();
    /** 图片加载器，由 application 提供 */
    public ImageFetcher imageFetcher;

    /** 在 onCreate 与 onDestroy 之间为true */
    private boolean active = false;
    /** 在 onResume 与 onPause 之间为true */
    private boolean foreground = false;

    private ProgressDialog progressDialog;
    private ComicLoadReceiver comicLoadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        // Paired with popActivity in onDestroy; the application keeps the activity stack.
        U17Comic.getInstance().pushActivity(this);
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        if (!useCustomLayout() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // A layout id of 0 skips both setContentView and initLayout. Subclasses returning 0 must
        // set their content and call initLayout themselves if they need those hooks.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        // The application-wide flag is overwritten by whichever activity changes state last.
        // Android pauses the old activity before resuming the new one, so the flag ends up true
        // while any page is shown.
        U17Comic.getInstance().isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        U17Comic.getInstance().isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // Cleared first so callbacks arriving during teardown can check isActive and stop.
        active = false;
        dismissProgressDialog();
        // Passing null unregisters the download receiver so it does not outlive the activity.
        setComicLoadListener(null);
        U17Comic.getInstance().popActivity(this);
        super.onDestroy();
    }

    /** 页面的布局，0表示子类自己设置 */
    protected int getLayoutId() {
        return 0;
    }

    /** 是否显示ActionBar（启动页等全屏页面返回false） */
    protected boolean useCustomLayout() {
        return true;
    }

    /** 查找控件 */
    protected void initViews() {
    }

    /** 初始化数据（在查找控件之后、设置监听之前） */
    protected void initData() {
    }

    /** 设置控件的监听 */
    protected void bindListeners() {
    }

    /** 查找控件、初始化数据并设置监听 */
    protected void initLayout() {
        // Order matters: initData may use views found in initViews, and listeners are bound only
        // after the data is in place.
        initViews();
        initData();
        bindListeners();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * 把ActionBar换成自定义的布局（返回、标题、右侧按钮）
     */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.show();
        // The custom layout is inflated only on the first call; later calls reuse the existing
        // view.
        if (actionBar.getCustomView() == null) {
            actionBar.setCustomView(R.layout.ui_action_bar);
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * 清空自定义ActionBar上的标题与按钮
     */
    public void clearTitleBar() {
        View barView = getActionBarView();
        if (barView == null) {
            return;
        }
        ((TextView) barView.findViewById(R.id.id_ation_bar_title_tv)).setText("");
        int[] rightIds = {R.id.id_action_bar_right_tv1, R.id.id_action_bar_right_tv2, R.id.id_action_bar_right_tv3};
        // Each right-hand button loses its text and listener and is hidden, so handlers from an
        // earlier setup do not stay attached.
        for (int id : rightIds) {
            TextView tv = (TextView) barView.findViewById(id);
            tv.setText("");
            tv.setOnClickListener(null);
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置ActionBar的内容
     *
     * @param backText      返回按钮的说明
     * @param title         标题
     * @param rightText     右侧按钮的文字，为空时不显示
     * @param backListener  返回按钮的监听（id：id_action_bar_back_tv）
     * @param rightListener 右侧按钮的监听（id：id_action_bar_right_tv3）
     */
    public void setActionBar(String backText, String title, String rightText,
                             View.OnClickListener backListener, View.OnClickListener rightListener) {
        View barView = getActionBarView();
        if (barView == null) {
            // With no custom view yet, the bar is set up lazily. If the activity has no action bar
            // at all, the call returns silently.
            initActionBar();
            barView = getActionBarView();
            if (barView == null) {
                return;
            }
        }
        View back = barView.findViewById(R.id.id_action_bar_back_tv);
        // The back text is used only as the content description for accessibility; it is not
        // displayed.
        back.setContentDescription(backText);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(backListener);
        TextView titleTv = (TextView) barView.findViewById(R.id.id_ation_bar_title_tv);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        TextView rightTv = (TextView) barView.findViewById(R.id.id_action_bar_right_tv3);
        // A null or empty rightText hides the button and drops its listener, and rightListener is
        // ignored.
        if (TextUtils.isEmpty(rightText)) {
            rightTv.setVisibility(View.GONE);
            rightTv.setOnClickListener(null);
        } else {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(rightText);
            rightTv.setOnClickListener(rightListener);
        }
    }

    /** 点击ActionBar标题时的监听（id：id_ation_bar_title_tv） */
    public void setTitleClickListener(View.OnClickListener listener) {
        View barView = getActionBarView();
        if (barView != null) {
            barView.findViewById(R.id.id_ation_bar_title_tv).setOnClickListener(listener);
        }
    }

    private View getActionBarView() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : actionBar.getCustomView();
    }

    /** 输入法弹出时是否调整页面大小 */
    public void setSoftInputAdjust(boolean adjustResize) {
        // Resize shrinks the window above the keyboard; pan shifts the content instead.
        getWindow().setSoftInputMode(adjustResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /** ActionBar下方是否显示阴影 */
    public void setToolbarShadow(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Converts 4 dp to pixels; for example, a density of 2.0 gives an elevation of 8 px.
            actionBar.setElevation(show ? 4 * getResources().getDisplayMetrics().density : 0);
        }
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示不可取消的进度框
     */
    public void showProgressDialog(String title, String msg) {
        // No dialog is shown on a finishing activity, since its window may already be going away.
        if (isFinishing()) {
            return;
        }
        // One dialog is created and reused. It is not cancelable, so the back key cannot dismiss
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        // Calling again while the dialog is showing only updates its title and message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置下载广播的监听，null时注销接收者
     */
    public void setComicLoadListener(ComicLoadReceiver.ComicLoadListener listener) {
        if (listener == null) {
            // A null listener with no receiver registered is a no-op.
            if (comicLoadReceiver != null) {
                AppUtil.unRegisterLoaderReceiver(U17Comic.getInstance().getBroadcastManager(), this, comicLoadReceiver);
                comicLoadReceiver = null;
            }
            return;
        }
        // The receiver is registered only once; later calls just swap the listener it forwards to.
        if (comicLoadReceiver == null) {
            comicLoadReceiver = new ComicLoadReceiver();
            AppUtil.registerLoaderReceiver(U17Comic.getInstance().getBroadcastManager(), this, comicLoadReceiver);
        }
        comicLoadReceiver.setListener(listener);
    }

    /** 支付的来源（统计用，由打开支付页的 intent 的 "com.u17.comic.paysource" 给出） */
    protected int paySource = 0;

    /** 刷新当前用户的数据（余额、VIP状态等） */
    protected void loadData() {
        // Skips the refresh when nobody is logged in.
        if (U17Comic.getCurrentUser() != null) {
            U17Comic.getInstance().refreshData(true);
        }
    }

    /**
     * 购买：先由服务器生成订单，再交给支付宝支付，结果回到 onPayResult
     *
     * @param productType "coin" 妖气币，"vip" VIP
     * @param count       妖气币数或VIP月数
     * @param amount      金额（元）
     * @param payMethod   支付方式，如 "alipay"
     * @param extra       附加参数
     */
    public void startPay(String productType, int count, double amount, String payMethod, String extra) {
        // The dialog is shown before the order request. PayOrderCallback receives this activity
        // and the pay method to continue the payment.
        showProgressDialog("支付", "正在生成订单...");
        AccountApi.requestPayOrder(new PayOrderCallback(this, payMethod), this, productType, count, amount, payMethod,
                paySource, extra);
    }

    /** 支付结束：提示结果，成功时刷新用户数据 */
    public void onPayResult(boolean success, String message) {
        showToast(message);
        // User data is refreshed only on success; failures just show the message.
        if (success) {
            loadData();
        }
    }

    /** 有应用安装完成 */
    public void onPackageAdded(String packageName) {
    }

    /** 有应用被卸载 */
    public void onPackageRemoved(String packageName) {
    }

    /** 下载状态改变 */
    public void onLoadStateChanged() {
    }
}
