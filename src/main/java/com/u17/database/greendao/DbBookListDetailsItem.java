package com.u17.database.greendao;

/**
 * 书单详情Item
 */
/**
 * Entity mapped to table DB_BOOK_LIST_DETAILS_ITEM.
 */
public class DbBookListDetailsItem {

    private Long id;
    /** 漫画所在书单id */
    private Long bookListId;
    /** 小说所在书单id */
    private Long bookId;
    private String bookListTitle;
    private Integer worksType;
    private Long comicId;
    private String comicName;
    private String cover;
    private String author;
    private String description;
    private String themeIds;
    private Long totalClick;

    public DbBookListDetailsItem() {
    }

    public DbBookListDetailsItem(Long id) {
        this.id = id;
    }

    public DbBookListDetailsItem(Long id, Long bookListId, Long bookId, String bookListTitle, Integer worksType, Long comicId, String comicName, String cover, String author, String description, String themeIds, Long totalClick) {
        this.id = id;
        this.bookListId = bookListId;
        this.bookId = bookId;
        this.bookListTitle = bookListTitle;
        this.worksType = worksType;
        this.comicId = comicId;
        this.comicName = comicName;
        this.cover = cover;
        this.author = author;
        this.description = description;
        this.themeIds = themeIds;
        this.totalClick = totalClick;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getComicId() {
        return comicId;
    }

    public void setComicId(Long comicId) {
        this.comicId = comicId;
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
