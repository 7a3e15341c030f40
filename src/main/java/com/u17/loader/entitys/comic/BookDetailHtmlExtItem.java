/*
 * A plain pair of public key and val strings with an empty constructor.
 */
package com.u17.loader.entitys.comic;

public class BookDetailHtmlExtItem {
    public BookDetailHtmlExtItem() {
    }

    public String key;
    public String val;
}
