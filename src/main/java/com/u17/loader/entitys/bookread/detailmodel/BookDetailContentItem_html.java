/*
 * Content item of type 2 that carries a BookDetailHtml. The html is supplied later through
 * setBookDetailHtml, so the getter returns null until then.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.comic.BookDetailHtml;

public class BookDetailContentItem_html extends BookDetailContentItem {

    private BookDetailHtml bookDetailHtml;

    public BookDetailContentItem_html(){
        setType(2);
    }

    public BookDetailHtml getBookDetailHtml() {
        return bookDetailHtml;
    }

    public void setBookDetailHtml(BookDetailHtml bookDetailHtml) {
        this.bookDetailHtml = bookDetailHtml;
    }
}
