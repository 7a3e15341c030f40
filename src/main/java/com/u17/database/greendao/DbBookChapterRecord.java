/*
 * Plain entity for one row of DB_BOOK_CHAPTER_RECORD: five boxed fields with getters and setters
 * and three constructors, with no logic beyond storing values. Unlike the favorite-list item, it
 * is not Parcelable.
 */
package com.u17.database.greendao;

/**
 * 小说章节阅读记录
 */
/**
 * Entity mapped to table DB_BOOK_CHAPTER_RECORD.
 */
public class DbBookChapterRecord {

    /** 章节id */
    private Long id;
    /**
     * Every field is boxed, so null stands for a value that was never set.
     */
    private Long novelId;
    private Long insertTime;
    private Integer status;
    private Integer worksType;

    public DbBookChapterRecord() {
    }

    /**
     * Sets only id; the four other fields stay null.
     */
    public DbBookChapterRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments are stored in the order given, with no checks; any of them may be null.
     */
    public DbBookChapterRecord(Long id, Long novelId, Long insertTime, Integer status, Integer worksType) {
        this.id = id;
        this.novelId = novelId;
        this.insertTime = insertTime;
        this.status = status;
        this.worksType = worksType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNovelId() {
        return novelId;
    }

    public void setNovelId(Long novelId) {
        this.novelId = novelId;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getWorksType() {
        return worksType;
    }

    public void setWorksType(Integer worksType) {
        this.worksType = worksType;
    }

}
