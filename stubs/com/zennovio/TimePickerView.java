// Stand-in for Android-PickerView's time picker (com.zennovio.TimePickerView): its kinds of picker, which say which
// wheels a WheelTime shows.
package com.zennovio;

public class TimePickerView {

    public enum Type {
        ALL,
        YEAR_MONTH_DAY,
        HOURS_MINS,
        MONTH_DAY_HOUR_MIN,
        YEAR_MONTH
    }

    private TimePickerView() {
    }
}
