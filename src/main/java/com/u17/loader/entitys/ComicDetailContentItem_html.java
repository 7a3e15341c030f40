/*
 * Row of type TYPE_HTML holding one ComicDetailHtml, which stays null until setComicDetailHtml is
 * called.
 */
package com.u17.loader.entitys;

import com.u17.loader.entitys.comic.ComicDetailHtml;

public class ComicDetailContentItem_html extends ComicDetailContentItem {
    private ComicDetailHtml comicDetailHtml;

    public ComicDetailContentItem_html(){
        setType(TYPE_HTML);
    }

    public ComicDetailHtml getComicDetailHtml() {
        return comicDetailHtml;
    }

    public void setComicDetailHtml(ComicDetailHtml comicDetailHtml) {
        this.comicDetailHtml = comicDetailHtml;
    }
}
