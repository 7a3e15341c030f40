/*
 * Mutable holder for a cover string and a list of BookDetailHtmls entries, which can be reached
 * both as public fields and through getters and setters.
 */
package com.u17.loader.entitys.comic;

import java.util.List;

public class BookDetailHtml {
    public String cover;
    public List<BookDetailHtmls> htmls;

    public BookDetailHtml() {
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<BookDetailHtmls> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<BookDetailHtmls> htmls) {
        this.htmls = htmls;
    }
}
