/*
 * Holds a column's title, a selection flag, and an argument name and value. argName and argValue
 * can be set but have no getters here.
 */
package com.u17.loader.entitys;

public class BoutiqueColumnItem {
    /**
     * This stays false until setSelect is called.
     */
    private boolean select;
    private String argName;
    private int argValue;
    private String title;

    public boolean isSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
