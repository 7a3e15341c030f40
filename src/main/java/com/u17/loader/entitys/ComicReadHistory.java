/*
 * Serializable reading-history record. The update time and chapter id arrive as strings under the
 * JSON names update_time and chapter_id. getLongUpdateTime and getLongChapterId parse them with
 * CommonUtil.parseLongOrDefault and fall back to the -1 they pass in when parsing fails.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;
import com.u17.configs.CommonUtil;
import com.u17.utils.LogUtils;

import java.io.Serializable;

public class ComicReadHistory implements Serializable{
    private static final boolean DEBUG = LogUtils.enabled;

    private long create_time;

    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("chapter_id")
    private String chapterId;
    private long page;


    public long getPage() {
        return page;
    }



    /**
     * Takes an int although the field and getPage use long; the value is widened on assignment.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getLongChapterId(){
        long lchapterid = CommonUtil.parseLongOrDefault(this.chapterId, -1);
        return lchapterid;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getLongUpdateTime() {
        return CommonUtil.parseLongOrDefault(updateTime, -1);
    }

    public String getUpdateTime() {
        return updateTime;

    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }


}
