/*
 * One sound entry: type, text, cover, url and an AD object.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.AD;

public class BookSoundItemEntity {

    public int type;
    public String description;
    public String name;
    public String cover;
    public String url;
    public AD ad;

}
