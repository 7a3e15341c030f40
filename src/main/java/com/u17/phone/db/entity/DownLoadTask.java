/*
 * Describes one chapter download of a comic: its load state, size, image count and the ids of
 * images and comments already fetched. The id sets live in Vectors and are converted to and from
 * comma-joined strings by the CompleteIds accessors. DownLoadComicInfo reads the live vectors'
 * sizes when it adds, removes or finishes the task.
 */
package com.u17.phone.db.entity;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.util.DataTypeUtils;

import java.util.Vector;

/**
 * @ClassName: DownLoadTask
 * @Description: 下载任务
 */
public class DownLoadTask extends AbstractBaseModel {
    /** 漫画下载状态（LoadViewComicInfo.getStatus）：等待或下载中 */
    public static final int STATE_WAITING = 0;
    /** 漫画下载状态：全部章节已下载完成 */
    public static final int STATE_COMPELETE = 5;

    /** 漫画的Id */
    private Integer comicId;
    /** 章节的名称 */
    private String chapterName;
    /** 标记是否正在下载，或已经 下载完成 */
    private Integer loadState;
    /** 安装状态 */
    private Integer installState;
    /** 下载资源的大小 */
    private Integer totoalSize;
    /** 下载图片的 数量 */
    private Integer totalImage;
    /** 已经下载成功的 图片的ID集合 */
    private Vector<Integer> imageComVector = new Vector<Integer>();
    /** 已经下载成功的评论的ID集合 */
    private Vector<Integer> tucaoComVector = new Vector<Integer>();

    public Integer getComicId() {
        // A null comic id reads as -1.
        return (comicId == null) ? -1 : comicId;
    }

    public void setComicId(Integer comicId) {
        this.comicId = comicId;
    }

    public Integer getInstallState() {
        return installState;
    }

    public void setInstallState(Integer installState) {
        this.installState = installState;
    }

    public Integer getLoadState() {
        return loadState;
    }

    public void setLoadState(Integer loadState) {
        this.loadState = loadState;
    }

    public String getImageCompleteIds() {
        // An empty vector yields null rather than an empty string; otherwise the ids are joined
        // with commas.
        return DataTypeUtils.isEmpty(imageComVector) ? null : DataTypeUtils.Vector2String(imageComVector, ",");
    }

    public void setImageCompleteIds(String imageCompleteIds) {
        // An empty input leaves the current vector in place, so this setter cannot clear ids
        // already recorded; any other input replaces the vector rather than merging into it.
        if (!DataTypeUtils.isEmpty(imageCompleteIds)) {
            this.imageComVector = DataTypeUtils.stringToIntVector(imageCompleteIds, ",");
        }
    }

    public String getTucaoCompleteIds() {
        return DataTypeUtils.isEmpty(tucaoComVector) ? null : DataTypeUtils.Vector2String(tucaoComVector, ",");
    }

    public void setTucaoCompleteIds(String tucaoCompleteIds) {
        if (!DataTypeUtils.isEmpty(tucaoCompleteIds)) {
            this.tucaoComVector = DataTypeUtils.stringToIntVector(tucaoCompleteIds, ",");
        }
    }

    public String getChapterName() {
        return (chapterName == null) ? "" : chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getTotalImage() {
        return totalImage;
    }

    public void setTotalImage(Integer totalImage) {
        this.totalImage = totalImage;
    }

    public Integer getTotoalSize() {
        return totoalSize;
    }

    public void setTotoalSize(Integer totoalSize) {
        this.totoalSize = totoalSize;
    }

    public Vector<Integer> toImageComVector() {
        // Returns the field itself, so ids added by callers change this task and the counts
        // DownLoadComicInfo takes from it.
        return imageComVector;
    }

    public Vector<Integer> toTucaoComVector() {
        return tucaoComVector;
    }
}
