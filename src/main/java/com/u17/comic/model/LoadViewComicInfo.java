/*
 * ComicInfoManager sets comicInfo from the stored summary and adds finished chapters through
 * addLoadComTask. Each statistic starts from the summary figures and then adjusts them by walking
 * loadComTask, so the screen stays current without reloading the summary. Every getter
 * dereferences comicInfo.
 */
package com.u17.comic.model;

import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.core.util.DataTypeUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载管理中一部漫画的显示数据：漫画的下载汇总，加上本次打开后新下载完成的任务（loadComTask）。
 * 新完成的任务从下载中的统计移到已下载的统计。都要求comicInfo已设置。
 */
public class LoadViewComicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private DownLoadComicInfo comicInfo;
	/**
	 * A HashSet, so adding the same task object twice counts it once.
	 */
	private Set<DownLoadTask> loadComTask = new HashSet<DownLoadTask>();

	public DownLoadComicInfo getComicInfo() {
		return comicInfo;
	}

	public void setComicInfo(DownLoadComicInfo comicInfo) {
		this.comicInfo = comicInfo;
	}

	public Set<DownLoadTask> getLoadComTask() {
		return loadComTask;
	}

	public void addLoadComTask(DownLoadTask item) {
		loadComTask.add(item);
	}

	public int getComicId() {
		return comicInfo.getId();
	}

	public String getCover() {
		return comicInfo.getCover();
	}

	public String getComicName() {
		return comicInfo.getName();
	}

	/**
	 * 是否还有要下载的图片；没有时清除漫画的下载中统计
	 */
	public boolean isLoading() {
		// A null total counts as 0, which also triggers the clearing.
		if (DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalImage(), 0) == 0) {
			comicInfo.clearLoadingData();
			return false;
		}
		return true;
	}

	/**
	 * 下载进度：完成的图片占65%，吐槽占35%；新完成的任务按全部完成计。总数为0时为100
	 */
	public int getLoadingPercent() {
		// Each finished chapter counts as fully downloaded: its image total is added to completed
		// images, completed tucao and the overall total alike.
		int complateNum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingCompleteImage(), 0);
		int tucaoNum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingCompleteTucao(), 0);
		int totalnum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalImage(), 0);
		for (DownLoadTask item : loadComTask) {
			int value = DataTypeUtils.getIntegerValue(item.getTotalImage(), 0);
			complateNum += value;
			tucaoNum += value;
			totalnum += value;
		}
		if (totalnum == 0) {
			return 100;
		}
		// Example: the summary has 10 images done, 0 tucao and 30 in total, plus one finished
		// chapter of 10 images. That gives 20, 10 and 40, so (20 × 0.65 + 10 × 0.35) × 100 / 40 =
		// 41.25, cut to 41.
		float num = complateNum * 0.65f + tucaoNum * 0.35f;
		return (int) ((num * 100) / totalnum);
	}

	/** 已下载：共几章/几P/大小 */
	public String getLoadedImageInfo() {
		// The size comes through the int helper and is widened to long before finished chapters
		// are added.
		long totalsize = DataTypeUtils.getIntegerValue(comicInfo.getLoadedTotoalSize(), 0);
		int totalnum = DataTypeUtils.getIntegerValue(comicInfo.getLoadedTotoalImage(), 0);
		int totalTask = DataTypeUtils.getIntegerValue(comicInfo.getLoadedTotoalTask(), 0);
		for (DownLoadTask item : loadComTask) {
			totalsize += DataTypeUtils.getIntegerValue(item.getTotoalSize(), 0);
			totalnum += DataTypeUtils.getIntegerValue(item.getTotalImage(), 0);
			totalTask++;
		}
		return "共" + totalTask + "章/" + totalnum + "P/" + sizeText(totalsize);
	}

	/** 下载中：共几章/几P/大小 */
	public String getLoadingImageInfo() {
		long totalsize = DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalSize(), 0);
		int totalnum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalImage(), 0);
		int totalTask = DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalTask(), 0);
		for (DownLoadTask item : loadComTask) {
			// Finished chapters are subtracted here. Each result is then clamped at zero, so a
			// figure that drops below zero shows as 0.
			totalsize -= DataTypeUtils.getIntegerValue(item.getTotoalSize(), 0);
			totalnum -= DataTypeUtils.getIntegerValue(item.getTotalImage(), 0);
			totalTask--;
		}
		return "共" + Math.max(totalTask, 0) + "章/" + Math.max(totalnum, 0) + "P/" + sizeText(Math.max(totalsize, 0));
	}

	/** 大小以K计：超过1024K显示为M，超过1024M显示为G */
	private static String sizeText(long sizeK) {
		// Limits are exclusive and division truncates: 1024 shows as "1024K", 1536 as "1M", and
		// 2097153 as "2G".
		if (sizeK > 1024L * 1024L) {
			return sizeK / (1024L * 1024L) + "G";
		}
		if (sizeK > 1024L) {
			return sizeK / 1024L + "M";
		}
		return sizeK + "K";
	}
}
