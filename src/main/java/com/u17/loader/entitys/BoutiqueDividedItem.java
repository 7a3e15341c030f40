/*
 * Base record for one row of a sectioned list: each row carries a UI type code that picks its
 * layout, an action type code that picks what tapping it does, a decoration side, a position and
 * the comic category of its section. Subclasses fix the UI and action codes in their constructors
 * and add their own payload, while list code reads the codes back through the getters to choose
 * how to draw and handle each row. The three code groups are separate namespaces whose numbers
 * overlap, so 1 means decoration as a UI type but empty as an action type; a value only has
 * meaning next to the field that stores it.
 */
package com.u17.loader.entitys;

public class BoutiqueDividedItem {
    //----------------------当前Item UI类型----------------------
    public static final int DIVIDEDUITYPE_DECORATION =  1;      //装饰样式
    public static final int DIVIDEDUITYPE_BAR =         2;      //标题bar样式
    public static final int DIVIDEDUITYPE_COVER =       3;      //封面样式

    /**
     * Together with the groups below, the UI codes take 1 to 18 and 20, each once, and not in
     * listing order (15 sits between 14 and 16); a new code must avoid all of them, not just
     * follow the last line.
     */
    public static final int DIVIDEDUITYPE_COVER_SINGLE_WIDE =               14;     //公用，单个大图样式
    public static final int DIVIDEDUITYPE_COVER_SINGLE_NARROW =             16;     //公用，单个窄图样式
    public static final int DIVIDEDUITYPE_ONELINE_RECYCLER =                15;     //公用，内部横向滚动条样式
    public static final int DIVIDEDUITYPE_FOOT_MORE_AND_CHANGE =            17;     //公用，内部“更多”和“换一组”按钮
    public static final int DIVIDEDUITYPE_FOOT_ONLY_MORE =                  18;     //公用，内部“更多”样式

    //----------老样式----------
    public static final int DIVIDEDUITYPE_FREE =        4;      //限免
    public static final int DIVIDEDUITYPE_HOT =         5;      //热门漫画
    public static final int DIVIDEDUITYPE_NORMAL_2 =    6;      //滚动型（bar）
    public static final int DIVIDEDUITYPE_NORMAL_3 =    7;      //静滚型
    public static final int DIVIDEDUITYPE_STRONG =      9;      //顶着走（强力推荐）
    public static final int DIVIDEDUITYPE_TOPBANG =     11;     //热血榜
    //----------end 老样式----------

    //----------新样式----------
    public static final int DIVIDEDUITYPE_RANK =        8;      //榜单（和热血榜类似，但是UI样式不同）
    public static final int DIVIDEDUITYPE_ORDER_RECYCLER =  10; //其他滚动型中的更新列表样式
    public static final int DIVIDEDUITYPE_PAGE_RECYCLER =   12; //闪电页面，两行滚动样式，在老样式中限免模式有一点样式不同，但应该用不到。
    public static final int DIVIDEDUITYPE_TOPHALF =         13; //热血推荐，1/2跟随页面的rank榜样式。
    //----------end 新样式----------

    //----------本次碰巧需要的新样式----------
    public static final int DIVIDEDUITYPE_REWARD_HINT =         20;

    /**
     * Holds one of the DIVIDEDUITYPE values; the setter accepts any int without checking, and a
     * subclass that never calls it leaves 0, which matches no code.
     */
    private int dividedUIType;

    //----------------------当前Item Action类型----------------------
    public static final int DIVIDEDACTIONTYPE_EMPTY =               1;      //空事件
    public static final int DIVIDEDACTIONTYPE_COMICLIST =           2;      //进入漫画列表
    public static final int DIVIDEDACTIONTYPE_AD =                  3;      //跳转广告
    public static final int DIVIDEDACTIONTYPE_COMICDETAIL =         4;      //进入漫画详情
    public static final int DIVIDEDACTIONTYPE_CARTOONLIST =         5;      //进入卡通目录页
    public static final int DIVIDEDACTIONTYPE_SPECIALLIST =         6;      //进入专题页
    public static final int DIVIDEDACTIONTYPE_CARTOONDETAIL =       7;      //进入卡通详情页
    public static final int DIVIDEDACTIONTYPE_SWITCH =              8;      //更新列表进入某页
    public static final int DIVIDEDACTIONTYPE_SWITCHNEW =           9;      //即将上线
    public static final int DIVIDEDACTIONTYPE_RANKLIST =            10;     //榜单列表
    public static final int DIVIDEDACTIONTYPE_HTMLDETAIL =          11;     //html详情
    public static final int DIVIDEDACTIONTYPE_CHANGE =              12;      //翻页


    /**
     * Holds one of the DIVIDEDACTIONTYPE values, 1 to 12; like the UI type it stays 0 until a
     * constructor or caller sets it.
     */
    private int dividedActionType;

    //----------------------当前Item 装饰类型----------------------
    public static final int DIVIDEDDECORATIONLEFT = 1;      // ←
    public static final int DIVIDEDDECORATIONRIGHT = 2;     // →
    public static final int DIVIDEDDECORATIONMIDDLE = 3;    // -
    private int decorationType;

    /**
     * The bar subclass overrides the position accessors with a field of its own, so for bar rows
     * this field is never read or written through them.
     */
    private int position;       //当前item在基类简单精选列表中对应的位置信息,这里没有处理富文本首页的样式

    private int belongComicType;//当前专区所属的漫画类别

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBelongComicType() {
        return belongComicType;
    }

    public void setBelongComicType(int belongComicType) {
        this.belongComicType = belongComicType;
    }
}
