/*
 * Maps the chosen duration radio button on BecomeVipActivity to the month count in the input
 * field.
 */
package com.u17.phone.ui;

import android.widget.RadioGroup;

/** 选择时长：包月填 1，包年填 12，自定义时让输入框取得焦点自己填（输入框的变化会更新价格） */
class UseTimeListener implements RadioGroup.OnCheckedChangeListener {

    private final BecomeVipActivity activity;

    UseTimeListener(BecomeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.monthRadio.getId()) {
            activity.inputEdit.setText("1");
        } else if (checkedId == activity.yearRadio.getId()) {
            activity.inputEdit.setText("12");
        } else if (checkedId == activity.customRadio.getId()) {
            activity.inputEdit.requestFocus();
            // A custom length keeps the current text and puts the cursor at its end, so typing
            // continues it; the month and year choices overwrite the field.
            activity.inputEdit.setSelection(activity.inputEdit.getText().length());
        }
    }
}
