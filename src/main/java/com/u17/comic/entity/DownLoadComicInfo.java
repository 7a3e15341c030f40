/*
 * Keeps running totals for one comic's downloads in two groups: chapters still downloading (size,
 * images, chapter count, images and tucao already fetched) and chapters finished (size, images,
 * chapter count). Callers adjust the totals per DownLoadTask: makeAddTask and makeDeleteTask pick
 * the group from the task's loadState, makeTaskLoadCom moves a task's numbers from the first group
 * to the second, and the two single-step methods count one more fetched image or tucao. Every
 * calculation reads a null counter as 0. makeInfoEqual compares against another snapshot and
 * adopts its values when they differ.
 */
package com.u17.comic.entity;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.util.DataTypeUtils;

public class DownLoadComicInfo extends AbstractBaseModel {

	private static final long serialVersionUID = -657961604154033294L;

	/**
	 * These Integer counters start as null until reset, clearLoadingData or an update assigns
	 * them; arithmetic goes through getIntegerValue with default 0.
	 */
	private Integer 	loadingTotalSize;			//下载中的总文件大小
	private Integer 	loadingTotalImage;			//下载中的总图片张数
	private Integer 	loadingTotalTask;			//下载中的总章节
	private Integer 	loadingCompleteImage;		//下载中已下载完成的图片张数
	
	private Integer 	loadedTotalSize;			//已下载完成的总文件大小
	private Integer 	loadedTotalImage;			//已下载完成的总图片张数
	private Integer 	loadedTotalTask;			//已下载完成的总章节
	
	private Integer 	loadingCompleteTucao;		//下载中已下载完成的吐槽
	
	private String cover ;
	private String name ;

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

	public Integer getLoadingTotoalTask() {
		return loadingTotalTask;
	}

	public void setLoadingTotoalTask(Integer loadingTotoalTask) {
		this.loadingTotalTask = loadingTotoalTask;
	}

	public Integer getLoadingTotoalSize() {
		return loadingTotalSize;
	}

	public void setLoadingTotoalSize(Integer loadingTotoalSize) {
		this.loadingTotalSize = loadingTotoalSize;
	}

	public Integer getLoadingTotoalImage() {
		return loadingTotalImage;
	}

	public void setLoadingTotoalImage(Integer loadingTotoalImage) {
		this.loadingTotalImage = loadingTotoalImage;
	}

	public Integer getLoadingCompleteImage() {
		return loadingCompleteImage;
	}

	public void setLoadingCompleteImage(Integer loadingCompleteImage) {
		this.loadingCompleteImage = loadingCompleteImage;
	}

	public Integer getLoadedTotoalTask() {
		return loadedTotalTask;
	}

	public void setLoadedTotoalTask(Integer loadedTotoalTask) {
		this.loadedTotalTask = loadedTotoalTask;
	}

	public Integer getLoadedTotoalSize() {
		return loadedTotalSize;
	}

	public void setLoadedTotoalSize(Integer loadedTotoalSize) {
		this.loadedTotalSize = loadedTotoalSize;
	}

	public Integer getLoadedTotoalImage() {
		return loadedTotalImage;
	}

	public void setLoadedTotoalImage(Integer loadedTotoalImage) {
		this.loadedTotalImage = loadedTotoalImage;
	}

	public Integer getLoadingCompleteTucao() {
		return loadingCompleteTucao;
	}

	public void setLoadingCompleteTucao(Integer loadingCompleteTucao) {
		this.loadingCompleteTucao = loadingCompleteTucao;
	}

	/**
	 * Zeroes all eight counters but leaves name and cover untouched.
	 */
	public synchronized void reset() {
		loadingTotalTask 			= 0;			
		loadingTotalSize 			= 0;		
		loadingTotalImage 			= 0;		
		loadingCompleteImage 		= 0;
		loadingCompleteTucao		= 0;
		
		loadedTotalTask 			= 0;			
		loadedTotalSize 			= 0;		
		loadedTotalImage 			= 0;
	}
	
	/**
	 * Returns true when all eight counters match after treating null as 0, otherwise copies all
	 * eight from info and returns false, so false means this object has just changed. Example:
	 * null here and 0 in info compare equal and nothing is copied; loadedTotalTask 2 here and 3 in
	 * info makes every counter take info's values.
	 */
	public boolean makeInfoEqual(DownLoadComicInfo info){
		int currentLoadingSize =  DataTypeUtils.getIntegerValue(this.loadingTotalSize,0);
		int currentLoadingImage =  DataTypeUtils.getIntegerValue(this.loadingTotalImage,0);
		int currentLoadingTask =  DataTypeUtils.getIntegerValue(this.loadingTotalTask,0);
		int currentLoadingCImage =  DataTypeUtils.getIntegerValue(this.loadingCompleteImage,0);
		int currentLoadingCTucao =  DataTypeUtils.getIntegerValue(this.loadingCompleteTucao,0);
		
		int currentLoadedSize =  DataTypeUtils.getIntegerValue(this.loadedTotalSize,0);
		int currentLoadedImage =  DataTypeUtils.getIntegerValue(this.loadedTotalImage,0);
		int currentLoadedTask =  DataTypeUtils.getIntegerValue(this.loadedTotalTask,0);
		
		int tempLoadingSize =  DataTypeUtils.getIntegerValue(info.loadingTotalSize,0);
		int tempLoadingImage =  DataTypeUtils.getIntegerValue(info.loadingTotalImage,0);
		int tempLoadingTask =  DataTypeUtils.getIntegerValue(info.loadingTotalTask,0);
		int tempLoadingCImage =  DataTypeUtils.getIntegerValue(info.loadingCompleteImage,0);
		int tempLoadingTTucao =  DataTypeUtils.getIntegerValue(info.loadingCompleteTucao,0);
		
		int tempLoadedSize =  DataTypeUtils.getIntegerValue(info.loadedTotalSize,0);
		int tempLoadedImage =  DataTypeUtils.getIntegerValue(info.loadedTotalImage,0);
		int tempLoadedTask =  DataTypeUtils.getIntegerValue(info.loadedTotalTask,0);
		
		if(currentLoadingSize == tempLoadingSize &&
			currentLoadingImage == tempLoadingImage &&
			currentLoadingTask == tempLoadingTask &&
			currentLoadingCImage == tempLoadingCImage &&
			currentLoadedSize == tempLoadedSize &&
			currentLoadedImage == tempLoadedImage &&
			currentLoadedTask == tempLoadedTask &&
			currentLoadingCTucao == tempLoadingTTucao){
			return true;
		}else{
			// The raw fields are copied, so a null in info stays null here rather than becoming 0.
			this.loadingTotalSize = info.loadingTotalSize;
			this.loadingTotalImage = info.loadingTotalImage;
			this.loadingTotalTask = info.loadingTotalTask;
			this.loadingCompleteImage = info.loadingCompleteImage;
			
			this.loadedTotalSize = info.loadedTotalSize;
			this.loadedTotalImage = info.loadedTotalImage;
			this.loadedTotalTask = info.loadedTotalTask;
			this.loadingCompleteTucao = info.loadingCompleteTucao;
			return false;
		}
	}
	
	/**
	 * Only the downloading group is cleared; finished totals are kept.
	 */
	public synchronized void clearLoadingData() {
		this.loadingTotalSize = 0;
		this.loadingTotalImage = 0;
		this.loadingTotalTask = 0;
		this.loadingCompleteImage = 0;
		this.loadingCompleteTucao = 0;
	}
	
	/**
	 * loadState must be set, since a null value fails when unboxed. State 0 adds the task to the
	 * downloading group, counting its already fetched image and tucao ids; any other state adds
	 * size, images and one chapter to the finished group. Example: downloading totals size 100,
	 * images 10, chapters 1, fetched 4, plus a task of size 50 with 20 images and 3 fetched ids,
	 * give 150, 30, 2 and 7.
	 */
	public synchronized void makeAddTask(DownLoadTask task){
		if(task.getLoadState().intValue() == 0){
			int currentLoadingSize =  DataTypeUtils.getIntegerValue(this.loadingTotalSize,0);
			int currentLoadingImage =  DataTypeUtils.getIntegerValue(this.loadingTotalImage,0);
			int currentLoadingTask =  DataTypeUtils.getIntegerValue(this.loadingTotalTask,0);
			int currentLoadingCImage =  DataTypeUtils.getIntegerValue(this.loadingCompleteImage,0);
			int currentLoadingCTucao =  DataTypeUtils.getIntegerValue(this.loadingCompleteTucao,0);
			
			int taskTotalSize =  DataTypeUtils.getIntegerValue(task.getTotoalSize(),0);
			int taskTotalImage =  DataTypeUtils.getIntegerValue(task.getTotalImage(),0);
			// A task may arrive part-done, so its existing ids are counted to keep the fetched
			// totals in step with the task.
			int taskLoadingCImage = task.toImageComVector().size();
			int taskLoadingCTucao = task.toTucaoComVector().size();
			
			this.loadingTotalSize = currentLoadingSize + taskTotalSize;
			this.loadingTotalImage = currentLoadingImage + taskTotalImage;
			this.loadingTotalTask = currentLoadingTask + 1;
			this.loadingCompleteImage = currentLoadingCImage + taskLoadingCImage;
			this.loadingCompleteTucao = currentLoadingCTucao + taskLoadingCTucao;
		}else{
			int currentLoadedSize =  DataTypeUtils.getIntegerValue(this.loadedTotalSize,0);
			int currentLoadedImage =  DataTypeUtils.getIntegerValue(this.loadedTotalImage,0);
			int currentLoadedTask =  DataTypeUtils.getIntegerValue(this.loadedTotalTask,0);
			
			int taskTotalSize =  DataTypeUtils.getIntegerValue(task.getTotoalSize(),0);
			int taskTotalImage =  DataTypeUtils.getIntegerValue(task.getTotalImage(),0);
			
			this.loadedTotalSize = currentLoadedSize + taskTotalSize;
			this.loadedTotalImage = currentLoadedImage + taskTotalImage;
			this.loadedTotalTask = currentLoadedTask + 1;
		}
	}
	
	/**
	 * Mirrors makeAddTask but subtracts, with Math.max holding every counter at 0 or above.
	 * Example: 5 downloading images minus a task of 8 leaves 0, not -3.
	 */
	public synchronized void makeDeleteTask(DownLoadTask task){
		if(task.getLoadState().intValue() == 0){
			int currentLoadingSize =  DataTypeUtils.getIntegerValue(this.loadingTotalSize,0);
			int currentLoadingImage =  DataTypeUtils.getIntegerValue(this.loadingTotalImage,0);
			int currentLoadingTask =  DataTypeUtils.getIntegerValue(this.loadingTotalTask,0);
			int currentLoadingCImage =  DataTypeUtils.getIntegerValue(this.loadingCompleteImage,0);
			int currentLoadingCTucao =  DataTypeUtils.getIntegerValue(this.loadingCompleteTucao,0);
			
			int taskTotalSize =  DataTypeUtils.getIntegerValue(task.getTotoalSize(),0);
			int taskTotalImage =  DataTypeUtils.getIntegerValue(task.getTotalImage(),0);
			int taskLoadingCImage = task.toImageComVector().size();
			int taskLoadingCTucao = task.toTucaoComVector().size();
			
			this.loadingTotalSize = Math.max(currentLoadingSize - taskTotalSize,0);
			this.loadingTotalImage = Math.max(currentLoadingImage - taskTotalImage,0);
			this.loadingTotalTask = Math.max(currentLoadingTask - 1,0);
			this.loadingCompleteImage = Math.max(currentLoadingCImage - taskLoadingCImage,0);
			this.loadingCompleteTucao = Math.max(currentLoadingCTucao - taskLoadingCTucao,0);
		}else{
			int currentLoadedSize =  DataTypeUtils.getIntegerValue(this.loadedTotalSize,0);
			int currentLoadedImage =  DataTypeUtils.getIntegerValue(this.loadedTotalImage,0);
			int currentLoadedTask =  DataTypeUtils.getIntegerValue(this.loadedTotalTask,0);
			
			int taskTotalSize =  DataTypeUtils.getIntegerValue(task.getTotoalSize(),0);
			int taskTotalImage =  DataTypeUtils.getIntegerValue(task.getTotalImage(),0);
			
			this.loadedTotalSize = Math.max(currentLoadedSize - taskTotalSize,0);
			this.loadedTotalImage = Math.max(currentLoadedImage - taskTotalImage,0);
			this.loadedTotalTask = Math.max(currentLoadedTask - 1,0);
		}
	}
	
	/**
	 * Moves one task from the downloading group to the finished group without checking its
	 * loadState, so it should run once per completed task. Example: downloading 150 size, 2
	 * chapters and finished 0 size, 0 chapters, with a task of size 50, become 100 and 1
	 * downloading and 50 and 1 finished.
	 */
	public synchronized void makeTaskLoadCom(DownLoadTask task){
		int currentLoadingSize =  DataTypeUtils.getIntegerValue(this.loadingTotalSize,0);
		int currentLoadingImage =  DataTypeUtils.getIntegerValue(this.loadingTotalImage,0);
		int currentLoadingTask =  DataTypeUtils.getIntegerValue(this.loadingTotalTask,0);
		int currentLoadingCImage =  DataTypeUtils.getIntegerValue(this.loadingCompleteImage,0);
		int currentLoadingCTucao =  DataTypeUtils.getIntegerValue(this.loadingCompleteTucao,0);
		
		int currentLoadedSize =  DataTypeUtils.getIntegerValue(this.loadedTotalSize,0);
		int currentLoadedImage =  DataTypeUtils.getIntegerValue(this.loadedTotalImage,0);
		int currentLoadedTask =  DataTypeUtils.getIntegerValue(this.loadedTotalTask,0);
		
		int taskTotalSize =  DataTypeUtils.getIntegerValue(task.getTotoalSize(),0);
		int taskTotalImage =  DataTypeUtils.getIntegerValue(task.getTotalImage(),0);
		int taskLoadingCImage = task.toImageComVector().size();
		// The task's fetched counts are removed too, since its images no longer belong to the
		// downloading group.
		int taskLoadingCTucao = task.toTucaoComVector().size();
		
		
		this.loadingTotalSize = Math.max(currentLoadingSize - taskTotalSize,0);
		this.loadingTotalImage = Math.max(currentLoadingImage - taskTotalImage,0);
		this.loadingTotalTask = Math.max(currentLoadingTask - 1,0);
		this.loadingCompleteImage = Math.max(currentLoadingCImage - taskLoadingCImage,0);
		this.loadingCompleteTucao = Math.max(currentLoadingCTucao - taskLoadingCTucao,0);
		
		
		this.loadedTotalSize = currentLoadedSize + taskTotalSize;
		this.loadedTotalImage = currentLoadedImage + taskTotalImage;
		this.loadedTotalTask = currentLoadedTask + 1;
	}
	
	/**
	 * Counts one more fetched image in the downloading group, starting from 0 if the counter is
	 * null.
	 */
	public synchronized void makeTaskImageLoadCom(){
		int currentLoadingCImage =  DataTypeUtils.getIntegerValue(this.loadingCompleteImage,0);
		this.loadingCompleteImage = currentLoadingCImage + 1;
	}
	
	/**
	 * Same as above for one fetched tucao.
	 */
	public synchronized void makeTaskTucaoLoadCom(){
		int currentLoadingCTucao =  DataTypeUtils.getIntegerValue(this.loadingCompleteTucao,0);
		this.loadingCompleteTucao = currentLoadingCTucao + 1;
	}
}
