/*
 * Keeps per-comic running totals of a download, split into chapters still downloading and chapters
 * finished. The totals cover task counts, byte sizes, image totals, and completed image and
 * comment counts. makeAddTask, makeDeleteTask and makeTaskLoadCom fold one DownLoadTask into or
 * out of these totals, choosing the loading or loaded side by the task's load state.
 * makeTaskImageLoadCom and makeTaskTucaoLoadCom bump the completed counts one at a time. The
 * counter updates, reset and clearLoadingData are synchronized on the instance, so they serialize
 * against one another, and makeInfoEqual compares two snapshots and copies the other's counters
 * over when they differ.
 */
package com.u17.phone.db.entity;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.util.DataTypeUtils;

/**
 * @ClassName: DownLoadComicInfo
 * @Description: 本地下载状态的相关数据
 */
public class DownLoadComicInfo extends AbstractBaseModel {
    private static final long serialVersionUID = -657961604154033294L;// 序列化
    //本地资源类型
    private int localDir = 0;
    private long startTime = 0;
    // 加载中的数据
    /** 下载漫画的数量总数 */
    private Integer loadingTotoalTask;
    /** 下载漫画的在下载中 图片的大小 */
    private Long loadingTotoalSize;
    /** 下载漫画在下载中 图片的总数 */
    private Integer loadingTotoalImage;
    /** 下载漫画在下载中 图片 下载完成数量 */
    private Integer loadingCompleteImage;
    /** 下载漫画在下载中 漫画评论 下载完成数量 */
    private Integer loadingCompleteTucao;
    // 下载完成的数据
    /** 下载漫画的下载数量总数 */
    private Integer loadedTotoalTask;
    /** 下载漫画的下载 图片的大小 */
    private Long loadedTotoalSize;
    /** 下载漫画的下载 图片的总数 */
    private Integer loadedTotoalImage;

    // 下载的数据本身
    /** 名字 */
    private String name;
    /** 封面 */
    private String cover;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // ====== 基本属性 =======================================================================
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

    // ====== 针对下载中 数据项的 set 和 get =======================================================================
    public Integer getLoadingTotoalTask() {
        // Unlike the size and image getters, a null task count comes back as -1 rather than 0, and
        // a negative stored count is returned as is, which lets a caller tell an unset count from
        // zero.
        return loadingTotoalTask == null ? -1 : loadingTotoalTask.intValue();
    }

    public void setLoadingTotoalTask(Integer loadingTotoalTask) {
        this.loadingTotoalTask = loadingTotoalTask;
    }

    public Long getLoadingTotoalSize() {
        // Null or negative sizes read as 0, so a counter set below zero through the setter still
        // reads as 0 while the raw field keeps its value; the image getters below follow the same
        // rule.
        return (loadingTotoalSize == null || loadingTotoalSize < 0) ? 0l : loadingTotoalSize;
    }

    public void setLoadingTotoalSize(Long loadingTotoalSize) {
        this.loadingTotoalSize = loadingTotoalSize;
    }

    public Integer getLoadingTotoalImage() {
        return (loadingTotoalImage == null || loadingTotoalImage < 0) ? 0 : loadingTotoalImage;
    }

    public void setLoadingTotoalImage(Integer loadingTotoalImage) {
        this.loadingTotoalImage = loadingTotoalImage;
    }

    public Integer getLoadingCompleteImage() {
        return (loadingCompleteImage == null || loadingCompleteImage < 0) ? 0 : loadingCompleteImage;
    }

    public void setLoadingCompleteImage(Integer loadingCompleteImage) {
        this.loadingCompleteImage = loadingCompleteImage;
    }

    // ** 针对下载完成的 数据项的 set 和 get ==============
    public Integer getLoadedTotoalTask() {
        // Same -1-for-null rule as getLoadingTotoalTask, applied to the finished side.
        return loadedTotoalTask == null ? -1 : loadedTotoalTask.intValue();
    }

    public void setLoadedTotoalTask(Integer loadedTotoalTask) {
        this.loadedTotoalTask = loadedTotoalTask;
    }

    public Long getLoadedTotoalSize() {
        return (loadedTotoalSize == null || loadedTotoalSize < 0) ? 0l : loadedTotoalSize;
    }

    public void setLoadedTotoalSize(Long loadedTotoalSize) {
        this.loadedTotoalSize = loadedTotoalSize;
    }

    public Integer getLoadedTotoalImage() {
        return (loadedTotoalImage == null || loadedTotoalImage < 0) ? 0 : loadedTotoalImage;
    }

    public void setLoadedTotoalImage(Integer loadedTotoalImage) {
        this.loadedTotoalImage = loadedTotoalImage;
    }

    public Integer getLoadingCompleteTucao() {
        // The only counter getter with no default: it returns the raw field, so it can be null,
        // and unboxing the result into an int would then throw.
        return loadingCompleteTucao;
    }

    public void setLoadingCompleteTucao(Integer loadingCompleteTucao) {
        this.loadingCompleteTucao = loadingCompleteTucao;
    }

    /**
     * Zeroes all eight counters on both sides, leaving them non-null so later arithmetic and
     * getters see 0.
     */
    public synchronized void reset() {
        loadingTotoalTask = 0;
        loadingTotoalSize = 0l;
        loadingTotoalImage = 0;
        loadingCompleteImage = 0;
        loadingCompleteTucao = 0;
        loadedTotoalTask = 0;
        loadedTotoalSize = 0l;
        loadedTotoalImage = 0;
    }

    public int getLocalDir() {
        return localDir;
    }

    public void setLocalDir(int localDir) {
        this.localDir = localDir;
    }

    /**
     * @param downLoadComicInfo
     * @return 两者数据是否相等
     * @Title: makeInfoEqual
     * @Description: 判断两个DownLoadComicInfo对象是否相等，如果不等，则把downLoadComicInfo内的数据复制给this对象
     */
    public boolean makeInfoEqual(DownLoadComicInfo downLoadComicInfo) {
        // Both objects are read with 0 as the default, so a null counter on one side equals a 0
        // counter on the other and is not a difference. The argument must be non-null, since its
        // fields are read directly.
        long loadingSize = DataTypeUtils.getLongValue(this.loadingTotoalSize, 0);
        int loadingImages = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
        int loadingTasks = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
        int loadingDoneImages = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
        int loadingDoneTucaos = DataTypeUtils.getIntegerValue(this.loadingCompleteTucao, 0);
        long loadedSize = DataTypeUtils.getLongValue(this.loadedTotoalSize, 0);
        int loadedImages = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
        int loadedTasks = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);
        long otherLoadingSize = DataTypeUtils.getLongValue(downLoadComicInfo.loadingTotoalSize, 0);
        int otherLoadingImages = DataTypeUtils.getIntegerValue(downLoadComicInfo.loadingTotoalImage, 0);
        int otherLoadingTasks = DataTypeUtils.getIntegerValue(downLoadComicInfo.loadingTotoalTask, 0);
        int otherLoadingDoneImages = DataTypeUtils.getIntegerValue(downLoadComicInfo.loadingCompleteImage, 0);
        int otherLoadingDoneTucaos = DataTypeUtils.getIntegerValue(downLoadComicInfo.loadingCompleteTucao, 0);
        long otherLoadedSize = DataTypeUtils.getLongValue(downLoadComicInfo.loadedTotoalSize, 0);
        int otherLoadedImages = DataTypeUtils.getIntegerValue(downLoadComicInfo.loadedTotoalImage, 0);
        int otherLoadedTasks = DataTypeUtils.getIntegerValue(downLoadComicInfo.loadedTotoalTask, 0);
        boolean isEqual;
        // All eight counters must match, including the completed comment count; a single mismatch
        // is enough to copy the whole set.
        isEqual = (loadingSize == otherLoadingSize) && (loadingImages == otherLoadingImages) && (loadingTasks == otherLoadingTasks) && (loadingDoneImages == otherLoadingDoneImages) && (loadedSize == otherLoadedSize) && (loadedImages == otherLoadedImages) && (loadedTasks == otherLoadedTasks) && (loadingDoneTucaos == otherLoadingDoneTucaos);
        if (!isEqual) {
            // The raw fields are copied, not the normalized locals, so a null in the other object
            // becomes null here too. Example: this has loadingTotoalTask 2, the other has 3 with
            // everything else equal, so it becomes 3 and the method returns false.
            this.loadingTotoalSize = downLoadComicInfo.loadingTotoalSize;
            this.loadingTotoalImage = downLoadComicInfo.loadingTotoalImage;
            this.loadingTotoalTask = downLoadComicInfo.loadingTotoalTask;
            this.loadingCompleteImage = downLoadComicInfo.loadingCompleteImage;
            this.loadingCompleteTucao = downLoadComicInfo.loadingCompleteTucao;
            this.loadedTotoalSize = downLoadComicInfo.loadedTotoalSize;
            this.loadedTotoalImage = downLoadComicInfo.loadedTotoalImage;
            this.loadedTotoalTask = downLoadComicInfo.loadedTotoalTask;
        }
        return isEqual;
    }

    /**
     * @return void
     * @Title: clearLoadingData
     * @Description: 清空下载数据
     */
    public synchronized void clearLoadingData() {
        // Only the downloading side is zeroed; the finished totals survive, unlike reset.
        this.loadingTotoalSize = 0l;
        this.loadingTotoalImage = 0;
        this.loadingTotoalTask = 0;
        this.loadingCompleteImage = 0;
        this.loadingCompleteTucao = 0;
    }

    /**
     * @param tempDownLoadTask
     * @return void
     * @Title: makeAddTask
     * @Description: 根据添加的任务状态，进行任务数据的更改
     */
    public synchronized void makeAddTask(DownLoadTask tempDownLoadTask) {
        // loadState must be non-null, since intValue is called on it. Only state 0
        // (DownLoadTask.STATE_WAITING) goes to the loading totals; every other state is counted as
        // finished.
        if (tempDownLoadTask.getLoadState().intValue() == 0) {
            // 添加下载任务
            long loadingSize = DataTypeUtils.getLongValue(this.loadingTotoalSize, 0);
            int loadingImages = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
            int loadingTasks = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
            int loadingDoneImages = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
            int loadingDoneTucaos = DataTypeUtils.getIntegerValue(this.loadingCompleteTucao, 0);
            // The task's size and image count are boxed and read with 0 as the default. The
            // completed counts are the sizes of its live id vectors, so a task already partly
            // fetched brings its finished images with it.
            int taskSize = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotoalSize(), 0);
            int taskImages = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotalImage(), 0);
            int taskDoneImages = tempDownLoadTask.toImageComVector().size();
            int taskDoneTucaos = tempDownLoadTask.toTucaoComVector().size();
            // Example: loading size 1000 with 2 tasks, plus a task of size 300 with 40 images of
            // which 10 are done, gives size 1300, 3 tasks, 40 more images and 10 more completed
            // images.
            this.loadingTotoalSize = loadingSize + taskSize;
            this.loadingTotoalImage = loadingImages + taskImages;
            this.loadingTotoalTask = loadingTasks + 1;
            this.loadingCompleteImage = loadingDoneImages + taskDoneImages;
            this.loadingCompleteTucao = loadingDoneTucaos + taskDoneTucaos;
        } else {
            // 添加下载完成
            long loadedSize = DataTypeUtils.getLongValue(this.loadedTotoalSize, 0);
            int loadedImages = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
            int loadedTasks = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);
            int taskSize = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotoalSize(), 0);
            int taskImages = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotalImage(), 0);
            this.loadedTotoalSize = loadedSize + taskSize;
            this.loadedTotoalImage = loadedImages + taskImages;
            this.loadedTotoalTask = loadedTasks + 1;
        }
    }

    /**
     * @param tempDownLoadTask
     * @return void
     * @Title: makeDeleteTask
     * @Description: 删除任务，数据相应恢复
     */
    public synchronized void makeDeleteTask(DownLoadTask tempDownLoadTask) {
        // Mirrors makeAddTask with the same state split, so the task's state and counts must be as
        // they were when it was added for the totals to return exactly to their earlier values.
        if (tempDownLoadTask.getLoadState().intValue() == 0) {
            // 删除下载任务
            long loadingSize = DataTypeUtils.getLongValue(this.loadingTotoalSize, 0);
            int loadingImages = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
            int loadingTasks = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
            int loadingDoneImages = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
            int loadingDoneTucaos = DataTypeUtils.getIntegerValue(this.loadingCompleteTucao, 0);
            int taskSize = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotoalSize(), 0);
            int taskImages = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotalImage(), 0);
            int taskDoneImages = tempDownLoadTask.toImageComVector().size();
            int taskDoneTucaos = tempDownLoadTask.toTucaoComVector().size();
            // Each difference is clamped at 0 so the counters never go negative. Example: loading
            // size 200 minus a task of 300 gives max(-100, 0) = 0, not -100.
            this.loadingTotoalSize = Math.max(loadingSize - taskSize, 0);
            this.loadingTotoalImage = Math.max(loadingImages - taskImages, 0);
            this.loadingTotoalTask = Math.max(loadingTasks - 1, 0);
            this.loadingCompleteImage = Math.max(loadingDoneImages - taskDoneImages, 0);
            this.loadingCompleteTucao = Math.max(loadingDoneTucaos - taskDoneTucaos, 0);
        } else {
            // 删除下载完成
            long loadedSize = DataTypeUtils.getLongValue(this.loadedTotoalSize, 0);
            int loadedImages = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
            int loadedTasks = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);
            int taskSize = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotoalSize(), 0);
            int taskImages = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotalImage(), 0);
            this.loadedTotoalSize = Math.max(loadedSize - taskSize, 0);
            this.loadedTotoalImage = Math.max(loadedImages - taskImages, 0);
            this.loadedTotoalTask = Math.max(loadedTasks - 1, 0);
        }
    }

    /**
     * @param tempDownLoadTask
     * @return void
     * @Title: makeTaskLoadCom
     * @Description: 一个任务下载完成，进行的数据更改
     */
    public synchronized void makeTaskLoadCom(DownLoadTask tempDownLoadTask) {
        // Moves one task from the loading totals to the finished totals without checking its
        // loadState. If the task was not counted on the loading side, the clamps at 0 hide the
        // mismatch while the finished side still grows.
        long loadingSize = DataTypeUtils.getLongValue(this.loadingTotoalSize, 0);
        int loadingImages = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
        int loadingTasks = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
        int loadingDoneImages = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
        int loadingDoneTucaos = DataTypeUtils.getIntegerValue(this.loadingCompleteTucao, 0);
        long loadedSize = DataTypeUtils.getLongValue(this.loadedTotoalSize, 0);
        int loadedImages = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
        int loadedTasks = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);
        int taskSize = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotoalSize(), 0);
        int taskImages = DataTypeUtils.getIntegerValue(tempDownLoadTask.getTotalImage(), 0);
        int taskDoneImages = tempDownLoadTask.toImageComVector().size();
        int taskDoneTucaos = tempDownLoadTask.toTucaoComVector().size();
        this.loadingTotoalSize = Math.max(loadingSize - taskSize, 0);
        this.loadingTotoalImage = Math.max(loadingImages - taskImages, 0);
        this.loadingTotoalTask = Math.max(loadingTasks - 1, 0);
        this.loadingCompleteImage = Math.max(loadingDoneImages - taskDoneImages, 0);
        this.loadingCompleteTucao = Math.max(loadingDoneTucaos - taskDoneTucaos, 0);
        // 计入下载完成的数据
        this.loadedTotoalSize = taskSize + loadedSize;
        this.loadedTotoalImage = loadedImages + taskImages;
        this.loadedTotoalTask = loadedTasks + 1;
    }

    /**
     * Adds one finished image for a chapter still downloading; a null count is read as 0, so the
     * first call yields 1. Because the method is synchronized, concurrent calls do not lose
     * increments against each other or against the other synchronized updates.
     */
    public synchronized void makeTaskImageLoadCom() {
        int p = DataTypeUtils.getIntegerValue(loadingCompleteImage, 0);
        loadingCompleteImage = p + 1;
    }

    /**
     * Same as makeTaskImageLoadCom, applied to the completed comment count.
     */
    public synchronized void makeTaskTucaoLoadCom() {
        int p = DataTypeUtils.getIntegerValue(loadingCompleteTucao, 0);
        loadingCompleteTucao = p + 1;
    }

}
