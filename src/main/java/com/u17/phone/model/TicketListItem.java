/*
 * Describes one comic listed as open to ticket voting. It combines catalogue data (id, name,
 * cover, author, category and update info) with the comic's vote figures. Every field starts at 0
 * or the empty string, so a new item returns no nulls from its getters until a setter is given
 * null. The class is only getters and setters, with no validation.
 */
package com.u17.phone.model;

/**
 * 可用票漫画
 */
public class TicketListItem {

    private int comicId = 0;
    /**
     * The creation and last update times are longs, while the ids and counts are ints. A value
     * that was never set reads as 0.
     */
    private long createTime = 0;
    private String name = "";
    private String cover = "";
    private int authorId = 0;
    private String authorName = "";
    /**
     * The category is an int id, not a name, and it defaults to 0.
     */
    private int cateId = 0;
    private long lastUpdateTime = 0;
    /**
     * The first letter is held as a String rather than a char, and it defaults to empty rather
     * than null.
     */
    private String firstLetter = "";
    private String lastUpdateChapterName = "";
    private int lastUpdateChapterId = 0;
    private int passChapterNum = 0;
    /**
     * This is an int flag, not a boolean. Like the two counts below, it defaults to 0.
     */
    private int allowCast = 0;   //是否可以投票
    private int ticketNum = 0;  //可投票总数
    private int voteNum = 0;    //保底票份数

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    public int getLastUpdateChapterId() {
        return lastUpdateChapterId;
    }

    public void setLastUpdateChapterId(int lastUpdateChapterId) {
        this.lastUpdateChapterId = lastUpdateChapterId;
    }

    public int getPassChapterNum() {
        return passChapterNum;
    }

    public void setPassChapterNum(int passChapterNum) {
        this.passChapterNum = passChapterNum;
    }

    public int getAllowCast() {
        return allowCast;
    }

    public void setAllowCast(int allowCast) {
        this.allowCast = allowCast;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }
}
