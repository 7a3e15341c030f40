/*
 * Gson-mapped grid entry. The keys "comic_id" and "novel_id" map to comicId and novelId, while
 * cover, name and updateType use their field names. The id fields are package-private, and only
 * updateType and novelId have setters.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class ClassifyEditGridItem {
    @SerializedName("comic_id")
    int comicId;
    private int updateType;
    @SerializedName("novel_id")
    int novelId;
    private String cover;
    private String name;
    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getComicId() {
        return comicId;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getNovelId() {
        return novelId;
    }

    public void setNovelId(int novelId) {
        this.novelId = novelId;
    }
}
