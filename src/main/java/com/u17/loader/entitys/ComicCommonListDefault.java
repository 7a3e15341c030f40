/*
 * Carries defaults for a common comic list: a default selection value, an int argument and a tag
 * type string, all read-only.
 */
package com.u17.loader.entitys;

public class ComicCommonListDefault {
    private int defaultSelection;
    private int defaultArgCon;
    private String defaultConTagType;

    public int getDefaultSelection() {
        return defaultSelection;
    }

    public int getDefaultArgCon() {
        return defaultArgCon;
    }

    public String getDefaultConTagType() {
        return defaultConTagType;
    }
}
