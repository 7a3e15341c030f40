/*
 * Holds an author's avatar and nickname as two public string fields.
 */
package com.u17.loader.entitys.bookread.readermodel;

public class BookAuthorInfoData {

    public String avatar;
    public String nickname;


}
