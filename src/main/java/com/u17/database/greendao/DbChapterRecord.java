/*
 * Plain holder for one DB_CHAPTER_RECORD row: a Long key, a Long comicId and insertTime, and
 * Integer status and worksType, each of which may be null.
 */
package com.u17.database.greendao;

/**
 * 漫画章节阅读记录
 */
/**
 * Entity mapped to table DB_CHAPTER_RECORD.
 */
public class DbChapterRecord {

    /** 章节id */
    private Long id;
    private Long comicId;
    private Long insertTime;
    private Integer status;
    private Integer worksType;

    public DbChapterRecord() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public DbChapterRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the table's column order, and DbChapterRecordDao.readEntity passes values
     * in that order, so reordering parameters would silently swap fields.
     */
    public DbChapterRecord(Long id, Long comicId, Long insertTime, Integer status, Integer worksType) {
        this.id = id;
        this.comicId = comicId;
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

    public Long getComicId() {
        return comicId;
    }

    public void setComicId(Long comicId) {
        this.comicId = comicId;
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
