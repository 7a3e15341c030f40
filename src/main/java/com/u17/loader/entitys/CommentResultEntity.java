/*
 * Plain holder for one comment with its poster's details flattened into the same object. Ids,
 * content, times, floor and status flags sit next to nickname, face, the author flags, vip_level,
 * user_title and grade. Unlike CommentItemEntity, it has no parsing or Parcel code and no nested
 * sub-entities. Its snake_case field names match keys that other entities in this package read,
 * such as comment_id and praise_total. It implements no interface, so it is neither Parcelable nor
 * Serializable.
 */
package com.u17.loader.entitys;

public class CommentResultEntity {
    /**
     * The ids are longs, as in CommentItemEntity, and parent_id is a long just like the one
     * CommentReplyMessageAtEntity keeps.
     */
    private long comment_id;
    private long parent_id;
    private long user_id;
    private String content;
    /**
     * create_time is a raw long and create_time_str is a separate string; nothing here converts
     * one to the other, so setting one leaves the other unchanged.
     */
    private long create_time;
    private int floor;
    /**
     * is_delete, is_up and is_choice stay ints as read, with the same names as the flags in
     * CommentItemEntity and CommentItemInfoEntity.
     */
    private int is_delete;
    private int is_up;
    private long thread_id;
    private int total_reply;
    private String object_type;
    private int is_choice;
    private long comic_id;
    private int praise_total;
    /**
     * nickname sits directly on this object, whereas CommentItemEntity gets its nickname through
     * its separate user entity.
     */
    private String nickname;
    private int group_user;
    private String face;
    private int is_author;
    private int other_comic_author;
    private int vip_level;
    private String user_title;
    private int grade;

    private String create_time_str;

    public String getCreate_time_str() {
        return create_time_str;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getIs_up() {
        return is_up;
    }

    public void setIs_up(int is_up) {
        this.is_up = is_up;
    }

    public long getThread_id() {
        return thread_id;
    }

    public void setThread_id(long thread_id) {
        this.thread_id = thread_id;
    }

    public int getTotal_reply() {
        return total_reply;
    }

    public void setTotal_reply(int total_reply) {
        this.total_reply = total_reply;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public long getComic_id() {
        return comic_id;
    }

    public void setComic_id(long comic_id) {
        this.comic_id = comic_id;
    }

    public int getPraise_total() {
        return praise_total;
    }

    public void setPraise_total(int praise_total) {
        this.praise_total = praise_total;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGroup_user() {
        return group_user;
    }

    public void setGroup_user(int group_user) {
        this.group_user = group_user;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getIs_author() {
        return is_author;
    }

    public void setIs_author(int is_author) {
        this.is_author = is_author;
    }

    public int getOther_comic_author() {
        return other_comic_author;
    }

    public void setOther_comic_author(int other_comic_author) {
        this.other_comic_author = other_comic_author;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
