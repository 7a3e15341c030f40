/*
 * Base asynchronous visitor for download-task work. Both constructors mark the visit asynchronous
 * and then call init, which pulls the database helper, the download manager and four file caches
 * from the U17Comic singleton. The caches are static, so every instance and subclass shares them,
 * and each new instance assigns them again. onVisitor loads every saved DownLoadComicInfo row into
 * the download manager, but only until the manager reports that its data is initialized. The
 * helper methods build cache keys from ids and turn SD card state into user messages.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.core.cache.FileCache;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.DownLoadComicInfo;

import java.util.List;

public class DownloadTaskVisitor<T> extends BaseVisitor<T>{
	
	/**
	 * 访问完成之后，返回的公共结果。
	 */
	public VisitResult visitResult = new VisitResult();
	/**
	 * 操作为正常
	 */
	public static final int OPERATOR_CODE_NORMAL = 1;
	/**
	 * 操作被取消
	 */
	public static final int OPERATOR_CODE_CANCEL = -12;
	/**
	 * addNewTask方法，参数不全，的操作码
	 */
	public static final int OPERATOR_CODE_ERROR_ADDNEWTASK_PARAMS_NULL=-4;
	/**
	 * deleteDownLoadTask方法，参数不全，的操作码
	 */
	public static final int OPERATOR_CODE_ERROR_DELETE_PARAMS_NULL=-5;
	/**
	 * 没有需要开始下载的任务
	 */
	public static final int OPERATOR_CODE_ERROR_DOWNLOADTASK_NULL=-6;
	/**
	 * 没有需要开始下载的任务
	 */
	public static final int OPERATOR_CODE_ERROR_COMICINFOCACHE_NULL=-7;
	
	/**
	 * sd 卡异常
	 */
	public static final int OPERATOR_CODE_ERROR_SD_EXCEPTION=-8;
	/**
	 * 写入文件，文件写入异常，
	 */
	public static final int OPERATOR_CODE_ERROR_FILE_WRITE=-9;
	
	/**
	 * 不需要下载的任务，直接返回
	 */
	public static final int OPERATOR_CODE_ERROR_NO_NEED_DOWNLOADTASK=-10;
	/**
	 * 数据库错误
	 */
	public static final int OPERATOR_CODE_ERROR_DB=-11;
	
	/**
	 * 文件写入错误，请检查sd卡
	 */
	public static final String ERROR_MESSAGE_FILE_WRITE = "文件写入错误，请检查sd卡";
	
	/**
	 * 操作被取消
	 */
	public static final String ERROR_MESSAGE_CANCEL = "任务已经被取消";
	
	/**
	 * addNewTask方法，参数不全,的提示信息
	 */
	public static final String ERROR_MESSAGE_ADDNEWTASK_PARAMS_NULL="下载失败，数据错误";
	
	/**
	 * deleteDownLoadTask方法，参数不全,的提示信息
	 */
	public static final String ERROR_MESSAGE_DELETE_PARAMS_NULL="删除失败，数据错误";
	
	/**
	 * 没有需要开始下载的任务
	 */
	public static final String ERROR_MESSAGE_DOWNLOADTASK_NULL="没有需要开始下载的任务";

	/**
	 * 没有需要删除的任务
	 */
	public static final String ERROR_MESSAGE_DOWNLOADTASK_DELETE_NULL="没有需要删除的任务";
	/**
	 * 没有需要开始下载的任务_么有漫画
	 */
	public static final String ERROR_MESSAGE_COMICINFOCACHE_NULL="没有需要开始下载的任务";
	
	/**
	 * 没有需要下载的任务
	 */
	public static final String ERROR_MESSAGE_NO_NEED_DOWNLOADTASK="没有需要下载的任务";
	
	/**
	 * 外置sd卡不存在，请删除该漫画下载任务或安装外置SD卡后继续下载。
	 */
	public static final String ERROR_MESSAGE_OUTSIDE_SD_NOT_EXIST="请删除该漫画下载任务或安装外置SD卡后继续下载";

	/**
	 * 内置sd卡不存在
	 */
	public static final String ERROR_MESSAGE_INSIDE_SD_NOT_EXIST="内置sd卡不存在";
	/**
	 * 外置sd卡空间不足
	 */
	public static final String ERROR_MESSAGE_OUTSIDE_SD_NOT_ENOUGH="外置sd卡已满";
	/**
	 * 内置sd卡空间不足
	 */
	public static final String ERROR_MESSAGE_INSIDE_SD_NOT_ENOUGH="内置sd卡已满";
	
	/**
	 * 本地保存，漫画信息
	 */
	public static FileCache downComicInfoCache;
	/**
	 * 本地保存，章节信息
	 */
	public static FileCache downChapterInfoCache;
	/**
	 * 本地保存，漫画封面图片
	 */
	public static FileCache downCoverCache;
	
	/**
	 * 本地保存，漫画封面图片,用来在漫画缓存列表取封面使用
	 */
	public static FileCache coverCache;
	
	/**
	 * Static and shared by all subclasses; init overwrites it each time a visitor is constructed.
	 */
	protected static DataBaseUtils dataBaseUtils;
	
	/**
	 * 断点下载主要类
	 */
	protected DownloadManager downloadManager;
	
	public DownloadTaskVisitor(){
		setAsynVisitor(true);
		init();
	}
	
	public DownloadTaskVisitor(Context context) {
		super(context);
		setAsynVisitor(true);
		init();
	}
	
	
	/**
	 * The cover cache under /cache is kept apart from the download caches under /download, so
	 * clearing browse covers does not touch downloaded comics. comicSort, declared at the bottom,
	 * is also created here.
	 */
	private void init(){
		dataBaseUtils = U17Comic.getInstance().getDataBaseUtils();
		downloadManager = U17Comic.getInstance().getDownloadManager();
		coverCache = U17Comic.getInstance().getFileCache("/u17phone/cache/cover");
		downCoverCache = U17Comic.getInstance().getFileCache("/u17phone/download/cover");
		downComicInfoCache = U17Comic.getInstance().getFileCache("/u17phone/download/comic");
		downChapterInfoCache = U17Comic.getInstance().getFileCache("/u17phone/download/chapter");
		comicSort = new DownLoadComicInfoComprator();
	}
	

	/**
	 * The load runs only while the download manager is not yet initialized, so later visits skip
	 * the database. If selectAll throws, the manager is still handed a null list.
	 */
	@Override
	protected VisitResult onVisitor() {
		VisitResult result = new VisitResult();
		//初始化
		if(!downloadManager.isInitedData()){
			List<DownLoadComicInfo> comicInfos = null;
			try {
				comicInfos = dataBaseUtils.selectAll(DownLoadComicInfo.class);
			} catch (U17DbException e) {
				e.printStackTrace();
				result.setCode(OPERATOR_CODE_ERROR_DB);
				result.setMessage(e.getMessage());
			}
			downloadManager.setComicInfos(comicInfos);
		}
		// This runs on every path, after any catch, so callers see OPERATOR_CODE_NORMAL even when
		// the query threw. In that case the exception message set in the catch is still attached.
		result.setCode(OPERATOR_CODE_NORMAL);
		return result;
	}
	
	
	/**
	 * 生成漫画详情缓存的key
	 * @return
	 */
	public String generateComicDetailCacheKey(int comicId){
		// The key is the decimal id, for example comicId 1024 gives "1024". Comic and chapter keys
		// have the same form, so they stay apart only because they live in different caches.
		return String.valueOf(comicId);
	}


	/**
	 * 生成 章节 缓存key
	 * @param chapterId
	 * @return
	 */
	public String generateChapterInfoCacheKey(int chapterId){
		return String.valueOf(chapterId);
	}
	
	
	/**
	 * 检测sd卡是否存在以及是否有充足的空间
	 * @param storageType 0为内置sd卡，其他为外置sd卡
	 * @return 错误提示，没有问题时为空字符串
	 */
	public String checkSdCard(int storageType){
		// An empty string means no problem was found. Presence is tested before free space. For
		// example, storageType 1 with a card present but full gives
		// ERROR_MESSAGE_OUTSIDE_SD_NOT_ENOUGH. Any type other than 0 is treated as the external
		// card.
		String msg = "";
		if(!ContextUtil.isSdcardExsits(storageType, mContext)){
			if(storageType==0){
				msg = ERROR_MESSAGE_INSIDE_SD_NOT_EXIST;
			}else{
				msg = ERROR_MESSAGE_OUTSIDE_SD_NOT_EXIST;
			}
		}else if(ContextUtil.isSdcardNospace( storageType)){
			if(storageType==0){
				msg = ERROR_MESSAGE_INSIDE_SD_NOT_ENOUGH;
			}else{
				msg = ERROR_MESSAGE_OUTSIDE_SD_NOT_ENOUGH;
			}
		}
		return msg;
	}
	
	
	/**
	 * Created in init and left for subclasses to use when ordering downloaded comics.
	 */
	protected DownLoadComicInfoComprator comicSort;
	

}
