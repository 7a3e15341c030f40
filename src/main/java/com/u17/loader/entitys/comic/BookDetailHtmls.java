/*
 * A public-field entry holding a cover, title, content, an int link type and a list of extra
 * key/val items.
 */
package com.u17.loader.entitys.comic;

import java.util.List;

public class BookDetailHtmls {
    public BookDetailHtmls() {
    }

    public String cover;
    public int linkType;
    public List<BookDetailHtmlExtItem> ext;

    public String content;
    public String title;
}
