/*
 * Holds a cover's id, image path and title.
 */
package com.u17.loader.entitys.bookread.workermodel;

public class BookCoverItemEntity {

    public int id;
    public String cover_path;
    public String title;
}
