/*
 * Mutable int box, so callers can share and update one value.
 */
package com.u17.phone.read.core;

/**
 * 整数Holder
 */
public class IntHolder{
    public int value;

    public IntHolder(int value){
        this.value = value;
    }
}
