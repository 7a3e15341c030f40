/*
 * Holds a module header: icon, title, subtitle, colour string, background cover, and an argument
 * name with an int value, plus a canMore flag. canMore is the only field with a setter, so a
 * caller can turn it on or off.
 */
package com.u17.loader.entitys;

public class CommonModuleInfo {
    private boolean canMore;
    private String icon;
    private String title;
    private String color;
    private String argName;
    private int argValue;
    private String subTitle;
    private String bgCover;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanMore() {
        return canMore;
    }

    public String getColor() {
        return color;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBgCover() {
        return bgCover;
    }

    public void setCanMore(boolean canMore) {
        this.canMore = canMore;
    }
}
