/*
 * Content item with no payload; its only role is to carry type 5.
 */
package com.u17.loader.entitys.bookread.detailmodel;

public class BookDetailContentItem_commentContent extends BookDetailContentItem {
    public BookDetailContentItem_commentContent(){
        setType(5);
    }
}
