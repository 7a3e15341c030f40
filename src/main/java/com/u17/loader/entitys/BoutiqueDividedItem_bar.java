/*
 * Title-bar row whose constructor turns the section's comic type into both a tap action and a bar
 * layout, so one int from the caller decides whether the bar shows a plain title, a more button,
 * an image, a row of switches or the upcoming style. The remaining fields are filled through
 * setters afterwards; once canEdit and the link fields are set, initSelfBoutiqueColumnItem copies
 * them into a column item for editing. The bar keeps its own position field in place of the base
 * one.
 */
package com.u17.loader.entitys;

/**
 *  @功能描述：精选页面bar样式实体,注意复用规则
 *
 */

public class BoutiqueDividedItem_bar extends BoutiqueDividedItem {
    //----------------------Item_bar实体信息----------------------
    public static final int BOUTIQUEBARUITYPE_NONE =        1;      //纯标题样式
    public static final int BOUTIQUEBARUITYPE_MORE =        2;      //增加了 》 更多的按钮样式
    public static final int BOUTIQUEBARUITYPE_IMAGE =       3;      //增加了带专题图片的样式
    public static final int BOUTIQUEBARUITYPE_SWITCH =      4;      //增加了带一排选项的按钮样式
    public static final int BOUTIQUEBARUITYPE_SWITCHNEW =   5;      //即将上线类型样式
    private int barUiType = BOUTIQUEBARUITYPE_NONE;

    private int comicType;      //当前行漫画类型

    private boolean canEdit;    //是否有编辑按钮
    private boolean isFirst;    //当前栏是否是第一个，如果是的，编辑UI需要特殊处理

    /**
     * The string fields start as empty strings, so their getters return non-null unless a setter
     * is given null.
     */
    private String description = ""; //描述
    private String titleIconUrl = ""; //前边角标，可能会为空
    private String itemTitle = ""; //item标题
    private String argName = ""; //链接名称
    private int argValue;    //链接值
    private int argType;     //链接类型（w3接口上必填参数）

    /**
     * Shadows the private base field; the overrides below route every position read and write on a
     * bar to this one.
     */
    private int position;

    /**
     * Nothing in this class derives it from the link fields; the caller decides it and it stays
     * false otherwise.
     */
    private boolean canMore;    //判断能否“》更多”，如果接口没有返回有效的argType或argName就不予显示，事件也不予跳转

    private BoutiqueColumnItem boutiqueColumnItem;

    /**
     * Each comic type maps to one action and bar style, e.g. 5 or 16 give the special-list action
     * with a more button, 12 gives the upcoming style, and any unlisted value such as 10 or 11
     * falls to the default of no action and a plain title.
     */
    public BoutiqueDividedItem_bar(int comicType){

        this.comicType = comicType;
        setDividedUIType(DIVIDEDUITYPE_BAR);

        //根据漫画类型决定bar的事件类型和UI样式
        switch (comicType){
            case 2:
                setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);
                setBarUiType(BOUTIQUEBARUITYPE_IMAGE);
                break;
            case 3:
            case 4:
            case 7:
            case 8:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                setDividedActionType(DIVIDEDACTIONTYPE_COMICLIST);
                setBarUiType(BOUTIQUEBARUITYPE_MORE);
                break;
            case 5:
            case 16:
                setDividedActionType(DIVIDEDACTIONTYPE_SPECIALLIST);
                setBarUiType(BOUTIQUEBARUITYPE_MORE);
                break;
            case 6:
                setDividedActionType(DIVIDEDACTIONTYPE_SWITCH);
                setBarUiType(BOUTIQUEBARUITYPE_SWITCH);
                break;
            case 9:
                setDividedActionType(DIVIDEDACTIONTYPE_CARTOONLIST);
                setBarUiType(BOUTIQUEBARUITYPE_MORE);
                break;
            case 12:
                setDividedActionType(DIVIDEDACTIONTYPE_SWITCHNEW);
                setBarUiType(BOUTIQUEBARUITYPE_SWITCHNEW);
                break;

            default:
                setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);
                setBarUiType(BOUTIQUEBARUITYPE_NONE);
                break;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitleIconUrl() {
        return titleIconUrl;
    }

    public void setTitleIconUrl(String titleIconUrl) {
        this.titleIconUrl = titleIconUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getArgType() {
        return argType;
    }

    public void setArgType(int argType) {
        this.argType = argType;
    }

    public String getArgName() {
        return argName;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }

    public int getComicType() {
        return comicType;
    }

    public void setComicType(int comicType) {
        // Only changes the stored type; the action and bar style chosen from the constructor's
        // type stay as they were.
        this.comicType = comicType;
    }

    public int getBarUiType() {
        return barUiType;
    }

    /**
     * Replaces the style the constructor picked, so callers can override it after construction.
     */
    public void setBarUiType(int barUiType) {
        this.barUiType = barUiType;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must run after setCanEdit and the argName, argValue and itemTitle setters, since it reads
     * their values at call time; when canEdit is false it creates nothing and the column item
     * stays as it was, null if never built. Later changes to those fields reach the column item
     * only if this is called again.
     */
    public void initSelfBoutiqueColumnItem(){
        if(isCanEdit()){
            boutiqueColumnItem = new BoutiqueColumnItem();
            boutiqueColumnItem.setArgName(argName);
            boutiqueColumnItem.setArgValue(argValue);
            boutiqueColumnItem.setTitle(itemTitle);
        }
    }

    public BoutiqueColumnItem getBoutiqueColumnItem() {
        return boutiqueColumnItem;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isCanMore() {
        return canMore;
    }

    public void setCanMore(boolean canMore) {
        this.canMore = canMore;
    }
}
