/*
 * Holds the ranking's default period, stored as a string, and its default type, stored as an int,
 * with plain getters and setters.
 */
package com.u17.loader.entitys;

public class RankingDefaultParamsEntity {

    private String defaultPeriod;
    private int defaultType;

    public String getDefaultPeriod() {
        return defaultPeriod;
    }

    public void setDefaultPeriod(String defaultPeriod) {
        this.defaultPeriod = defaultPeriod;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

}
