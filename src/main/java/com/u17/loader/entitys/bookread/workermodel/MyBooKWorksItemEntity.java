/*
 * Holds one work in a list: novel id, name, description, cover, word and chapter counts, creation
 * time, last updated chapter and status.
 */
package com.u17.loader.entitys.bookread.workermodel;

public class MyBooKWorksItemEntity {

    public int novel_id;
    public String name;
    public String description;
    public String cover;
    public int words_num;
    public int accredit;
    public int chapter_num;
    /**
     * A long, unlike the string time fields in the other entities.
     */
    public long create_time;
    public int last_update_chapter_id;
    public String last_update_chapter_name;
    public int status;

}
