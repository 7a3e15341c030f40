/*
 * Tells the user no ticket was obtained and offers one action that closes the dialog and then
 * routes to login or payment. A close icon only dismisses.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.configs.UserManager;

public class NoTicketDialog extends BaseDialog {

    public NoTicketDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
    }

    private void inflateLayout(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_get_ticket,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        bindViews(view);
    }

    private void bindViews(View view){
        view.findViewById(R.id.tv_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before navigating, in both branches.
                dismissDialog();
                // With no signed-in user, login starts from the owner activity; otherwise the pay
                // screen opens with ui_tag 0 and an empty from value.
                if(UserManager.getCurrentUser() == null){
                    LoginActivity.startLogin(getOwnerActivity());
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("ui_tag",0);
                    bundle.putString("from","");
                    BasePayActivity.startPayWithBundle(getContext(),bundle);
                }
            }
        });


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog();
            }
        });
    }
}
