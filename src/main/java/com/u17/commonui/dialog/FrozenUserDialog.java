/*
 * Dialog telling the user the account is frozen, with an OK button that only dismisses it.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.commonui.R;

public class FrozenUserDialog extends BottomTopBaseCustomDialog {

    private TextView confirmButton;
    private TextView tipView;
    /**
     * -1 means no day count was given and picks the first message; any other value is formatted
     * into the second.
     */
    private int freezeDays = -1;

    public FrozenUserDialog(Context context) {
        super(context, 1);
        this.context = context;
    }

    public FrozenUserDialog(Context context, int leftDays) {
        super(context, 1);
        this.context = context;
        this.freezeDays = leftDays;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_freeze_user_info, parent, false);
        confirmButton = (TextView) contentView.findViewById(R.id.id_update_info_ok);
        tipView = (TextView) contentView.findViewById(R.id.id_freeze_tip);
        // With freezeDays 3, the second string resource is formatted with "3". Either result is
        // parsed as HTML, so the resources may carry markup.
        String string = freezeDays == -1 ? getContext().getResources().getString(R.string.freeze_user_info_1) :
                String.format(getContext().getResources().getString(R.string.freeze_user_info_2), freezeDays + "");
        tipView.setText(Html.fromHtml(string));
        return contentView;
    }

    /**
     * Uses the confirmButton found in createContentView, so it must be called after that method.
     */
    @Override
    public void onLayoutReady() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
