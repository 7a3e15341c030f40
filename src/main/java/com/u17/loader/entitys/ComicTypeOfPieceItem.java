/*
 * Holds one block entry of a comic list with covers at several resolutions, a description, a grade
 * and a name. Its fields have no setters except xxxHighCover, so reflection-based parsing fills
 * them.
 */
package com.u17.loader.entitys;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 描述多个漫画块的类
 */
@SuppressFBWarnings(value = "UWF_UNWRITTEN_FIELD")
public class ComicTypeOfPieceItem extends ComicListItem {

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public void setXxxHighCover(String xxxHighCover) {
        this.xxxHighCover = xxxHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    /**
     * Declared after the getters above; field order has no effect on parsing or access.
     */
    private String xxxHighCover;
    private String xHighCover;
    private String highCover;
    private String cover;
    private String description;
    private String grade;
    private String name;

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

}
