/*
 * Holds one ordinary comic cell of a sectioned subscription list: cover URLs, comic id and name, a
 * column-adjusted position and the section's argName and argValue it belongs to. Gson fills the
 * JSON-backed fields through the no-arg constructor, which first presets the three-per-row UI type
 * and the comic-detail action. SubscribeNewListItem.handCustomUiType then sets position, the
 * belong fields, decoration, UI type and action type.
 */
package com.u17.loader.entitys;

/**
 * <pre>
 *     desc   : 分段列表一般漫画类型
 * </pre>
 */

public class SubscribeDividedItem_normal extends SubscribeDividedItem{

    //图片地址
    private String cover = "";
    //漫画ID
    private int comicId;
    //漫画名称
    private String name = "";

    /**
     * These three covers have no setters and no default, so unlike cover they stay null when the
     * JSON lacks them; callers of their getters must handle null.
     */
    private String xxxHighCover;
    private String xHighCover;
    private String highCover;

    //分饰漫画的位置（从0开始）
    private int position = -1;
    //列表分类的名称
    private String belongArgName = "";
    //列表分类的值
    private int belongArgValue;
    //icon图标
    private int iconResId;
    //更新类型
    private int updateType;
    //更新类型的图标
    private String updateTypeIcon;

    /**
     * Gson calls this no-arg constructor, so deserialized items start with these types. position
     * stays at -1 until handCustomUiType places the item.
     */
    public SubscribeDividedItem_normal() {
        setDividedUIType(DIVIDEDUITYPE_NORMAL_3);
        setDividedActionType(DIVIDEDACTIONTYPE_COMICDETAIL);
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBelongArgName() {
        return belongArgName;
    }

    public void setBelongArgName(String belongArgName) {
        this.belongArgName = belongArgName;
    }

    public int getBelongArgValue() {
        return belongArgValue;
    }

    public void setBelongArgValue(int belongArgValue) {
        this.belongArgValue = belongArgValue;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public void setUpdateTypeIcon(String updateTypeIcon) {
        this.updateTypeIcon = updateTypeIcon;
    }
}
