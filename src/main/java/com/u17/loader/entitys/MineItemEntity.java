/*
 * Describes one menu entry: a title, an id, an icon given either as a resource int or as a URL,
 * and a point flag that can be toggled after construction.
 */
package com.u17.loader.entitys;

public class MineItemEntity {
    private boolean hasPoint;
    private String name;
    private int iconRes;
    private int id;
    private String iconUrl;

    /**
     * The no-argument form leaves name and iconUrl null, and iconRes and id at 0.
     */
    public MineItemEntity() {
    }

    /**
     * 本地菜单项：标题、图标资源和菜单id
     */
    public MineItemEntity(String name, int iconRes, int id) {
        this.name = name;
        this.iconRes = iconRes;
        this.id = id;
    }

    /**
     * 广告菜单项：图标取网络地址，iconRes 传 -1
     */
    public MineItemEntity(String name, String iconUrl, int iconRes, int id) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.iconRes = iconRes;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * This is the only mutable field, and both argument constructors leave it false until
     * setHasPoint is called.
     */
    public boolean isHasPoint() {
        return hasPoint;
    }

    public void setHasPoint(boolean hasPoint) {
        this.hasPoint = hasPoint;
    }
}
