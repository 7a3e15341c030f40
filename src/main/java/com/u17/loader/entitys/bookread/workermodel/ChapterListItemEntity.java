/*
 * Holds one entry of a novel's chapter list: id, name, type, word count, price, times, status,
 * content and error text. BookWorkerDetailEntity keeps a list of these.
 */
package com.u17.loader.entitys.bookread.workermodel;

public class ChapterListItemEntity {

    public int chapter_id;
    public String name;
    public int type;
    public int words_num;
    /**
     * Stored as a String here, while BookChapterInfoData keeps its price as an int.
     */
    public String price;
    /**
     * Both times are kept as raw strings; nothing here parses them.
     */
    public String create_time;
    public String update_time;
    public int status;
    public String content;
    public String error_description;

    @Override
    public String toString() {
        return "ChapterListItemEntity{" +
                "chapter_id=" + chapter_id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", words_num=" + words_num +
                ", price='" + price + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", error_description='" + error_description + '\'' +
                '}';
    }
}
