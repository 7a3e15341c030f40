// Stand-in for Android-PickerView's wheel data contract (com.zennovio.adapter.WheelAdapter).
package com.zennovio.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
