/*
 * Mutable int box whose public value field can be updated through a shared reference.
 */
package com.u17.utils;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
