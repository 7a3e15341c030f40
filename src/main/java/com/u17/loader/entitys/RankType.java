/*
 * Groups a title, a default value string, an int val and a list of RankingKeyValueEntity options.
 * With no setters here, an unset list reads as null, not as an empty list.
 */
package com.u17.loader.entitys;

import java.util.List;

public class RankType {
    private int val;
    private List<RankingKeyValueEntity> rankOptionList;
    private String defaultValue;
    private String title;

    public int getVal() {
        return val;
    }

    public List<RankingKeyValueEntity> getRankOptionList() {
        return rankOptionList;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getTitle() {
        return title;
    }
}
