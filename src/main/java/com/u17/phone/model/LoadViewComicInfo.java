/*
 * Wraps one DownLoadComicInfo together with a set of DownLoadTask objects and turns their counters
 * into progress numbers and display strings. Every method except isLoaded reads comicInfo
 * directly, so setComicInfo must be called before them. Tasks added with addLoadComTask are taken
 * out of the loaded totals and put into the loading totals. They also count as fully done in
 * getLoadingPercent.
 */
package com.u17.phone.model;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载漫画数据对象
 * 
 * 
 */
public class LoadViewComicInfo implements Serializable {
	private static final long serialVersionUID = 3067696260136014425L;
	private DownLoadComicInfo comicInfo;
	/**
	 * A HashSet, so adding a task equal to one already present has no effect and it is not counted
	 * twice.
	 */
	private Set<DownLoadTask> loadComTask = new HashSet<DownLoadTask>();

	/**
	 * @return the comicInfo
	 */
	public DownLoadComicInfo getComicInfo() {
		return comicInfo;
	}
	/**
	 * @param comicInfo the comicInfo to set
	 */
	public void setComicInfo(DownLoadComicInfo comicInfo) {
		this.comicInfo = comicInfo;
	}
	/**
	 * @return the loadComTask
	 */
	public Set<DownLoadTask> getLoadComTask() {
		return loadComTask;
	}
	
	public int getComicId(){
		return comicInfo.getId();
	}
	
	public String getCover(){
		return comicInfo.getCover();
	}
	
	/**
	 * 获取下载任务
	 */
	public int getNeedLoadingTaskNum(){
		// Passes 0 to DataTypeUtils.getIntegerValue as the fallback value.
		return DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalTask(),0);
	}
	
	/**
	 * 下载状态：全部下载完成为 DownLoadTask.STATE_COMPELETE，否则为 DownLoadTask.STATE_WAITING
	 */
	public int getStatus()
	{
		return isLoaded() ? DownLoadTask.STATE_COMPELETE : DownLoadTask.STATE_WAITING;
	}

	/**
	 * 是否已经下载加载完成
	 */
	public boolean isLoaded()
	{
		return comicInfo != null && comicInfo.getLoadingTotoalImage() == 0;
	}
	
	/**
	 * 是否正在下载
	 */
	public boolean isLoading()
	{
		// This check has a side effect: once no images remain, the comic's loading data is cleared
		// before false is returned.
		if(comicInfo.getLoadingTotoalImage() == 0 ){
			comicInfo.clearLoadingData();
			return false;
		}
		return true;
	}

	public int getLoadingPercent(){

		// Complete images weigh 0.65 and tucao 0.35. For example, with 10 complete, 4 tucao, 20
		// total and no tasks, num is 6.5 + 1.4 = 7.9, and 790 / 20 truncates to 39.
		int complateNum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingCompleteImage(),0);
		
		int tucaoNum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingCompleteTucao(),0);
		
		int totalnum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalImage(),0);
		
		// Each task's image count is added to the complete, tucao and total counts alike, so the
		// task counts as finished.
		for(DownLoadTask item : loadComTask){
			int value = item.getTotalImage();
			complateNum += value;
			tucaoNum += value;
			totalnum += value;
		}
		// When there is nothing to download, progress reads as 100.
		if(totalnum == 0)
		{
			return 100;
		}
		else
		{
			float num = complateNum*0.65f + tucaoNum*0.35f;
			return (int)((num*100)/totalnum);
		}
	}
	
	public String getComicName(){
		return comicInfo.getName();
	}
	
	/**
	 * 已下载的图片数量
	 */
    public String getLoadedImageInfo(){
		long totalsize = comicInfo.getLoadedTotoalSize();
		int  totalnum = comicInfo.getLoadedTotoalImage();
		int  totalTask = comicInfo.getLoadedTotoalTask();

		// Tasks in the set are taken out of the loaded figures. For example, 12 tasks, 300 images
		// and size 2048, minus one task of 20 images and size 512, gives 11, 280 and 1536, shown
		// as 共11章/280P/1M.
		for(DownLoadTask item : loadComTask){
			int  value = item.getTotoalSize();
			totalsize -= value;
			int num = item.getTotalImage();
			totalnum -= num;
			totalTask --;
		}
		
		String totalSizeStr = "";
		if(totalsize > 1024)
		{
			totalsize = totalsize/1024;
			totalSizeStr = totalsize + "M";
		}
		else if(totalsize > 1024*1024)
		{
			totalsize = totalsize/(1024*1024);
			totalSizeStr = totalsize + "G";
		}
		else
		{
			totalSizeStr = totalsize + "K";
		}
		
		return "共" + totalTask + "章/" + totalnum + "P/" + totalSizeStr;
	}
    
    public String getDownloadTotalSizeStr()
    {
    	// The sum is divided by 1024 with integer division before the unit is chosen. For example,
    	// 5,242,880 becomes 5120 and then 5, giving "5M".
    	long totalSize = comicInfo.getLoadingTotoalSize() + comicInfo.getLoadedTotoalSize();
    	totalSize = totalSize/1024;
    	String totalSizeStr = "";
		if(totalSize > 1024 && totalSize < 1024*1024)
		{
			totalSize = totalSize/1024;
			totalSizeStr = totalSize + "M";
		}
		else if(totalSize > 1024*1024)
		{
			totalSize = totalSize/(1024*1024);
			totalSizeStr = totalSize + "G";
		}
		else
		{
			totalSizeStr = totalSize + "K";
		}
		return totalSizeStr;
    }
    
    public String getDownloadedSizeStr()
    {
    	String totalSizeStr = "";
    	DecimalFormat df = new DecimalFormat(".00");
    	// Float division keeps the fraction. For example, 3,145,728 becomes 3072.0 and then 3.0,
    	// formatted as "3.00M".
    	float totalSize = (float)comicInfo.getLoadedTotoalSize()/(float)1024;
		if(totalSize > 1024 && totalSize < 1024*1024)
		{
			
			totalSize = totalSize/1024;
			totalSizeStr = df.format(totalSize) + "M";
		}
		else if(totalSize > 1024*1024)
		{
			totalSize = totalSize/(1024*1024);
			totalSizeStr = df.format(totalSize) + "G";
		}
		else
		{
			// Zero gets the literal "0K" and does not go through the ".00" format.
			if(totalSize == 0)
			{
				totalSizeStr = "0K";
			}
			else
			{
				totalSizeStr = df.format(totalSize) + "K";
			}
		}
		return totalSizeStr;
    }

	/**
	 * 正在下载数据
	 */
	public String getLoadingImageInfo(){
		long totalsize = comicInfo.getLoadingTotoalSize();
		int  totalnum = comicInfo.getLoadingTotoalImage();
		int  totalTask = comicInfo.getLoadingTotoalTask();

		// The reverse of getLoadedImageInfo: each task's size, images and one chapter are added to
		// the loading figures.
		for(DownLoadTask item : loadComTask){
			int  value = item.getTotoalSize();
			totalsize += value;
			int num = item.getTotalImage();
			totalnum += num;
			totalTask ++;
		}
		
		String totalSizeStr = "";
		if(totalsize > 1024)
		{
			totalsize = totalsize/1024;
			totalSizeStr = totalsize + "M";
		}
		else if(totalsize > 1024*1024)
		{
			totalsize = totalsize/(1024*1024);
			totalSizeStr = totalsize + "G";
		}
		else
		{
			totalSizeStr = totalsize + "K";
		}
		return "共" + totalTask + "章/" + totalnum + "P/" + totalSizeStr;
	}
	
	public void addLoadComTask(DownLoadTask item){
		loadComTask.add(item);
	}
	
	public long getTotalLoadedSize(){
		return comicInfo.getLoadedTotoalSize();
	}
	
	public long getLoadingTotoalSize()
	{
		return comicInfo.getLoadingTotoalSize();
	}
	
	public long getDownloadTotalSizeLong()
	{
		return comicInfo.getLoadingTotoalSize() + comicInfo.getLoadedTotoalSize();
	}
	/**
	 *获得已下载图像数目
	 */
	public int  getTotalLoadedImageSize(){
		// Progress counts already-loaded images on both sides. For example, 5 complete plus 15
		// loaded over 10 loading plus 15 loaded gives 20/25, so 80. If both sums are 0, the result
		// is NaN, and the int cast turns it into 0.
		long loadedTotalImage = comicInfo.getLoadingCompleteImage()+comicInfo.getLoadedTotoalImage();
		long LoadingTotoalImage = comicInfo.getLoadingTotoalImage()+comicInfo.getLoadedTotoalImage();
	    double ration = (loadedTotalImage*1.0/LoadingTotoalImage*100);
		return (int)ration;
	}
}
