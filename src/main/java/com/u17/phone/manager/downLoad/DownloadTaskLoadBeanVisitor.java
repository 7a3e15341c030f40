/*
 * Prepares one chapter download by checking the task, its comic record and the storage location,
 * then making sure the comic detail and the chapter detail are available locally. Each detail is
 * looked up in the download caches first and fetched synchronously through JsonVisitor only when
 * missing or marked as a read error. After the comic detail, the cover image is copied or
 * downloaded into the download cover cache; after the chapter detail, the task's image count is
 * corrected. The chapter detail becomes the visitor's result, delivered with the complete message,
 * while validation and fetch failures are sent through sendErrorMsg and stop the chain.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.configs.StrictModeManager;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.core.visit.impl.NetDataLoadVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.ChapterDetailParser;
import com.u17.phone.common.parser.ComicDetailParser;
import com.u17.phone.util.Logger;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;

public class DownloadTaskLoadBeanVisitor extends DownloadTaskVisitor<ChapterDetail> {

	private static TucaoStoregeTool tucaoManager;

	private String Tag = DownloadTaskLoadBeanVisitor.class.getSimpleName();

	private DownLoadTask task;
	private DownLoadStrorageTool downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();

	private ComicDetailParser comicDetailParser;
	private ModelJsonCacheVisitor chapterDetailCacheVisitor = null;
	private ModelJsonCacheVisitor comicDetailCacheVisitor = null;
	private ChapterDetailParser chapterDetailParser = new ChapterDetailParser();

	static{

		tucaoManager = U17Comic.getInstance().getTucaoStorage();
	}
	public DownloadTaskLoadBeanVisitor(Context context, DownLoadTask task) {
		super(context);
		comicDetailCacheVisitor = new ModelJsonCacheVisitor<ComicDetail>(downComicInfoCache,context);
		chapterDetailCacheVisitor = new ModelJsonCacheVisitor<ChapterDetail>(downChapterInfoCache,context);
		this.comicDetailParser = new ComicDetailParser(task.getComicId());
		this.task = task;
		setAsynVisitor(true);

	}

	@Override
	protected VisitResult onVisitor() {
		super.onVisitor();

		// The order of checks decides the reported code: -6 for a missing task, -4 when the
		// manager has no comic record for it, -8 with the storage check's message.
		if (task == null) {
			sendErrorMsg(-6, "下载失败，数据错误");
			return null;
		}

		DownLoadComicInfo comicInfo = downloadManager.getComicInfoById(task
				.getComicId());
		if (comicInfo == null) {
			sendErrorMsg(-4, "下载失败，数据错误");
			return null;
		}
		int saveRootDir = comicInfo.getLocalDir();
		String error = checkSdCard(saveRootDir);
		if (!TextUtils.isEmpty(error)) {
			sendErrorMsg(-8, error);
			return null;
		}

		// The chapter step runs only after the comic detail succeeded, so a failed comic fetch
		// produces one error message and no result.
		boolean comicDetailResult = getAndSaveComicDetail();
		if(comicDetailResult){
			getAndSaveChapterDetail();
		}
		return null;
	}

	/**
	 * 读取本地漫画详情，本地没有或读取错误时从接口获取，然后保存封面
	 * @return false 为失败，true 为成功
	 */
	private boolean getAndSaveComicDetail() {
		VisitResult result = new VisitResult();
		String keyId = generateComicDetailCacheKey(task.getComicId());
		//优先在带"_v1"标记的缓存中查找，找不到再去先前缓存中找
		ComicDetail comicDetail = getDownComicDetail(keyId);
		//如果缓存为空，或者读取错误，则从接口获取
		if ((comicDetail == null)|| comicDetail.isReadError()) {
			// The fetch is synchronous with one retry and is handed the "/u17phone/download/comic"
			// file cache and the comic id plus "_v1" as its id tag, the suffix getDownComicDetail
			// looks for.
			String url = ApiUrls.getComicDetailUrl(mContext, task.getComicId());
			JsonVisitor jsonVisitor = new JsonVisitor(mContext, this.comicDetailParser);
			jsonVisitor.setUrl(url);
			jsonVisitor.setTag(url);
			jsonVisitor.setMaxRetryTime(1);
			jsonVisitor.setAsynVisitor(false);
			jsonVisitor.setCache(U17Comic.getInstance().getFileCache("/u17phone/download/comic"));
			jsonVisitor.setIdTag(task.getComicId().toString() + "_v1");
			jsonVisitor.isUseCache = true;

			result = jsonVisitor.start();
			if (result.getCode() < 0) {
				result.setTag(getTag());
				sendErrorMsg(result.getCode(), result.getMessage());
				return false;
			}
			
			comicDetail = (ComicDetail) result.getResult();
			Logger.log("test aaa getdetail from net");
		} else {
			Logger.log("test aaa getdetail from local --vvv---");
		}
		// 保存cover封面
		saveCover(comicDetail.getCover());

		return true;
	}

	/**
	 * 兼容旧版缓存数据
	 * @param keyId  id的key
	 */
	private ComicDetail getDownComicDetail(String keyId) {
		ComicDetail comicDetail = null;
		// 如果老版留下的数据也存在
		if ( downComicInfoCache.isExist(keyId+ "_v1")
				&& downComicInfoCache.isExist(keyId)) {
			comicDetail = parserDownComidInfo(keyId, true, true);
		} else if (!downComicInfoCache.isExist(keyId+ "_v1")
				&& downComicInfoCache.isExist(keyId)) {
			// 兼容末版数据
			comicDetailCacheVisitor.setAsynVisitor(false);
			comicDetailCacheVisitor.setReadSigleBean(keyId);
			VisitResult visitResult = comicDetailCacheVisitor.start();
			comicDetail = (ComicDetail) visitResult.getResult();
		}
		return comicDetail;
	}

	/**
	 * 从文件缓存中读取并解析漫画详情
	 */
	private ComicDetail parserDownComidInfo(String key, boolean needHasTag,
			boolean isRemoveCache) {
		ComicDetail comicDetail = null;
		try {
			FileCache fileCache;
			fileCache = U17Comic.getInstance().getFileCache("/u17phone/download/comic");
			// A missing entry, or a key that Integer.valueOf cannot parse, ends in the catch below
			// and gives null; the plain-key entry is removed only after a successful parse.
			byte[] cacheBytes = (byte[]) fileCache
					.get(needHasTag ? (key + "_v1")
							: key);
			String cacheStr = new String(cacheBytes, "utf-8");

			comicDetail = new ComicDetailParser(Integer.valueOf(key)).parser(cacheStr);
			if (isRemoveCache) {
				fileCache.remove(key);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return comicDetail;
	}
	

	/**
	 * 判断本地的章节数据是否存在，如果存在判断其是否读取错误，
	 * 否则从接口获取章节详情并保存
	 * @return false 为失败，true 为成功
	 */
	private boolean getAndSaveChapterDetail() {
		VisitResult result = new VisitResult();
		ChapterDetail chapterDetail = null;

		// Looks in three places in turn: the model cache under the task key, a raw entry under the
		// task id, then the network.
		String keyId = generateChapterInfoCacheKey(this.task.getId());
		chapterDetailCacheVisitor.setAsynVisitor(false);
		chapterDetailCacheVisitor.setReadSigleBean(keyId);
		chapterDetail = (ChapterDetail) chapterDetailCacheVisitor.start().getResult();
		if (chapterDetail == null) {
			byte[] chapterInfoCacheBytes = null;
			try {
				chapterInfoCacheBytes = (byte[]) this.downChapterInfoCache.get(String.valueOf(this.task.getId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Raw bytes are turned into a detail with toFieldValue; if that leaves it marked as a
			// read error, the network request below still runs.
			if (chapterInfoCacheBytes != null) {
				chapterDetail = new ChapterDetail();
				chapterDetail.toFieldValue(chapterInfoCacheBytes);
			}
		}
		//本地没有数据或者读取错误，再请求接口
		if ((chapterDetail == null)|| chapterDetail.isReadError()) {
			// Chapter fetches get no file cache; the parsed detail is instead written under the
			// task's model cache key, where the first lookup above will find it.
			String url = ApiUrls.getChapterDetailUrl(mContext, this.task.getId());
			chapterDetailParser.setTaskId(task.getId());
			JsonVisitor jsonVisitor = new JsonVisitor(mContext, this.chapterDetailParser);
			jsonVisitor.setUrl(url);
			jsonVisitor.setTag(url);
			jsonVisitor.setMaxRetryTime(1);
			jsonVisitor.setAsynVisitor(false);
			jsonVisitor.setCache(null);

			result = jsonVisitor.start();
			if (result.getCode() < 0) {
				result.setTag(getTag());
				sendErrorMsg(result.getCode(), result.getMessage());
				return false;
			}

			chapterDetail = (ChapterDetail) result.getResult();
			//保存到缓存中
			this.chapterDetailCacheVisitor.setWrite(keyId, chapterDetail);
			//启动写文件
			this.chapterDetailCacheVisitor.start();

		}
		// The task row is brought in line with the fetched image list before the complete message
		// is sent.
		checkAndUpdateDownLoadTask(chapterDetail);
		setResult(chapterDetail);
		sendCompleteMsg();
		
		return true;
	}


	private void checkAndUpdateDownLoadTask(ChapterDetail chapterDetail) {
		if ((chapterDetail != null) && (task != null)) {
			int totalImageSource = task.getTotalImage();
			int totalImageDest = (DataTypeUtils
					.isEmpty(chapterDetail.getImages())) ? 0 : chapterDetail
					.getImages().size();
			boolean toUpdateDb = false;
			// Example: a task total of 20 and 22 images in the detail updates the row to 22, while
			// an empty or missing image list counts as 0 and leaves the stored total untouched.
			if ((totalImageDest != 0) && (totalImageSource != totalImageDest)) {
				toUpdateDb = true;
			}
			if (toUpdateDb) {
				task.setTotalImage(totalImageDest);
				dataBaseUtils.update(task);
			}
		}
	}

	// 保存cover封面
	private void saveCover(String url) {

		// Cancellation skips the cover silently, and getAndSaveComicDetail still returns true.
		if (isCancel()) {
			return;
		}

		if (url == null) {
			if (StrictModeManager.isEnabled()) {
				throw new RuntimeException("null cover url");
			}
			return;
		}

		FileCache cache;
		cache = U17Comic.getInstance().getFileCache("/u17phone/download/cover");

		// A cover already in the download cover cache is left alone; otherwise the general cover
		// cache is tried first, and only when it lacks the url is the image downloaded.
		if (!cache.isExist(url)) {
			FileCache srcCache;
			srcCache = U17Comic.getInstance().getFileCache("/u17phone/cache/cover");
			if (srcCache.isExist(url)){
				try {
					byte[] cacheSrc = (byte[]) srcCache.get(url);
					if (!DataTypeUtils.isEmpty(cacheSrc)) {
						cache.put(url, cacheSrc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns after a copy attempt even when the cached bytes were empty or the copy
				// threw, so no download is tried in that case.
				return;
			}
			NetDataLoadVisitor visitor = new NetDataLoadVisitor(mContext);
			visitor.setUrl(url);
			visitor.setMaxRetryTime(1);
			VisitResult visitResult = visitor.start();
			Logger.log(Tag+" loadImage()", "当前即将开始下载的图片url:"+url);
			if (visitResult.getCode() < 0) {
			}
			byte[] bytes = (byte[]) visitResult.getResult();
			try {
				// A failed cover write is swallowed, so cover problems do not stop the chapter
				// step.
				cache.put(url, bytes);
			} catch (Exception e) {
				// 写入失败时忽略
			}
		}
	}
}
