// Stand-in for Android-PickerView's wheel callback (com.zennovio.listener.OnItemSelectedListener).
package com.zennovio.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
