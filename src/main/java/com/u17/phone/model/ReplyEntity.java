/*
 * Holds one reply record as string fields plus the int level, and moves it across Android Parcels.
 * Most fields are package-private, so createFromParcel assigns them directly instead of calling
 * setters. writeToParcel and createFromParcel walk the fields in one shared order. The accessors
 * do no conversion or checking, so any string field may be null, and callers that need a number
 * from a string field must parse it themselves.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyEntity implements Parcelable {
    /**
     * Fields declared without an access modifier can be read and written by any code in
     * com.u17.phone.model without going through the accessors, which is how the CREATOR fills
     * them.
     */
    String face;
    String comment_id;
    String sex;
    String vip_exp;
    String is_delete;
    String group_admin;
    String id;
    String online_time;
    String title;
    String is_hidden;
    String group_author;
    String user_id;
    String is_lock;
    String parent_id;
    String symbol;
    String nickname;
    /**
     * Unlike the fields around it this is an int, so it defaults to 0 rather than null when never
     * set, and it is parceled with writeInt/readInt.
     */
    int level; //用户等级
    String ip;
    String comment_from;
    String active_time;
    String content;
    String exp;
    String floor;
    String color;
    String create_time;
    String images;
    String group_user;
    String face_type;
    String create_time_str;
    String content_filter;
    /**
     * This is the only private field in the class, and it is reached only through getGroup_custom
     * and setGroup_custom.
     */
    private String group_custom;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGroup_custom() {
        return group_custom;
    }

    public void setGroup_custom(String group_custom) {
        this.group_custom = group_custom;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVip_exp() {
        return vip_exp;
    }

    public void setVip_exp(String vip_exp) {
        this.vip_exp = vip_exp;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getGroup_admin() {
        return group_admin;
    }

    public void setGroup_admin(String group_admin) {
        this.group_admin = group_admin;
    }

    /**
     * id, comment_id, user_id and parent_id are four separate string fields, and nothing in this
     * class relates or checks one against another.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnline_time() {
        return online_time;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(String is_hidden) {
        this.is_hidden = is_hidden;
    }

    public String getGroup_author() {
        return group_author;
    }

    public void setGroup_author(String group_author) {
        this.group_author = group_author;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getComment_from() {
        return comment_from;
    }

    public void setComment_from(String comment_from) {
        this.comment_from = comment_from;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getGroup_user() {
        return group_user;
    }

    public void setGroup_user(String group_user) {
        this.group_user = group_user;
    }

    public String getFace_type() {
        return face_type;
    }

    public void setFace_type(String face_type) {
        this.face_type = face_type;
    }

    /**
     * create_time and create_time_str are independent fields; setting one does not update the
     * other.
     */
    public String getCreate_time_str() {
        return create_time_str;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    /**
     * content and content_filter are stored separately; nothing here derives one from the other.
     */
    public String getContent_filter() {
        return content_filter;
    }

    public void setContent_filter(String content_filter) {
        this.content_filter = content_filter;
    }

    /**
     * Builds an empty ReplyEntity and fills it strictly in writeToParcel's order: sixteen strings
     * from face to nickname, then the int level, then thirteen strings from ip to content_filter.
     * A Parcel holds no field names, so adding, removing or swapping a read without the matching
     * write puts every later value into the wrong field.
     */
    public static final Parcelable.Creator<ReplyEntity> CREATOR = new Creator<ReplyEntity>() {
        @Override
        public ReplyEntity createFromParcel(Parcel source) {
            ReplyEntity replyEntity = new ReplyEntity();
            replyEntity.face = source.readString();
            replyEntity.comment_id = source.readString();
            replyEntity.sex = source.readString();
            replyEntity.vip_exp = source.readString();
            replyEntity.is_delete = source.readString();
            replyEntity.group_admin = source.readString();
            replyEntity.id = source.readString();
            replyEntity.online_time = source.readString();
            replyEntity.title = source.readString();
            replyEntity.is_hidden = source.readString();
            replyEntity.group_author = source.readString();
            replyEntity.user_id = source.readString();
            replyEntity.is_lock = source.readString();
            replyEntity.parent_id = source.readString();
            replyEntity.symbol = source.readString();
            replyEntity.nickname = source.readString();
            // This readInt matches writeInt(level). Reading this slot as a string would take the
            // wrong bytes and misalign every field after it.
            replyEntity.level = source.readInt();
            replyEntity.ip = source.readString();
            replyEntity.comment_from = source.readString();
            replyEntity.active_time = source.readString();
            replyEntity.content = source.readString();
            replyEntity.exp = source.readString();
            replyEntity.floor = source.readString();
            replyEntity.color = source.readString();
            replyEntity.create_time = source.readString();
            replyEntity.images = source.readString();
            replyEntity.group_user = source.readString();
            replyEntity.face_type = source.readString();
            replyEntity.create_time_str = source.readString();
            replyEntity.content_filter = source.readString();
            return replyEntity;
        }

        @Override
        public ReplyEntity[] newArray(int size) {
            return new ReplyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.face);
        dest.writeString(this.comment_id);
        dest.writeString(this.sex);
        dest.writeString(this.vip_exp);
        dest.writeString(this.is_delete);
        dest.writeString(this.group_admin);
        dest.writeString(this.id);
        dest.writeString(this.online_time);
        dest.writeString(this.title);
        dest.writeString(this.is_hidden);
        dest.writeString(this.group_author);
        dest.writeString(this.user_id);
        dest.writeString(this.is_lock);
        dest.writeString(this.parent_id);
        dest.writeString(this.symbol);
        dest.writeString(this.nickname);
        // This is the only writeInt in the sequence, and the reader expects it exactly between
        // nickname and ip.
        dest.writeInt(this.level);
        dest.writeString(this.ip);
        dest.writeString(this.comment_from);
        dest.writeString(this.active_time);
        dest.writeString(this.content);
        dest.writeString(this.exp);
        dest.writeString(this.floor);
        dest.writeString(this.color);
        dest.writeString(this.create_time);
        dest.writeString(this.images);
        dest.writeString(this.group_user);
        dest.writeString(this.face_type);
        dest.writeString(this.create_time_str);
        dest.writeString(this.content_filter);
    }
}
