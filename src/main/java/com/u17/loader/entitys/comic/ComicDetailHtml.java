/*
 * Pairs a cover image address with a list of ComicDetailHtmlItem entries, both private and reached
 * only through getters and setters.
 */
package com.u17.loader.entitys.comic;

import com.u17.loader.entitys.ComicDetailHtmlItem;

import java.util.List;

public class ComicDetailHtml {
    private String cover;
    private List<ComicDetailHtmlItem> htmls;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<ComicDetailHtmlItem> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<ComicDetailHtmlItem> htmls) {
        this.htmls = htmls;
    }
}
