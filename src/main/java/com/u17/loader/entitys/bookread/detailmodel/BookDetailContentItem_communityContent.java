/*
 * Content item with no payload; its only role is to carry type 6.
 */
package com.u17.loader.entitys.bookread.detailmodel;

public class BookDetailContentItem_communityContent extends BookDetailContentItem {
    public BookDetailContentItem_communityContent(){
        setType(6);
    }
}
