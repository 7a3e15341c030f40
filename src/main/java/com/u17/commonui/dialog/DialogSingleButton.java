/*
 * Abstract base for a dialog with one button under content that a subclass supplies. onCreate
 * inflates a fixed layout and inserts the subclass view from createContentView at index 0 of the
 * button's parent, above the button. It then sets the button text from getButtonText and routes
 * clicks to onClick2 with getClickData.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.commonui.R;
import com.u17.commonui.callback.U17ClickListener;

public abstract class DialogSingleButton extends U17BaseDialog implements U17ClickListener {

    private LinearLayout buttonContainer;
    private TextView button;

    public DialogSingleButton(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button_bottom);
        findViews();
        addButtonView();
        updateButtonText();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSingleButton.this.onClick2(getClickData());
            }
        });
    }

    /**
     * The subclass view gets the white rounded background resource before it is inserted.
     */
    private void addButtonView() {
        View contentView = createContentView();
        contentView.setBackgroundResource(R.drawable.bg_dialog_white_circle_rect);
        buttonContainer.addView(contentView, 0);
    }

    private void findViews() {
        button = (TextView) findViewById(R.id.tv_dialog_single_button);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_dialog_single_button_parent);
    }

    private void updateButtonText() {
        if (button != null) {
            button.setText(getButtonText());
        }
    }

    /**
     * Lets subclasses re-read getButtonText after their state changes; it does nothing before
     * onCreate has found the button.
     */
    void refresh() {
        updateButtonText();
    }

    protected abstract View createContentView();

    protected abstract String getButtonText();

    protected abstract Object getClickData();

}
