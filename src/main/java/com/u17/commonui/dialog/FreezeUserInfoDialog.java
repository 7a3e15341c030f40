/*
 * Slide dialog showing an account-freeze tip from a string resource rendered as HTML, with an OK
 * button that only dismisses it. createContentView inflates dialog_freeze_user_info, keeps the
 * button and tip views and picks the text, and initViews wires the button. freezeLevel chooses
 * between the fixed text and a formatted one.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;

/**
 * @description：用户冻结信息的提示弹窗
 */
public class FreezeUserInfoDialog extends SlideDialog {

    private TextView okButton;
    private TextView tipView;

    //填入提示文案的数值，为-1时使用默认文案
    private int freezeLevel = -1;



    public FreezeUserInfoDialog(Context context) {
        super(context, 1);
        this.context = context;
    }

    public FreezeUserInfoDialog(Context context, int freezeLevel) {
        super(context, 1);
        this.context = context;
        this.freezeLevel = freezeLevel;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply while the
        // caller adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_freeze_user_info, parent, false);
        okButton = (TextView) view.findViewById(R.id.id_update_info_ok);
        tipView = (TextView) view.findViewById(R.id.id_freeze_tip);

        String tip = "";
        // With -1 the fixed text freeze_user_info_1 is used. Any other value fills
        // freeze_user_info_2 with the level as its one string argument; for example, 3 is passed
        // as "3".
        if (freezeLevel == -1) {
            tip = getContext().getResources().getString(R.string.freeze_user_info_1);
        } else {
            tip = String.format(getContext().getResources().getString(R.string.freeze_user_info_2), "" + freezeLevel);
        }
        tipView.setText(Html.fromHtml(tip));
        return view;
    }

    /**
     * okButton is assigned in createContentView, so this needs that call to have run first.
     */
    @Override
    public void initViews() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }
}
