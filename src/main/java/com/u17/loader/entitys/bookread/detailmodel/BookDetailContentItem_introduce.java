/*
 * Subclass of BookDetailContentItem that carries one introduction string and fixes its type to 1
 * in the constructor, before any caller can read getType.
 */
package com.u17.loader.entitys.bookread.detailmodel;

public class BookDetailContentItem_introduce extends BookDetailContentItem {
    private String introduce;

    /**
     * Type 1 (BookDetailAdapter.TYPE_INTRODUCE).
     */
    public BookDetailContentItem_introduce(String introduce) {
        this.introduce = introduce;
        setType(1);
    }

    public String getIntroduce() {
        return introduce;
    }
}
