/*
 * A comic cell of the ranking list, laid out three per row. The constructor sets UI type NORMAL_3
 * and action type comic detail. RankNewListItem creates these cells through Gson deserialization
 * and then sets each cell's position, owning group and decoration.
 */
package com.u17.loader.entitys;

/**
 * <p>
 * 功能描述：排行榜列表显示漫画行为
 * <p/>
 */
public class RankDividedItem_normal extends RankDividedItem {

    /**
     * cover, name and belongArgName start as empty strings instead of null. These defaults stay in
     * place when the JSON omits the key, but not when it sends an explicit null.
     */
    private String cover = "";
    private String name = "";
    /**
     * The three larger cover sizes have getters but no setters, so only deserialization fills
     * them.
     */
    private String xxxHighCover;
    private String xHighCover;
    private String highCover;
    private int comicId;
    /**
     * -1 means no position has been set yet. During parsing it becomes the comic's 0-based index
     * in the comics array.
     */
    private int position = -1;
    private int iconResId;
    private String belongArgName = "";//所属的分组标题
    /**
     * This stays at 0 unless the ranking carries a nonempty argName or a positive argValue.
     */
    private int belongArgValue;//所属的分组标题的参数查询值

    public RankDividedItem_normal() {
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
}
