/*
 * Holds one sort option, a name and an argCon value, as listed in BookParagraphCommentRD.
 */
package com.u17.loader.entitys.bookread.readermodel;

public class BookParagraphCommentSortData {

    public String name;
    public int argCon;

}
