/*
 * A top-grid cell tagged TYPETOPITEM on construction. It carries cover URLs in three sizes and a
 * nested "extra" object holding a title and a tab list. Its UI weight falls back to 3 when the
 * response omits it.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class ClassifyGridItemTop extends ClassifyGridItem implements Cloneable {

    private String highCover;
    private String xHighCover;
    private String xxxHighCover;


    /**
     * Keeps 3 unless the JSON has "uiWeight", because Gson builds the object through the no-arg
     * constructor, which runs this initializer.
     */
    private int uiWeight = 3;

    @SerializedName("extra")
    private ClassifyGridItemTopExtra classifyGridItemTopExtra;

    public ClassifyGridItemTop() {
        setType(ClassifyGridItem.TYPETOPITEM);
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public ClassifyGridItemTopExtra getClassifyGridItemTopExtra() {
        return classifyGridItemTopExtra;
    }

    public int getUiWeight() {
        return uiWeight;
    }
}
