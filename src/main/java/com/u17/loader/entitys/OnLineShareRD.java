/*
 * Carries a single read-only count of new shares, filled by reflective parsing.
 */
package com.u17.loader.entitys;

public class OnLineShareRD {

    private int newShareCount;

    public int getNewShareCount() {
        return newShareCount;
    }

}
