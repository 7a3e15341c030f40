/*
 * Wraps one int status, read through its getter and never set here.
 */
package com.u17.loader.entitys.community;

public class AttentionReturnData {
    private int status;

    public int getStatus() {
        return status;
    }
}
