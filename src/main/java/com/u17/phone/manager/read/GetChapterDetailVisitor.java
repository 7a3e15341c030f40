/*
 * Resolves a chapter's detail for reading. It tries the raw bytes in the download chapter cache,
 * then the same cache read through ModelJsonCacheVisitor, then the network after checking that the
 * user may read the chapter. Cache hits go through handleReadFromCache, which adds the image
 * count, download state and local root path. Refusals and network results become a
 * WrappedChapterDetail carrying a JsonResult code. Each path fills the returned VisitResult and
 * also sends the completion or error message; the two static caches are shared by all instances.
 */
package com.u17.phone.manager.read;

import android.content.Context;

import com.u17.core.cache.FileCache;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.ChapterDetailParser2;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.User;
import com.u17.phone.model.WrappedChapterDetail;

import java.util.ArrayList;

/**
 * 获取章节详情，先看章节信息是否已经缓存存在，不存在时判断能否阅读，能阅读则从网络加载。
 * 
 * VisitResult.getCode()==1 表示得到了章节详情，-1 表示参数不合法或获取失败。
 */
public class GetChapterDetailVisitor extends
		BaseVisitor<WrappedChapterDetail> {
	
	private ComicDetail comicDetail;
	private Chapter chapter;
	/**
	 * When true, canReadorDownload lets paid chapters (type 2) through whatever the user state.
	 */
	private boolean isLimitFree = false;
	
	private static FileCache downComicInfoCache = U17Comic.getInstance().getFileCache("/u17phone/download/comic");
	private static FileCache downChapterInfoCache = U17Comic.getInstance().getFileCache("/u17phone/download/chapter");
	private ModelJsonCacheVisitor modelVisitor = null;
	
	public GetChapterDetailVisitor(Context context,Chapter chapter,ComicDetail comicDetail,boolean isLimitFree){
		super(context);
		this.chapter = chapter;
		this.comicDetail = comicDetail;
		this.isLimitFree = isLimitFree;
		// Reads from the same download chapter cache as the direct byte lookup in onVisitor.
		modelVisitor = new ModelJsonCacheVisitor<>(downChapterInfoCache,context);
	}

	@Override
	protected VisitResult onVisitor() {
		int chapterId ;
		int comicId;
		VisitResult result = new VisitResult();
		if(chapter==null || comicDetail==null){
			result.setCode(-1);
			result.setMessage("不合法的参数");
			sendErrorMsg(-1, "不合法的参数");
		}else{
			chapterId = chapter.getChapterId();
			byte[] data=null;
			try {
				// The key is the chapter id as a decimal string, the same form DownloadTaskVisitor
				// builds. Any exception is logged and treated as a cache miss.
				data = (byte[])downChapterInfoCache.get(String.valueOf(chapterId));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			//缓存文件不存在
			ChapterDetail chapterDetail = new ChapterDetail();
			if(data==null){
				chapterDetail = null;
			}else{
				// Bytes that parse with isReadError set count as a miss, so the code falls through
				// to the model cache and then the network.
				chapterDetail.toFieldValue(data);
				if(chapterDetail.isReadError()){
					chapterDetail = null;
				}
			}
			// 缓存中存在此章
			if (chapterDetail != null) {
				handleReadFromCache(chapterDetail, result);
			} else {
				// Runs synchronously inside this already-background visit so its code can be
				// checked right away.
				modelVisitor.setAsynVisitor(false);
				modelVisitor.setReadSigleBean(""+chapterId);
				VisitResult visitResult = modelVisitor.start();
				if (visitResult.getCode() == 1) {
					// 从缓存中读到了数据
					handleReadFromCache((ChapterDetail)visitResult.getResult(), result);
				}else{
					// 缓存中没有此章，先判断能否阅读，可以阅读则从网络加载
					chapterId = chapter.getChapterId();
					comicId = comicDetail.getComicId();
					JsonResult jsonResult = canReadorDownload(chapter,comicDetail);
					WrappedChapterDetail t = null;
					// 不能下载，不能阅读
					if (jsonResult.getCode() != 0) {
						t = new  WrappedChapterDetail(null, false, jsonResult, chapterId, comicId, chapter
								.getImageTotal());
					} else {
						t = loadChapterInfoFromNet(chapter.getChapterId(),
								comicDetail.getComicId());
					}
					
					if (t != null) {
						// If the network detail reports zero images, the chapter's declared total
						// is used instead.
						if (t.getTotalImageCount() == 0) {
							t.setTotalImageCount(chapter.getImageTotal());
						}
						result.setCode(1);
						result.setResult(t);
						setResult(t);
						sendCompleteMsg();
					} else {
						result.setCode(-1);
						result.setMessage("get chapterDetail failed");
						sendErrorMsg(-1, "get chapterDetail failed");
					}
				}
			}
		}
		return result;
	}

	/**
	 * 从网络加载章节详情
	 * 
	 * @param chapterId
	 * @param comicId
	 * @return
	 */
	private WrappedChapterDetail loadChapterInfoFromNet(int chapterId, int comicId) {
		ChapterDetailParser2 parser = new ChapterDetailParser2(chapterId,comicId, false);
		JsonVisitor<WrappedChapterDetail> jsonVisitor;
		jsonVisitor = new JsonVisitor<>(mContext, parser);

		jsonVisitor.setAsynVisitor(false);
		// With no cache set, every call here fetches fresh from the server.
		jsonVisitor.setCache(null);
		
		jsonVisitor.setUrl(ApiUrls.getChapterDetailUrl(mContext, chapterId));
		VisitResult jsonResult = jsonVisitor.start();
		WrappedChapterDetail t=null;
		// A positive code is success. Any other outcome becomes a wrapper with code 800006 and the
		// network message, so the caller always receives a wrapper describing the failure.
		if (jsonResult.getCode() > 0) {
			t = (WrappedChapterDetail)jsonResult.getResult();
		}else{
			JsonResult result = new JsonResult();
			result.setCode(800006);
			result.setMessage(jsonResult.getMessage());
			t = new  WrappedChapterDetail(null, false, result, chapterId, comicId, chapter.getImageTotal());
		}
		return t;
	}

	/**
	 * 判断能否阅读或下载，文件缓存和sql没有确认存在的章节
	 * 
	 * @param mChapter
	 * @param mComicDetail
	 * @return code==0,表示可以，code != 0,不可以
	 */
	private JsonResult canReadorDownload(Chapter mChapter,ComicDetail mComicDetail) {
		JsonResult result = new JsonResult();
		// 章节不可直接阅读时，按用户与章节类型判断
		if (mChapter.getIs_view() == 0) {
			// Type 1 is handled as a VIP chapter and type 2 as a paid one, judged against the
			// comic's request time.
			int type = AppUtil.getChapterType(mChapter, mComicDetail.getRequestTime());
			User nowuser = U17Comic.getCurrentUser();
			if (nowuser == null && type == 1) {
				result.setCode(800002);
				result.setMessage("当前章节是VIP漫画，请先登录");
			}
			if (nowuser == null && type == 2) {
				result.setCode(800003);
				result.setMessage("当前章节需要付费，请先登录");
			}
			if (nowuser != null && !nowuser.isVip() && type == 1) {
				result.setCode(800004);
				result.setMessage("当前章节是VIP漫画，请先成为VIP会员");
			}
			if(nowuser!= null && type == 2){
				result.setCode(800005);
				result.setMessage("当前章节需要付费，请先购买");
			}
			if(isLimitFree && type==2 ){
				//如果是限免漫画,那么不需要判断用户,直接可以读
				result.setCode(0);
				result.setMessage("");				
			}
		} else {
			result.setCode(0);
			result.setMessage("");
		}
		return result;
	}
	
	
	private void handleReadFromCache(ChapterDetail tmpChapterDetail,
			VisitResult visitResult) {
		ArrayList<Image> images = null;
		int totalImageCount = -1;
		if (tmpChapterDetail != null) {
			images = (ArrayList<Image>) tmpChapterDetail.getImages();
			if (!DataTypeUtils.isEmpty(images)) {
				totalImageCount = images.size();
			}
		}
		JsonResult jr = new JsonResult();
		// 800001 marks a chapter with images. A null or empty image list keeps the count at -1 and
		// gets 800006 with "本章无内容".
		if (totalImageCount > 0) {
			jr.setCode(800001);
		} else {
			jr.setCode(800006);
			jr.setMessage("本章无内容");
		}

		WrappedChapterDetail wrappedChapterDetail = new WrappedChapterDetail(
				tmpChapterDetail, true, jr, chapter.getChapterId(),
				comicDetail.getComicId(), totalImageCount);
		// Looks up the download row by chapter id; a load state of 1 marks the chapter as
		// downloaded. The root path comes from the comic's local directory. Any exception leaves
		// the flag and the path unset, and the wrapper is still delivered.
		try {
			DownLoadTask task = (DownLoadTask) U17Comic.getInstance().getDataBaseUtils()
					.selectByItemId(tmpChapterDetail.getChapterId(), DownLoadTask.class);
			if (task != null&& task.getLoadState().intValue() == 1) {
				wrappedChapterDetail.setDownLoaded(true);
			}
			//获取当前章节本地缓存根目录
			DownLoadComicInfo comic = U17Comic.getInstance().getDownloadManager().getComicInfoById(task.getComicId());
			if(comic!=null)
			wrappedChapterDetail.setRootPath(ContextUtil.getImageFileSaveRootPath( comic.getLocalDir()));

		} catch (Exception exception) {

		}

		setResult(wrappedChapterDetail);
		sendCompleteMsg();
		visitResult.setCode(1);
		visitResult.setResult(wrappedChapterDetail);
	}

}
