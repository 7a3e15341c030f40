/*
 * Read-only day count with no setter, so it stays 0 unless set by reflection.
 */
package com.u17.models;

public class FrozenDayData {

    private int day;

    public int getDay() {
        return day;
    }
}
