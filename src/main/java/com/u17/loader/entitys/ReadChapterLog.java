/*
 * One read chapter in a reading record. The constructor fixes the chapter id and create time, and
 * the class has no accessors.
 */
package com.u17.loader.entitys;

/**
 * <p>
 * 功能描述：阅读记录，已读章节对象实体类
 * <p/>
 */
public class ReadChapterLog {

    private int chapter_id;
    private long create_time;

    public ReadChapterLog(int chapter_id, long create_time) {
        this.chapter_id = chapter_id;
        this.create_time = create_time;
    }

}
