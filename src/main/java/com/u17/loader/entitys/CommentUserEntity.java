/*
 * Carries the profile of the user who posted a comment: avatar, nickname, title and several
 * integer flags and levels. initUser reads them from the nested user object of a comment JSON
 * object. The Parcel constructor and writeToParcel copy the same eight fields in one fixed order,
 * so the object can pass between Android components.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

/**
 * 评论用户实体类
 */
public class CommentUserEntity implements Parcelable {
    private String face;
    private String nickname;
    private int group_user;
    private String user_title;
    private int is_author;
    private int other_comic_author;
    private int vip_level;
    private int grade;

    /**
     * Takes the whole comment object, not the user object itself, and looks up its user key. When
     * that key is missing, every field keeps its default: null for strings and 0 for ints. A user
     * value that is not a JSON object, including JSON null, makes getAsJsonObject throw
     * IllegalStateException.
     */
    public void initUser(JsonObject element) {
        JsonElement userElement = element.get("user");
        if (userElement != null) {
            JsonObject userObject = userElement.getAsJsonObject();
            setFace(JsonFieldReader.getString(userObject, "face"));
            setNickname(JsonFieldReader.getString(userObject, "nickname"));
            setGroup_user(JsonFieldReader.getInt(userObject, "group_user"));
            setIs_author(JsonFieldReader.getInt(userObject, "is_author"));
            setOther_comic_author(JsonFieldReader.getInt(userObject, "other_comic_author"));
            setVip_level(JsonFieldReader.getInt(userObject, "vip_level"));
            setUser_title(JsonFieldReader.getString(userObject, "user_title"));
            setGrade(JsonFieldReader.getInt(userObject, "grade"));
        }

    }

    /**
     * Leaves every field at its default; values then arrive only through the setters.
     */
    public CommentUserEntity() {
    }

    public CommentUserEntity(JsonObject element) {
        initUser(element);
    }

    /**
     * Field order here must match writeToParcel exactly: face, nickname, group_user, user_title,
     * then the four remaining ints. A Parcel has no field names, so any mismatch reads the wrong
     * data.
     */
    protected CommentUserEntity(Parcel in) {
        face = in.readString();
        nickname = in.readString();
        group_user = in.readInt();
        user_title = in.readString();
        is_author = in.readInt();
        other_comic_author = in.readInt();
        vip_level = in.readInt();
        grade = in.readInt();
    }

    /**
     * Used by Parcel readers such as readParcelable and createTypedArrayList to rebuild instances;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<CommentUserEntity> CREATOR = new Creator<CommentUserEntity>() {
        @Override
        public CommentUserEntity createFromParcel(Parcel in) {
            return new CommentUserEntity(in);
        }

        @Override
        public CommentUserEntity[] newArray(int size) {
            return new CommentUserEntity[size];
        }
    };

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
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

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(face);
        dest.writeString(nickname);
        dest.writeInt(group_user);
        dest.writeString(user_title);
        dest.writeInt(is_author);
        dest.writeInt(other_comic_author);
        dest.writeInt(vip_level);
        dest.writeInt(grade);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
