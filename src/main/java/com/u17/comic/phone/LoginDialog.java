/*
 * Bottom sheet that offers login methods in a four-column grid. Options live in three parallel
 * arrays of labels, icons and ids. The three-argument constructor merges external options from
 * LoginOptions in front of them, filters them into items and passes those, with the click
 * listener, to MineItemAdapter. selectType later rebuilds the list without one method and hands it
 * to the adapter.
 */
package com.u17.comic.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.adapter.MineItemAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.CarrierAuthManager;
import com.u17.commonui.BaseActivity;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.MineItemEntity;

import java.util.ArrayList;

public class LoginDialog extends BottomSheetDialog{
    /**
     * Type codes for selectType; TYPE_SD has no case there and is mapped through the login
     * listener instead.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_VERIFY_CODE = 2;
    public static final int TYPE_WEIXIN = 3;
    public static final int TYPE_QQ  = 4;
    public static final int TYPE_SINA = 5;
    public static final int TYPE_SD = 6;
    public static final int TYPE_ALL = 7;

    private RecyclerView recyclerView;
    private MineItemAdapter adapter;

    private ArrayList<MineItemEntity> items;
    private String[] labels = new String[]{"密码","一键登录","短信" , "微信", "QQ", "微博", "盛大"};
    private int[] iconResIds = new int[]{
            R.mipmap.icon_login_account,
            R.mipmap.icon_login_mobile,
            R.mipmap.icon_login_verify_code,
            R.mipmap.icon_login_weixin,
            R.mipmap.icon_login_qq,
            R.mipmap.icon_login_sina,
            R.mipmap.icon_login_sd
    };
    private int[] itemIds = new int[] {
            R.id.id_login_account,
            R.id.id_login_mobile,
            R.id.id_login_verify_code,
            R.id.id_login_weixin,
            R.id.id_login_qq,
            R.id.id_login_sina,
            R.id.id_login_sd
    };


    /**
     * Set only by the three-argument constructor; under any other constructor it stays null, so
     * show never displays the dialog.
     */
    private Context context;
    private EmptyLoginListener loginListener;
    private View.OnClickListener clickListener;
    private TextView cancelButton;

    public LoginDialog(@NonNull Context context) {
        super(context);
    }

    public LoginDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public LoginDialog(Context context, View.OnClickListener clickListener, EmptyLoginListener loginListener){
        super(context);
        this.context = context;
        this.loginListener = loginListener;
        this.clickListener = clickListener;
        initLayout();
    }

    protected LoginDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Order matters: items must exist before initRecycler gives them to the adapter, and
     * initRecycler finds cancelButton, which bindCancel then uses.
     */
    private void initLayout(){
        setContentView(R.layout.layout_third_login);
        fillItems(-1);
        initRecycler();
        bindCancel();
    }

    /**
     * Skips the option whose id equals excludeId, and also the one-click mobile option whenever
     * CarrierAuthManager's mobileLoginFlag is 0 or less; with no external options and that flag at
     * 0, the seven built-ins become six.
     */
    private void fillItems(int excludeId){
        // initLayout passes -1, so the external options are merged on this first build.
        if (excludeId == -1){
            mergeExtraItems();
        }
        items = new ArrayList<>();
        for (int i = 0; i < labels.length ; i++) {
            if (excludeId == itemIds[i] || (CarrierAuthManager.getInstance(getContext()).mobileLoginFlag <= 0 && itemIds[i] == R.id.id_login_mobile)){
                continue;
            }
            MineItemEntity item = new MineItemEntity(labels[i], iconResIds[i], itemIds[i]);
            items.add(item);
        }
    }

    /**
     * Puts the LoginOptions entries ahead of the built-ins when LOGIN_LABELS is not empty, then
     * replaces the three fields with the merged arrays. With two external options the arrays grow
     * to 9: indexes 0 and 1 hold the external entries, and 2 to 8 hold built-in entries 0 to 6.
     */
    private void mergeExtraItems(){
        String[] loginNames = LoginOptions.LOGIN_LABELS;
        int[] loginIcons = LoginOptions.LOGIN_ICONS;
        int[] loginIds = LoginOptions.LOGIN_IDS;
        if (!CommonUtil.isEmptyStringArray(loginNames)){

            String[] mergedNames = new String[loginNames.length + labels.length];
            int[] mergedIds = new int[loginNames.length + labels.length];
            int[] mergedIcons = new int[loginNames.length + labels.length];
            for (int i = 0; i < mergedNames.length; i++) {
                if (i < loginNames.length){
                    //前半部分给外部登陆
                    mergedNames[i] = loginNames[i];
                    mergedIcons[i] = loginIcons[i];
                    mergedIds[i] = loginIds[i];
                }else{
                    //后半部分给自己的登陆
                    mergedNames[i] = labels[i-loginNames.length];
                    mergedIcons[i] = iconResIds[i-loginIcons.length];
                    mergedIds[i] = itemIds[i - loginIds.length];
                }
            }
            labels = mergedNames;
            iconResIds = mergedIcons;
            itemIds = mergedIds;
        }
    }

    /**
     * The cancel text closes the dialog through the overridden dismiss, after notifying VdsAgent
     * of the click.
     */
    private void bindCancel(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                LoginDialog.this.dismiss();
            }
        });
    }

    private void initRecycler(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_login);
        // Four columns, so six items lay out as one row of four and one row of two.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MineItemAdapter(getContext(), items, clickListener);
        recyclerView.setAdapter(adapter);
        cancelButton = (TextView) findViewById(R.id.tv_login_dialog_cancel);
    }



    /**
     * TYPE_ALL passes 0 instead of an option id. Types without a case, such as TYPE_SD, take their
     * id from loginListener.mapTypeToId, which EmptyLoginListener answers with 0.
     */
    public void selectType(int type){
        switch (type){
            case TYPE_ACCOUNT:
                fillItems(R.id.id_login_account);
                break;
            case TYPE_MOBILE:
                fillItems(R.id.id_login_mobile);
                break;
            case  TYPE_VERIFY_CODE:
                fillItems(R.id.id_login_verify_code);
                break;
            case TYPE_WEIXIN:
                fillItems(R.id.id_login_weixin);
                break;
            case TYPE_QQ:
                fillItems(R.id.id_login_qq);
                break;
            case TYPE_SINA:
                fillItems(R.id.id_login_sina);
                break;
            case TYPE_ALL:
                fillItems(0);
                break;
                default:
                    fillItems(loginListener.mapTypeToId(type));
                    break;
        }
        adapter.setItems(items);
    }

    /**
     * Shows only when context is a BaseActivity that is not finishing, and otherwise ignores the
     * call; VdsAgent.showDialog is told once the dialog is up.
     */
    @Override
    public void show() {
        if (context instanceof BaseActivity && !(((BaseActivity) context).isFinishing())){
            super.show();
            VdsAgent.showDialog((Dialog) this);
        }
    }

    /**
     * Uses the same activity check as show, plus isShowing, so dismissing a hidden dialog or one
     * whose activity is finishing has no effect.
     */
    @Override
    public void dismiss() {
        if (context instanceof BaseActivity && !(((BaseActivity) context).isFinishing())){
            if (isShowing())
            super.dismiss();
        }
    }

}
