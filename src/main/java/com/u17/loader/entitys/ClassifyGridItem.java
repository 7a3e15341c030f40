package com.u17.loader.entitys;

/**
 * 分类网格的一格。type 即 ClassifyGridAdapter 的 view type，须大于 0。
 */
public class ClassifyGridItem {
    public static final int TYPETOPITEM = 1;        //顶部大图
    public static final int TYPEBOTTOMHEAD = 2;     //底部列表头
    public static final int TYPEBOTTOMITEM = 3;     //底部格子
    public static final int TYPEBELOWHEAD = 4;      //编辑时已选与未选之间的分隔
    public static final int TYPEBELOWITEM = 5;      //编辑时未选的格子
    public static final int TYPEBOTTOMFOOT = 6;     //底部列表尾

    private int type;

    private String cover;

    private String sortName;

    public ClassifyGridItem() {
    }

    public ClassifyGridItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The view type; the base item ignores the editing state.
     */
    public int getType(boolean isEditState) {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getSortName() {
        return sortName;
    }

    /**
     * Copy used to restore the list when editing is cancelled. Subclasses copy their own fields.
     */
    public ClassifyGridItem getCopy() {
        ClassifyGridItem item = new ClassifyGridItem(type);
        item.cover = cover;
        item.sortName = sortName;
        return item;
    }
}
