/*
 * Parses a paged response of comic blocks and adapts it to RecyclerViewReturnData: hasMore(),
 * getDataPage() and getList() return the parsed hasMore, page and comics fields.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 * 包含多个漫画块的返回数据的解析类
 */

public class ComicTypeOfPieceRD extends RecyclerViewReturnData<ComicTypeOfPieceItem> {

    private boolean hasMore; // 是否还有更多的漫画块
    private int page;
    private List<ComicTypeOfPieceItem> comics;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ComicTypeOfPieceItem> getComics() {
        return comics;
    }

//为外部提供的访问本部分属性的公有方法**********************
    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List getList() {
        // Declared with a raw List return type, but it returns the same typed comics list as
        // getComics().
        return getComics();
    }

}
