/*
 * Strong-recommend row built in one step: the constructor takes the comic type, link type, link
 * name, link value and title, and sets the comic-list action and the strong UI type.
 */
package com.u17.loader.entitys;

/**
 *  @功能描述：精选页面
 *
 */
public class BoutiqueDividedItem_strong extends BoutiqueDividedItem{
    /**
     * These fields have getters only, so after construction they change only through a new object;
     * the argName default is overwritten by whatever the constructor receives, null included.
     */
    private String itemTitle;        //item标题
    private int argType;       //链接类型（w3接口上必填参数）
    private String argName = "";           //链接名称
    private int argValue;            //链接值
    private int comicType;

    public BoutiqueDividedItem_strong(int comicType, int argType, String argName, int argValue, String itemTitle) {
        super();
        this.comicType = comicType;
        this.argType = argType;
        this.argName = argName;
        this.argValue = argValue;
        this.itemTitle = itemTitle;

        setDividedActionType(DIVIDEDACTIONTYPE_COMICLIST);
        setDividedUIType(DIVIDEDUITYPE_STRONG);
    }

    public int getArgType() {
        return argType;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public int getComicType() {
        return comicType;
    }

    public String getItemTitle() {
        return itemTitle;
    }
}
