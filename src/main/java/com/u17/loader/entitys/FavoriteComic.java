/*
 * Holds one favorited comic entry. It pairs the chapter recorded under the last_update_* keys with
 * the chapter, image and time recorded under the last_read_* keys, and adds grouping, sorting,
 * author and account fields. Gson turns JSON into this type through ComicFavoriteTypeAdapter,
 * which the class-level @JsonAdapter names. Android moves it between components as a Parcelable:
 * writeToParcel emits the fields in one fixed order, and CREATOR reads them back through the
 * setters in that same order. The parcel holds no field names or tags, so adding, removing or
 * reordering a field on one side needs the identical change on the other.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.u17.loader.deserializer.ComicFavoriteTypeAdapter;

@JsonAdapter(ComicFavoriteTypeAdapter.class)
public class FavoriteComic implements Parcelable {

    @SerializedName("id")
    private int worksId;
    /**
     * The last_update_* values and the last_read_* values further down are stored in separate
     * fields. One object can therefore hold an update chapter that differs from the chapter last
     * read.
     */
    @SerializedName("last_update_chapter_id")
    private int updateChapterId;
    private String name;
    private String cover;
    @SerializedName("last_update_chapter_name")
    private String updateChapterName;
    @SerializedName("last_update_time")
    private long updateTime;
    @SerializedName("last_read_chapter_name")
    private String readChapterName;
    @SerializedName("last_read_time")
    private long readTime;
    @SerializedName("last_read_chapter_id")
    private int readChapterId;
    @SerializedName("last_read_image_id")
    private int readImageId;
    /**
     * JSON key "groups" lands in a single String rather than a list, so any several values it
     * carries stay packed in that one string.
     */
    @SerializedName("groups")
    private String groupId;
    private int sort;
    @SerializedName("first_letter")
    private String firstLetter;
    private int flag;
    private String fav_time;
    private int series_status;
    @SerializedName("author_name")
    private String authorName;
    @SerializedName("cate_id")
    private int cateId;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("pass_chapter_num")
    private int passChapterNum;
    private int status;
    private int type;
    @SerializedName("user_id")
    private int userId;

    public int getWorksId() {
        return worksId;
    }

    /**
     * CREATOR refills a fresh instance through these setters. Any side effect added to a setter
     * would therefore also run during unparcelling.
     */
    public void setWorksId(int worksId) {
        this.worksId = worksId;
    }

    public int getUpdateChapterId() {
        return updateChapterId;
    }

    public void setUpdateChapterId(int updateChapterId) {
        this.updateChapterId = updateChapterId;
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

    public String getUpdateChapterName() {
        return updateChapterName;
    }

    public void setUpdateChapterName(String updateChapterName) {
        this.updateChapterName = updateChapterName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getReadChapterName() {
        return readChapterName;
    }

    public void setReadChapterName(String readChapterName) {
        this.readChapterName = readChapterName;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getReadChapterId() {
        return readChapterId;
    }

    public void setReadChapterId(int readChapterId) {
        this.readChapterId = readChapterId;
    }

    public int getReadImageId() {
        return readImageId;
    }

    public void setReadImageId(int readImageId) {
        this.readImageId = readImageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The accessors for fav_time and series_status keep the underscore from their field names.
     */
    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public int getSeries_status() {
        return series_status;
    }

    public void setSeries_status(int series_status) {
        this.series_status = series_status;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPassChapterNum() {
        return passChapterNum;
    }

    public void setPassChapterNum(int passChapterNum) {
        this.passChapterNum = passChapterNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 23 values, interleaving ints, longs and strings in declaration order. For
        // example, the 6th value is updateTime as a long, so the 6th read in CREATOR must be
        // readLong; otherwise every later value is read from the wrong bytes. The flags argument
        // is not consulted.
        dest.writeInt(this.worksId);
        dest.writeInt(this.updateChapterId);
        // Parcel.writeString accepts null and readString gives null back, so a string field that
        // was never set survives the round trip.
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.updateChapterName);
        dest.writeLong(this.updateTime);
        dest.writeString(this.readChapterName);
        dest.writeLong(this.readTime);
        dest.writeInt(this.readChapterId);
        dest.writeInt(this.readImageId);
        dest.writeString(this.groupId);
        dest.writeInt(this.sort);
        dest.writeString(this.firstLetter);
        dest.writeInt(this.flag);
        dest.writeString(this.fav_time);
        dest.writeInt(this.series_status);
        dest.writeString(this.authorName);
        dest.writeInt(this.cateId);
        dest.writeString(this.createTime);
        dest.writeInt(this.passChapterNum);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeInt(this.userId);
    }

    /**
     * Rebuilds an instance by reading the values in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<FavoriteComic> CREATOR = new Parcelable.Creator<FavoriteComic>() {
        @Override
        public FavoriteComic createFromParcel(Parcel source) {
            // This relies on the implicit no-argument constructor. Declaring any other constructor
            // without also declaring a no-argument one would remove it and stop this line
            // compiling.
            FavoriteComic favoriteComic = new FavoriteComic();
            favoriteComic.setWorksId(source.readInt());
            favoriteComic.setUpdateChapterId(source.readInt());
            favoriteComic.setName(source.readString());
            favoriteComic.setCover(source.readString());
            favoriteComic.setUpdateChapterName(source.readString());
            favoriteComic.setUpdateTime(source.readLong());
            favoriteComic.setReadChapterName(source.readString());
            favoriteComic.setReadTime(source.readLong());
            favoriteComic.setReadChapterId(source.readInt());
            favoriteComic.setReadImageId(source.readInt());
            favoriteComic.setGroupId(source.readString());
            favoriteComic.setSort(source.readInt());
            favoriteComic.setFirstLetter(source.readString());
            favoriteComic.setFlag(source.readInt());
            favoriteComic.setFav_time(source.readString());
            favoriteComic.setSeries_status(source.readInt());
            favoriteComic.setAuthorName(source.readString());
            favoriteComic.setCateId(source.readInt());
            favoriteComic.setCreateTime(source.readString());
            favoriteComic.setPassChapterNum(source.readInt());
            favoriteComic.setStatus(source.readInt());
            favoriteComic.setType(source.readInt());
            favoriteComic.setUserId(source.readInt());
            return favoriteComic;
        }

        @Override
        public FavoriteComic[] newArray(int size) {
            // Android calls this to size a typed array whose slots start as null.
            return new FavoriteComic[size];
        }
    };

    @Override
    public String toString() {
        // Builds debug text only. Its labels, such as "groupIds" and "mFirstLetter", are neither
        // JSON keys nor parsed back here.
        return "FavoriteComic{" +
                "worksId=" + worksId +
                ", updateChapterId=" + updateChapterId +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", updateChapterName='" + updateChapterName + '\'' +
                ", updateTime=" + updateTime +
                ", readChapterName='" + readChapterName + '\'' +
                ", readTime=" + readTime +
                ", readChapterId=" + readChapterId +
                ", readImageId=" + readImageId +
                ", groupIds='" + groupId + '\'' +
                ", sort=" + sort +
                ", mFirstLetter='" + firstLetter + '\'' +
                ", flag=" + flag +
                ", fav_time='" + fav_time + '\'' +
                ", series_status=" + series_status +
                ", authorName='" + authorName + '\'' +
                ", cateId=" + cateId +
                ", createTime='" + createTime + '\'' +
                ", passChapterNum=" + passChapterNum +
                ", status=" + status +
                ", type=" + type +
                ", userId=" + userId +
                '}';
    }

}
