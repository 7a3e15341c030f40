/*
 * Pairs a display name with an int argVal; both are read-only here.
 */
package com.u17.loader.entitys;

public class RankingKeyValueEntity {
    private String name;
    private int argVal;

    public String getName() {
        return name;
    }

    public int getArgVal() {
        return argVal;
    }
}
