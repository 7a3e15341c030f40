package com.u17.loader.entitys;

import java.util.List;

/**
 * 定义接口数据中，每个 comicType 中的每一个 item 的数据结构 for Type 4
 */

public class BoutiqueComicItem_5x1 extends BoutiqueComicItemGeneral{

    /**
     * Defaults to a single space, not an empty string, when the author is absent.
     */
    private String author_name = " ";         // 作者名
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public String getAuthor_name() {
        return author_name;
    }
}
