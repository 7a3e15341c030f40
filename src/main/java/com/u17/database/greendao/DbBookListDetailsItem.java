/*
 * Holds one row of the DB_BOOK_LIST_DETAILS_ITEM table as a plain bean. DbBookListDetailsItemDao
 * builds instances through the full constructor when it reads a cursor, and it reads each field
 * back through the getters when it binds an insert or update. comicId is the table's primary key.
 * Every field is a boxed type, so a NULL column stays null rather than becoming zero.
 */
package com.u17.database.greendao;

/**
 * 书单详情Item
 */
/**
 * Entity mapped to table DB_BOOK_LIST_DETAILS_ITEM.
 */
public class DbBookListDetailsItem {

    /** 作品id */
    private Long comicId;
    /** 漫画所在书单id */
    private Long bookListId;
    /** 小说所在书单id */
    private Long bookId;
    /**
     * Stored in the BOOK_LIST_TITLE text column; a null value is left unbound by the DAO and so is
     * written as SQL NULL.
     */
    private String bookListTitle;
    /**
     * Integer rather than int, so a NULL WORKS_TYPE column reads back as null; the DAO binds it as
     * a long.
     */
    private Integer worksType;
    private String comicName;
    private String cover;
    private String author;
    private String description;
    /**
     * Kept as one string in THEME_IDS; nothing here splits or parses it.
     */
    private String themeIds;
    private Long totalClick;

    public DbBookListDetailsItem() {
    }

    /**
     * Sets only the primary key and leaves every other field null.
     */
    public DbBookListDetailsItem(Long comicId) {
        this.comicId = comicId;
    }

    /**
     * Argument order follows the table's column order, and DbBookListDetailsItemDao.readEntity
     * relies on it when it passes cursor values by position. If the parameters are reordered here
     * without changing that call, values can land in the wrong fields wherever the types match,
     * and the compiler will not catch it.
     */
    public DbBookListDetailsItem(Long comicId, Long bookListId, Long bookId, String bookListTitle, Integer worksType, String comicName, String cover, String author, String description, String themeIds, Long totalClick) {
        this.comicId = comicId;
        this.bookListId = bookListId;
        this.bookId = bookId;
        this.bookListTitle = bookListTitle;
        this.worksType = worksType;
        this.comicName = comicName;
        this.cover = cover;
        this.author = author;
        this.description = description;
        this.themeIds = themeIds;
        this.totalClick = totalClick;
    }

    public Long getComicId() {
        return comicId;
    }

    public void setComicId(Long comicId) {
        this.comicId = comicId;
    }

    public Long getBookListId() {
        return bookListId;
    }

    public void setBookListId(Long bookListId) {
        this.bookListId = bookListId;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getBookListTitle() {
        return bookListTitle;
    }

    public void setBookListTitle(String bookListTitle) {
        this.bookListTitle = bookListTitle;
    }

    public Integer getWorksType() {
        return worksType;
    }

    public void setWorksType(Integer worksType) {
        this.worksType = worksType;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(String themeIds) {
        this.themeIds = themeIds;
    }

    public Long getTotalClick() {
        return totalClick;
    }

    public void setTotalClick(Long totalClick) {
        this.totalClick = totalClick;
    }

}
