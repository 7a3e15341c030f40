/*
 * Holds one row of the DB_BOOK_LIST_ITEM table and is filled and read by DbBookListItemDao.
 * bookListId is the primary key, and every field is boxed so NULL columns stay null.
 */
package com.u17.database.greendao;

/**
 * 书单Item
 */
/**
 * Entity mapped to table DB_BOOK_LIST_ITEM.
 */
public class DbBookListItem {

    /** 书单id */
    private Long bookListId;
    private String bookListTitle;
    private String cover;
    private String description;
    /**
     * Boxed so a NULL AMOUNT column reads back as null instead of zero; the DAO binds it as a
     * long.
     */
    private Integer amount;
    /**
     * Kept as a Long and stored in an INTEGER column; nothing here fixes its unit.
     */
    private Long bookListCreateTime;

    public DbBookListItem() {
    }

    public DbBookListItem(Long bookListId) {
        this.bookListId = bookListId;
    }

    /**
     * Parameter order matches the column order in which DbBookListItemDao.readEntity passes cursor
     * values.
     */
    public DbBookListItem(Long bookListId, String bookListTitle, String cover, String description, Integer amount, Long bookListCreateTime) {
        this.bookListId = bookListId;
        this.bookListTitle = bookListTitle;
        this.cover = cover;
        this.description = description;
        this.amount = amount;
        this.bookListCreateTime = bookListCreateTime;
    }

    public Long getBookListId() {
        return bookListId;
    }

    public void setBookListId(Long bookListId) {
        this.bookListId = bookListId;
    }

    public String getBookListTitle() {
        return bookListTitle;
    }

    public void setBookListTitle(String bookListTitle) {
        this.bookListTitle = bookListTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Long getBookListCreateTime() {
        return bookListCreateTime;
    }

    public void setBookListCreateTime(Long bookListCreateTime) {
        this.bookListCreateTime = bookListCreateTime;
    }

}
