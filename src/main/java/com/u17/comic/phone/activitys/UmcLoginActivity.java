/*
 * Shows a grid of login choices and sends each tap to a login path. onCreate builds the platform
 * helper and the login listener, fills items from the fixed label, icon and id arrays, with any
 * LoginOptions entries placed in front, and hands the list to MineItemAdapter in a four-column
 * grid. onClick switches on the view id, which covers the backdrop, the cancel text and the item
 * ids. Fixed platforms go to loginManager.loginByPlatform, one retired choice shows a notice, and
 * any other id goes to umcManager or out as an EventBus UmcLoginEvent. Activity results are passed
 * to loginManager so that platform logins can complete.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.MineItemAdapter;

import app.session.LoginView;
import app.session.ThirdPartyLoginHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.EmptyLoginListener;
import com.u17.comic.phone.LoginOptions;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.configs.CollectionUtils;
import com.u17.loader.entitys.MineItemEntity;
import com.u17.utils.event.UmcLoginEvent;

import com.u17.commonui.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 第三方登录选择界面
 */
public class UmcLoginActivity extends BaseActivity implements View.OnClickListener,LoginView{

    private View rootView;
    private TextView cancelView;
    private RecyclerView loginList;
    private MineItemAdapter adapter;
    private ArrayList<MineItemEntity> items;

    /**
     * labels, icons and ids are parallel arrays, so index i of each describes one entry. initItems
     * loops over labels.length and reads the other two arrays with the same index, so all three
     * must have the same length.
     */
    private String labels[] = {"密码","短信","微信", "QQ", "微博", "盛大"};
    private int icons[] = {R.mipmap.icon_login_account, R.mipmap.icon_login_verify_code, R.mipmap.icon_login_weixin, R.mipmap.icon_login_qq, R.mipmap.icon_login_sina, R.mipmap.icon_login_sd};
    private int ids[] = {R.id.id_login_account,R.id.id_login_verify_code,R.id.id_login_weixin, R.id.id_login_qq, R.id.id_login_sina, R.id.id_login_sd};

    private ThirdPartyLoginHelper loginManager;
    private EmptyLoginListener umcManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is created before setContentView and the helper, so both exist before any
        // tap can reach onClick.
        umcManager = new EmptyLoginListener(this);
        setContentView(R.layout.activity_umc_login);
        loginManager = new ThirdPartyLoginHelper(this);
        // initSdk runs before the list is built or shown, so the SDK is ready before a tap can
        // reach loginByPlatform.
        loginManager.initSdk();
        initItems();
        initViews();
        bindListeners();
    }

    private void initItems(){
        items = new ArrayList<>();
        // The merge must run before the loop, because the loop reads the arrays that
        // mergeExtraItems replaces.
        mergeExtraItems();
        for (int i = 0; i < labels.length; i++) {
            MineItemEntity item = new MineItemEntity(labels[i], icons[i], ids[i]);
            items.add(item);
        }
    }

    /**
     * 处理扩展列表数据，当存在扩展数据时，将标记添加到列表最前方
     */
    private void mergeExtraItems(){
        String[] extraLabels = LoginOptions.LOGIN_LABELS;
        int[] extraIcons = LoginOptions.LOGIN_ICONS;
        int[] extraIds = LoginOptions.LOGIN_IDS;

        // If there are no extra labels, the arrays stay as they are and the list has the six fixed
        // entries. Extra icons and ids are read with the same index as the labels, so LOGIN_ICONS
        // and LOGIN_IDS need at least as many entries as LOGIN_LABELS.
        if(!CollectionUtils.isEmpty(extraLabels)){
            int oldSize = labels.length;
            int newSize = oldSize + extraLabels.length;

            String[] tmpLabels = new String[newSize];
            int[] tmpIcons = new int[newSize];
            int[] tmpIds = new int[newSize];

            // For example, with two extras newSize is 6 + 2 = 8: indexes 0 and 1 take the extras,
            // and indexes 2 to 7 take fixed entries 0 to 5, so "密码" ends up at index 2.
            for (int i = 0; i < newSize; ++i) {
                if(i < extraLabels.length){
                    tmpLabels[i] = extraLabels[i];
                    tmpIcons[i] = extraIcons[i];
                    tmpIds[i] = extraIds[i];
                }else{
                    tmpLabels[i] = labels[i - extraLabels.length];
                    tmpIcons[i] = icons[i - extraIcons.length];
                    tmpIds[i] = ids[i - extraIds.length];
                }
            }
            // The fields are replaced, not extended. A second call would prepend the extras again,
            // and only initItems calls this, once per onCreate.
            labels = tmpLabels;
            icons = tmpIcons;
            ids = tmpIds;
        }
    }
    private void initViews(){
        rootView = findViewById(R.id.view);
        cancelView = (TextView)findViewById(R.id.tv_login_dialog_cancel);

        loginList = (RecyclerView)findViewById(R.id.rv_login);
        // With four columns, the six fixed entries fill one row of four and a second row of two.
        final GridLayoutManager manager = new GridLayoutManager(this,4);
        loginList.setLayoutManager(manager);
        adapter = new MineItemAdapter(this,items,this);
        loginList.setAdapter(adapter);
    }

    private void bindListeners(){
        rootView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.view:
                finish();
                break;
            case R.id.tv_login_dialog_cancel:
                finish();
                break;
            case R.id.id_login_qq:
                loginManager.loginByPlatform("qq");
                break;
            case R.id.id_login_sd:
                // This choice no longer logs in. It shows a one-button notice that tells the user
                // where to get help.
                AlertDialog dialog = DialogUtils.createDialog(getContext(),"目前已不再支持盛大登录联系在线客服进行帐号绑定\n点击我的-帮助中心-在线客服",
                        "确定",null);
                dialog.show();
                // VdsAgent is told about the shown dialog only when isRightClass matches one of
                // the listed target types. handled stops the later checks once one has matched.
                boolean handled = false;
                if (VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) dialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V",
                        "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("android/support/v7/app/AlertDialog", "show", "()V",
                        "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
                break;
            case R.id.id_login_sina:
                loginManager.loginByPlatform("sina");
                break;
            case R.id.id_login_weixin:
                loginManager.loginByPlatform("weixin");
                break;
            // This branch gets every id not matched above. That includes the password and SMS
            // entries and any ids from LoginOptions.
            default:
                // When umcManager supports it, the id and the helper go straight to
                // onLoginSuccess. Otherwise the id is posted as a UmcLoginEvent for subscribers.
                if(umcManager.isSupported()){
                    umcManager.onLoginSuccess(loginManager,view.getId());
                }else{
                    EventBus.getDefault().post(new UmcLoginEvent(view.getId()));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and then still passes the key to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, UmcLoginActivity.class);
        // NEW_TASK lets start be called from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called here, so results reach loginManager only.
        loginManager.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onLogout runs on every destroy, whether or not a login happened.
        umcManager.onLogout();
    }

    @Override
    public void showTip(String message) {
    }

    public boolean isViewFinishing() {
        /**
         * 返回当前登录页面已经关闭
         */
        return isFinishing();
    }

    @Override
    public Activity getContext() {
        // Returns the activity itself. onClick uses it as the context for the notice dialog.
        return this;
    }
}
