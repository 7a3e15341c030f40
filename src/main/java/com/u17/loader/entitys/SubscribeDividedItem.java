/*
 * Base for subscription column rows: a layout type, a click action, a decoration style and a
 * bottom-row flag. Int constants name the values for each group. A subclass such as the decoration
 * row presets these values in its constructor.
 */
package com.u17.loader.entitys;

public class SubscribeDividedItem {
    /*
    * 分栏的类型
    * */
    public static final int DIVIDEDUITYPE_NORMAL_3 = 1;//普通3列 单图+组图
    public static final int DIVIDEDUITYPE_NORMAL_6 = 2;//普通6列 单图+组图
    public static final int DIVIDEDUITYPE_COVER_SINGLE_NARROW = 3;//单图窄UI
    public static final int DIVIDEDUITYPE_TOPHALF = 4;//板块上半部分
    /**
     * The decoration and footer types sit at 96 to 99, apart from the content layout types 1 to 4.
     */
    public static final int DIVIDEDUITYPE_DECORATION = 96;//装饰线
    public static final int DIVIDEDUITYPE_BAR = 97;//分栏标题
    public static final int DIVIDEDUITYPE_FOOT_MORE_AND_CHANGE = 98;//展开更多和更换同类
    public static final int DIVIDEDUITYPE_FOOT_ONLY_MORE = 99;//只展开更多

    /*
    * item展示的行为
    * 点击空白 点击进入漫画列表 点击进入漫画详情 点击AD(链接)
    * */
    public static final int DIVIDEDACTIONTYPE_EMPTY = 1;//点击空白
    public static final int DIVIDEDACTIONTYPE_COMICLIST = 2;//点击进入漫画列表
    public static final int DIVIDEDACTIONTYPE_COMICDETAIL = 3;//点击进入漫画详情
    public static final int DIVIDEDACTIONTYPE_AD = 4;//点击AD(链接)

    /*
    * 划线的装饰
    * */
    public static final int DIVIDEDDECORATIONLEFT = 1;
    public static final int DIVIDEDDECORATIONRIGHT = 2;
    public static final int DIVIDEDDECORATIONMIDDLE = 3;

    /**
     * Each int starts at 0, which matches none of the constants, until a setter or a subclass
     * constructor assigns one. The setters accept any int.
     */
    private int dividedUIType;
    private int dividedActionType;
    private int decorationType;//间隔样式
    /**
     * Defaults to false; setBottomItem is the only way to mark a row as the last of its section.
     */
    private boolean isBottomItem;//是否是该版块最下面的item


    public int getDividedUIType() {
        return dividedUIType;
    }

    public void setDividedUIType(int dividedUIType) {
        this.dividedUIType = dividedUIType;
    }

    public int getDividedActionType() {
        return dividedActionType;
    }

    public void setDividedActionType(int dividedActionType) {
        this.dividedActionType = dividedActionType;
    }

    public int getDecorationType() {
        return decorationType;
    }

    public void setDecorationType(int decorationType) {
        this.decorationType = decorationType;
    }

    public boolean isBottomItem() {
        return isBottomItem;
    }

    public void setBottomItem(boolean bottomItem) {
        isBottomItem = bottomItem;
    }
}
