/*
 * Runs one download-related operation per start: a setter stores its arguments in fields and picks
 * an operation name with setOpType, then onVisitor, inherited from BaseNormalDaoVisitor,
 * dispatches on that name. Operations create and delete download tasks, fetch chapter images,
 * tucao lists, chapter details and comic details, and read back what was cached. They share the
 * DownloadManager singleton, which holds comic-level totals in memory. Before most operations use
 * it, they load it once from the database through loadComicInfos. Persistent state is split three
 * ways: task rows go through the DownLoadTaskDao, comic totals through DownLoadComicInfoDao, and
 * image, tucao, comic and chapter data through the application's file caches and managers.
 */
package com.u17.comic.visit;

import android.content.Context;
import android.graphics.Bitmap;

import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.DownLoadComicInfoDao;
import com.u17.comic.dao.DownLoadTaskDao;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.manager.TucaoManager;
import com.u17.comic.model.CacheableArrayList;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.JsonResult;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.comic.util.AppUtil;
import com.u17.core.cache.FileCache;
import com.u17.core.error.U17DbException;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fields hold the arguments of the last setter called. A setter only overwrites the fields it
 * uses, so values from an earlier operation stay in the others.
 */
public class DownLoadTaskDaoVisitor extends BaseNormalDaoVisitor<DownLoadTaskDao> {

	private ComicDetail comicDetail = null;
	private Chapter chapter = null;
	private ChapterDetail chapterDetail = null;
	/**
	 * Image id for LoadImage and LoadTucao; the tucao setters store their second argument here as
	 * the second key for TucaoManager.
	 */
	private int imageId ;
	private Context context = null;
	/**
	 * Task batch used by CreateNewTasks and the comic-deletion path; DeleteComComicTask refills it
	 * from the database.
	 */
	private List<DownLoadTask> taskList = null;
	private int comicId ;
	private int chapterId ;
	private String imageUrl;
	/**
	 * Receives the width passed to setSearchComicImage and is handed to ImageManager.get as its
	 * third argument.
	 */
	private int imageIndex;
	private List<TucaoEntity> tucaoList = null;

	/**
	 * The result is the list built by loadComicInfos, tagged with whatever tag the visitor already
	 * holds.
	 */
	public void setSearchDownComicInfo() {
		setOpType("SearchDownComicInfo");
	}

	// Recomputes each comic's totals from the stored tasks and persists the ones that differ.
	private VisitResult loadComicInfos() throws Exception {
		List<DownLoadComicInfo> comicInfos = null;
		VisitResult r = null;
		DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
		// getList may return null, which is replaced with an empty list so every return path hands
		// back a non-null list.
		comicInfos = comDao.getList();
		if(comicInfos == null){
			comicInfos = new ArrayList<DownLoadComicInfo>();
		}
		List<DownLoadComicInfo> needupdateComicInfos = new ArrayList<DownLoadComicInfo>();
		List<DownLoadTask> allTasks = dao.getList();	
	// With no task rows, or a list whose first element is null, the stored infos are returned
	// without any recount; every path here returns code 1.
	if(DataTypeUtils.isEmpty(allTasks)){
		r = new VisitResult();
		r.setCode(1);
		r.setTag(getTag());
		r.setResult(comicInfos);
		return r;
		
	}else if (allTasks.get(0) == null){
		r = new VisitResult();
		r.setCode(1);
		r.setTag(getTag());
		r.setResult(comicInfos);
		return r;
		
	}else {
		DownLoadComicInfo comCreate = null;
		for(DownLoadComicInfo com:comicInfos){
			if(com != null){
				// A blank info gets every task whose comic id matches, so it holds totals derived
				// purely from task rows.
				comCreate =  new DownLoadComicInfo();
				comCreate.reset();
				comCreate.setId(com.getId());
				for(DownLoadTask task:allTasks){
					if(task.getComicId().equals(com.getId())){
						comCreate.makeAddTask(task);
					}
				}
				// The stored entry com, not comCreate, is queued for the database update when the
				// two disagree.
				if(!com.makeInfoEqual(comCreate)){
					needupdateComicInfos.add(com);
				}
			}
		}
		if(!DataTypeUtils.isEmpty(needupdateComicInfos)){
			comDao.update(needupdateComicInfos);
		}
		r = new VisitResult();
		r.setCode(1);
		r.setTag(getTag());
		r.setResult(comicInfos);
		return r;
	}

	}

	/**
	 * 按条件查询任务：条件中不为null的comicId、loadState参与查询；结果为一个任务，查到的任务放在它的getTemp()里
	 */
	public void setSelect(DownLoadTask select){
		setOpType("Select");
		setModel(select);
	}

	/**
	 * The result is the comic's loaded tasks ordered as in the cached comic detail, or null when
	 * none exist.
	 */
	public void setSearchComicComTask(int comicId){
		this.comicId = comicId;
		setOpType("SearchComicComTask");
		setTag(comicId);
	}

	public void setStartAllTask(){
		setOpType("StartAllTask");
	}
	/**
	 * The comic info is looked up from the first task's comic id, so the list must be non-empty;
	 * comic is only read when no info exists for that comic yet.
	 */
	public void setCreateNewTasks(List<DownLoadTask> tasks, ComicDetail comic) {
		taskList = tasks;
		setOpType("CreateNewTasks");
		comicDetail = comic;
		setTag(tasks);
	}
	public void setCreateNewTask(DownLoadTask task, ComicDetail comic) {
		setModel(task);
		setOpType("CreateNewTask");
		comicDetail = comic;
		setTag(task);
	}

	/**
	 * chapterDetail supplies the image list in which imageId's URL is looked up, and its size
	 * decides when the task counts as complete.
	 */
	public void setLoadImage(Context  context, DownLoadTask task,int imageId, ChapterDetail chapterDetail) {
		setOpType("LoadImage");
		this.imageId = imageId;
		this.context = context;
		this.chapterDetail = chapterDetail;
		setModel(task);
		setTag(task);
	}

	/**
	 * No chapter detail is needed; completion is checked against the task's own total image count.
	 */
	public void setLoadTucao(Context context,DownLoadTask task,int imageId){	
		setOpType("LoadTucao");
		this.imageId = imageId;
		setModel(task);
		setTag(task);
		this.context = context;
	}

	public void setLoadChapterInfo(Context context,int chapterId){
		setOpType("loadChapterInfo");
		this.context = context;
		this.chapterId = chapterId;
		setTag(chapterId);

	}



	/**
	 * Downloads chapter JSON and stores the serialized ChapterDetail under the chapter id in the
	 * download chapter cache, the same key SearchChapterInfo and the deletion paths use. rr
	 * carries whichever outcome applies.
	 */
	private VisitResult loadChapterDetail() throws Exception {
		VisitResult r=new VisitResult(); 
		VisitResult rr=null; 
		int code=0;
		String msg=null;
		String url = NetAccessURL.getChapterInfoURL(context, chapterId);
		JsonVisitor v = new JsonVisitor(context);
		v.setUrl(url);
		VisitResult vr = v.start();
		// A negative network code is passed through unchanged except for the tag.
		if(vr.getCode()<0){
			rr=vr;
			rr.setTag(getTag());
		}else if(vr.getResult()==null){
			code=-1;
			msg="章节信息下载失败";
			rr=sendErrorMsg(code,msg);
		}else if(isCancel()){
			r.setCode(1);
			r.setResult(null);
			r.setTag(getTag());
			rr=r;
		}else{	
			// A null cache is reported as an error; no parsing happens without somewhere to store
			// the result.
			FileCache fc = U17Comic.getDownChapterCache();
			if(fc==null)
			{
				code=-1;
				msg=" 没有SD卡";
				rr=sendErrorMsg(code,msg);
			}else{
				JSONArray json = JsonUtils.toJsonArray(vr.getResult());
				JsonResult result = JsonUtils.parseJsonResult(json);
				// A negative code in the parsed JSON envelope fails the operation, with a fallback
				// message when the server sent none.
				if (result.getCode() < 0) {
					msg = result.getMessage();
					if (msg == null) {
						msg = "数据解析失败";
					}
					code=-1;
					rr=sendErrorMsg(code,msg);
				}else{
					ChapterDetail detail = null;
					try {
						// If parsing throws, the op fails with code -1 and nothing is cached.
						detail = JsonUtils.parseChapterInfoData(json, chapterId);
					} catch (JSONException e) {
						e.printStackTrace();
						return sendErrorMsg(-1, "数据解析失败");
					}
					// The detail is cached before it is returned, so later offline reads find it.
					fc.put(String.valueOf(chapterId), detail.toByteArray());
					r =new VisitResult();
					r.setCode(1);
					r.setResult(detail);
					r.setTag(getTag());
					rr=r;
				}
			}
		}
		return rr;
	}

	/**
	 * Downloads and caches the comic detail under comicId; the result is the parsed ComicDetail.
	 */
	public void setLoadComicInfo(Context context, int comicId){
		setOpType("loadComicInfo");
		this.context = context;
		this.comicId = comicId;
		setTag(comicId);
	}

	public void setSearchComicInfo(int comicId){
		setOpType("SearchComicInfo");
		this.comicId = comicId;
	}

	/**
	 * Reads the serialized ComicDetail for comicId from the download comic cache. A missing entry
	 * gives code 1 with a null result; only a missing cache gives code -1.
	 */
	private VisitResult loadComicDetail() throws Exception {
		VisitResult r=null;
		int code=0;
		String msg=null;
		FileCache fc = U17Comic.getDownComicCache();
		if(fc==null)
		{
			code=-1;
			msg=" 没有SD卡";
			r = sendErrorMsg(code, msg);
		}else{
			ComicDetail detail = new ComicDetail();
			byte[] data = (byte[])fc.get(String.valueOf(comicId));
			if(data == null){
                detail = null;
			}else {
                detail.toFieldValue(data);
			}
			r =new VisitResult();
			r.setCode(1);
			r.setResult(detail);
			r.setTag(getTag());
		}
		return r;
	}
	
	public void setSearchChapterInfo(int chapterId){
		setOpType("SearchChapterInfo");
		this.chapterId = chapterId;
		setTag(chapterId);
	}

	/**
	 * The first argument lands in chapterId and the second in imageId; these are the two keys
	 * searchComicTucao passes to TucaoManager.get.
	 */
	public void setSearchComicTucao(int comicId,int chapterId){
		setOpType("SearchComicTucao");
		this.chapterId = comicId;
		this.imageId = chapterId;
		setTag(chapterId);
	}

	/**
	 * Returns the cached tucao list for the stored key pair. A null or empty list is returned as
	 * is with code 1.
	 */
	public VisitResult searchComicTucao(){
		TucaoManager tucaoManager = U17Comic.getTucaoManager();
		List<TucaoEntity> oldTucaoList = tucaoManager.get(chapterId, imageId);
		VisitResult r = new VisitResult();
		if(!DataTypeUtils.isEmpty(oldTucaoList)){
			// Insertion sort by id, descending
			List<TucaoEntity> sortList = new ArrayList<TucaoEntity>();
			// Each entry goes before the first entry with a smaller id. For ids 5, 9, 7 the list
			// grows [5], then [9,5], then [9,7,5]; an equal id goes after the existing ones.
			for(TucaoEntity tu:oldTucaoList){
				int size = sortList.size();
				boolean check=false;
				for(int i=0;i<size;i++){
					TucaoEntity temp =  sortList.get(i);
					if(tu.getId()>temp.getId()){
						sortList.add(i, tu);
						check=true;
						break;
					}
				}
				// No smaller id was found, so the entry belongs at the end.
				if(!check){
					sortList.add(size, tu);
				}
			}

			r.setCode(1);
			r.setResult(sortList);
			r.setTag(getTag());

		}else{
			r.setCode(1);
			r.setResult(oldTucaoList);
			r.setTag(getTag());
		}
		return r;
	}

	/**
	 * The url is also the tag, so the caller can match the returned bitmap to its request.
	 */
	public void setSearchComicImage(int chapterId,String url,int width){
		setOpType("SearchComicImage");
		this.chapterId = chapterId;
		this.imageUrl = url;
		this.imageIndex = width;
		setTag(url);
	}
	/**
	 * The context is used to send the stop command to the load service when the task is currently
	 * downloading.
	 */
	public void setDeleteSingleTask(DownLoadTask  task,Context context){
		setOpType("DeleteSingleTask");
		this.context = context;
		setModel(task);
		setTag(task);
	}
	/**
	 * Only tasks the DAO returns as loaded for this comic are deleted; they are fetched when the
	 * operation runs.
	 */
	public void setDeleteComComicTask(int comicId){
		this.comicId = comicId;
		setTag(comicId);
		setOpType("DeleteComComicTask");
	}

	public void setDeleteComicTask(int comicId , List<DownLoadTask> tasks){
		this.taskList = tasks;
		this.comicId = comicId;
		setTag(tasks);
		setOpType("DeleteComicTask");
	}

	/**
	 * Removes each task from the manager, then settles the comic. If no loaded or loading tasks
	 * remain, its cached detail, downloaded cover, manager entry and database row go. Otherwise
	 * its updated totals are saved. Task rows and per-task chapter, tucao and image data go last,
	 * and the result is the comic id.
	 */
	private VisitResult deleteComicTasks() throws Exception {
		VisitResult r = null ;
		DownLoadComicInfo comInfo = null;
		DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
		DownloadManager manager = DownloadManager.getInstance();
		// The manager may not have its comic infos yet; seeding it first lets getComicInfoById
		// find this comic.
		if(!manager.isInitedData()){
			r = loadComicInfos();
			if(r.getCode() < 0){
				r.setTag(getTag());
				return r;
			}
			manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
		}
		for(DownLoadTask task:taskList){
			manager.deleteSingleTask(task);
		}
		comInfo = manager.getComicInfoById(comicId);
		// Both counters at zero means the comic has no tasks left, so everything stored at comic
		// level can be discarded.
		if(comInfo.getLoadedTotoalTask() == 0 && comInfo.getLoadingTotoalTask() == 0){
			FileCache comicCache = U17Comic.getDownComicCache();
			FileCache coverCache = U17Comic.getDownCoverCache();		
			if(comicCache == null)
			{
				
				return sendErrorMsg(-1, " 没有SD卡");
			}
			comicCache.remove(comInfo.getId().toString());
			coverCache.remove(comInfo.getCover());
			manager.removeComicInfo(comInfo);
			comDao.delete(comInfo);
		}else{
			comDao.update(comInfo);
		}

		// Task rows are deleted in one call after the comic info is settled.
		dao.deleteList(taskList);
		TucaoManager tucaoManager = U17Comic.getTucaoManager();
		FileCache fileCache = U17Comic.getDownChapterCache();
		if(fileCache == null)
		{
			return sendErrorMsg(-1, " 没有SD卡");
		}
		for(DownLoadTask task:taskList){
			// Task ids are the keys for chapter cache entries, tucao lists and images, matching
			// the way SearchComicComTask pairs task ids with chapter ids.
			fileCache.remove(task.getId().toString());
			tucaoManager.delete(task.getId());
			U17Comic.getImageManager().delete(task.getId());
		}
		r =new VisitResult();
		r.setCode(1);
		r.setResult(comInfo.getId());
		r.setTag(getTag());
		return r;
	}
	/**
	 * As in setSearchComicTucao, the first argument is stored in chapterId and the second in
	 * imageId, forming the key pair for tucaoManager.put.
	 */
	public void setUpdateTucaos(int imageId,int chapterId,List<TucaoEntity> list){
		setOpType("updateTucaos");
		this.chapterId = imageId;
		this.imageId = chapterId;
		this.tucaoList = list;
		setTag(chapterId);
	}

	/**
	 * Returns null for an operation name that matches no branch.
	 */
	@Override
	protected VisitResult onVisitor(String opType) throws Exception {
		VisitResult r=null;
		int code=0;
		String msg=null;
		// Registers one new task. A comic seen for the first time also gets a new info row plus
		// cached cover and comic detail; otherwise the existing info is updated.
		if(opType.equals("CreateNewTask")){
			DownLoadTask task = (DownLoadTask)getModel();
			DownLoadComicInfo comInfo = null;
			DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
			DownloadManager manager = DownloadManager.getInstance();

			if(!manager.isInitedData()){
				r = loadComicInfos();
				if(r.getCode() < 0){
					r.setTag(getTag());
					return r;
				}
				manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
			}

			comInfo = manager.getComicInfoById(task.getComicId());
			// First task of this comic: the info is built from the task alone. For a task of size
			// 3000 with 20 images, loading totals become 1 task, 3000 bytes and 20 images, and all
			// loaded totals start at 0.
			if(comInfo == null){
				FileCache fileCache = U17Comic.getCoverCache();
				if(fileCache == null)
				{
					return sendErrorMsg(-1, " 没有SD卡");
				}
				comInfo = new DownLoadComicInfo();
				comInfo.setId(comicDetail.getComicId());
				comInfo.setCover(comicDetail.getCover());
				comInfo.setLoadingTotoalTask(1);
				comInfo.setLoadingTotoalSize(task.getTotoalSize());
				comInfo.setName(comicDetail.getName());
				comInfo.setLoadingTotoalImage(task.getTotalImage());
				comInfo.setLoadingCompleteImage(0);
				comInfo.setLoadedTotoalImage(0);
				comInfo.setLoadedTotoalSize(0);
				comInfo.setLoadedTotoalTask(0);
				
				manager.addNewLoadTask(task);
				manager.addNewComicInfo(comInfo);
				comDao.insert(comInfo);
				// The cover is copied from the general cover cache into the download cover cache
				// only if it is present there and not yet copied.
				if(fileCache.isExist(comInfo.getCover())){
					FileCache down = U17Comic.getDownCoverCache();
					if(down == null)
					{
						return sendErrorMsg(-1, " 没有SD卡");
					}
					if(!down.isExist(comInfo.getCover())){
						down.put(comInfo.getCover(),fileCache.get(comInfo.getCover()));
					}
				}
				
				FileCache fileCache1 = U17Comic.getDownComicCache();
				if(fileCache1 == null)
				{
					return sendErrorMsg(-1, " 没有SD卡");
				}
				// The comic detail is written once; a later task for the same comic does not
				// overwrite it.
				if(!fileCache1.isExist(comicDetail.getComicId().toString())){
					fileCache1.put(comicDetail.getComicId().toString(), comicDetail.toByteArray());
				}
				
			}else {
				manager.addNewLoadTask(task);
				comDao.update(comInfo);
			}
			

			// The task row is inserted after the comic info is in place; the result is the task
			// id.
			dao.insert(task);

			r = new VisitResult();
			r.setCode(1);
			r.setTag(getTag());
			r.setResult(task.getId());

		}else if(opType.equals("LoadImage")){
			DownLoadTask task = (DownLoadTask)getModel();
			ImageManager imageManager = U17Comic.getImageManager(); 
			List<Image> images = chapterDetail.getImages();
			int imageSize = images.size();
			String imageUrl = null;
			Image temp ;
			// Linear search for the image whose id matches; the first match wins.
			for(int j=0;j<imageSize;j++){
				temp = images.get(j);
				if(temp.getImageId() == imageId){
					imageUrl = temp.getUrl();
					break;
				}
			}
			if(imageUrl == null){
				return sendErrorMsg(-1, "没有图片地址" );
			}

			// Cancellation here comes before any network use and returns code 1 with a null
			// result.
			if(isCancel()){
				r = new VisitResult();
				r.setCode(1);
				r.setResult(null);
				r.setTag(getTag());
				return r;
			}

			// The download happens only when the image manager lacks this chapter and URL; the
			// data is stored with the task's install state.
			if(!imageManager.isExist(chapterDetail.getChapterId(), imageUrl)){
				NetDataLoadVisitor visitor = new NetDataLoadVisitor(context);
				visitor.setUrl(imageUrl);
				r = visitor.start();
				if (r.getCode() < 0) {
					r.setTag(getTag());
					return r;
				}
				byte[] data = (byte[]) r.getResult();
				if(data == null){
					return sendErrorMsg(-1, "下载图片数据为空" );
				}
				imageManager.put(chapterDetail.getChapterId(), imageUrl, data ,task.getInstallState());
			}
			
			DownLoadComicInfo comInfo = null;
			DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
			DownloadManager manager = DownloadManager.getInstance();
			if(!manager.isInitedData()){
				r = loadComicInfos();
				if(r.getCode() < 0){
					r.setTag(getTag());
					return r;
				}
				manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
			}
			// Marks this image as done for the task in the manager.
			manager.addComImage(task, imageId);
			
			Vector<Integer> vTucaoCom = task.toTucaoComVector();
			
			// The task completes only when both the image and tucao completion vectors reach the
			// chapter's image count. With 20 images, 20 done images but 19 done tucao lists, the
			// task stays loading until the last tucao arrives.
			if(task.toImageComVector().size() == imageSize   
					&& vTucaoCom.size() == imageSize){
				task.setLoadState(1);
				manager.taskLoadCom(task);
				comInfo = manager.getComicInfoById(task.getComicId());
				if(comInfo != null){
					comDao.update(comInfo);
				}
			}
			// The task row is saved on every call, so partial progress survives even when the task
			// is not complete.
			dao.update(task);
			r = new VisitResult();
			r.setCode(1);
			r.setTag(getTag());
			r.setResult(imageId);


		}else if(opType.equals("LoadTucao")){
			DownLoadTask task = (DownLoadTask)getModel();
			TucaoManager tucaoManager = U17Comic.getTucaoManager();
			// The network fetch is skipped when a tucao list for this task and image is already
			// cached.
			boolean isExist = tucaoManager.isExist(task.getId(), imageId);
			if(!isExist){

				// This URL uses the comic id of the task being loaded.
				String url = NetAccessURL.getTucaoURL(context, null, null, true, 200, imageId, task.getComicId());
				JsonVisitor visitor = new JsonVisitor(context);
				visitor.setUrl(url);
				r = visitor.start();
				if (r.getCode() < 0) {
					r.setTag(getTag());
					return r;
				}
				if(r.getResult() == null){
					return sendErrorMsg(-1, "吐槽下载失败" );
				}
				// The cancellation check comes after the download but before parsing, so a
				// cancelled response is discarded unparsed.
				if(isCancel()){
					r = new VisitResult();
					r.setCode(1);
					r.setResult(null);
					r.setTag(getTag());
					return r;
				}

				JSONArray json = JsonUtils.toJsonArray(r.getResult());
				List<TucaoEntity> tucaoList = JsonUtils.parseTucaoList(json, task.getId(), imageId);
				// An empty parse caches nothing, yet the image is still counted as done below.
				if(!DataTypeUtils.isEmpty(tucaoList)){
					 CacheableArrayList<TucaoEntity> clist = new CacheableArrayList<TucaoEntity>(tucaoList);
					tucaoManager.put(task.getId(), imageId, clist);
				}
			}
			DownLoadComicInfo comInfo = null;
			DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
			DownloadManager manager = DownloadManager.getInstance();
			if(!manager.isInitedData()){
				r = loadComicInfos();
				if(r.getCode() < 0){
					r.setTag(getTag());
					return r;
				}
				manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
			}
			manager.addComTucao(task, imageId);
			
			// This is the same completion check LoadImage performs, here against the task's total
			// image count, so the task can be completed from either operation.
			Vector<Integer> tucaoCom = task.toTucaoComVector();
			Vector<Integer> imageCom = task.toImageComVector();
			int totalImage = task.getTotalImage(); 
			if(imageCom.size() == totalImage && tucaoCom.size() == totalImage){
				task.setLoadState(1);
				manager.taskLoadCom(task);
				comInfo = manager.getComicInfoById(task.getComicId());
				if(comInfo != null){
					comDao.update(comInfo);
				}
			}
			dao.update(task);


			r = new VisitResult();
			r.setCode(1);
			r.setResult(imageId);
			r.setTag(getTag());


		}else if(opType.equals("loadChapterInfo")){
			r=loadChapterDetail();
		}else if(opType.equals("loadComicInfo")){
			// Mirrors loadChapterDetail without the JSON envelope check; the detail is cached
			// under comicId, the key loadComicDetail reads.
			String url = NetAccessURL.getComicInfoURL(context, comicId);
			JsonVisitor v = new JsonVisitor(context);
			v.setUrl(url);
			VisitResult vr = v.start();
			if(vr.getCode()<0){
				r=vr;
				r.setTag(getTag());
			}else if(vr.getResult()==null){
				code=-1;
				msg="章节信息下载失败";
				r=sendErrorMsg(code,msg);
			}else if(isCancel()){
				r = new VisitResult();
				r.setCode(1);
				r.setResult(null);
				r.setTag(getTag());
			}else{	
				FileCache fc = U17Comic.getDownComicCache();
				if(fc==null)
				{
					code=-1;
					msg=" 没有SD卡";
					r=sendErrorMsg(code,msg);
				}else{
					JSONArray json = JsonUtils.toJsonArray(vr.getResult());
					ComicDetail detail = JsonUtils.parseComicInfoData(json, comicId);
					fc.put(String.valueOf(comicId), detail.toByteArray());
					r =new VisitResult();
					r.setCode(1);
					r.setResult(detail);
					r.setTag(getTag());
				}
			}

		}else if(opType.equals("SearchComicInfo")){
			r=loadComicDetail();
		}else if (opType.equals("SearchChapterInfo")){
			// Offline read: the result is null with code 1 when the chapter was never cached.
			FileCache fc = U17Comic.getDownChapterCache();
			if(fc==null)
			{
				code=-1;
				msg=" 没有SD卡";
				r = sendErrorMsg(code, msg);
			}else{
				ChapterDetail detail = null;
				ChapterDetail uiChapterDetail = new ChapterDetail();
				byte[] data = (byte[])fc.get(String.valueOf(chapterId));
				if(data != null){
					uiChapterDetail.toFieldValue(data);
					detail = uiChapterDetail;
				}
				r =new VisitResult();
				r.setCode(1);
				r.setResult(detail);
				r.setTag(getTag());
			}
		}else if (opType.equals("SearchComicImage")){
			// If cancelled, the bitmap is recycled and an error returned, so the caller never
			// receives it.
			Bitmap bm = U17Comic.getImageManager().get(chapterId, imageUrl, imageIndex);
			r = new VisitResult();
			if(isCancel()){
				bm.recycle();
				r = sendErrorMsg(-1, "用户终止");
			}else{
				r.setCode(1);
				r.setResult(bm);
				r.setTag(getTag());
			}

		}else if(opType.equals("DeleteSingleTask")){
			DownLoadTask task = (DownLoadTask)getModel();
			DownLoadComicInfo comInfo = null;
			DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
			DownloadManager manager = DownloadManager.getInstance();
			
			if(!manager.isInitedData()){
				r = loadComicInfos();
				if(r.getCode() < 0){
					r.setTag(getTag());
					return r;
				}
				manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
			}
			// An active download is paused and the load service is told to stop before the wait; a
			// task that is only queued just needs pausing.
			if(manager.isLoadingTask(task)){
				manager.pauseLoadTask(task);
				AppUtil.startComicLoadService(context,"stop");
				// Busy-wait briefly to give the load service time to stop
				long startTime = System.currentTimeMillis();
				long waitTime = 5000;
				while(waitTime > 0){
					waitTime = waitTime - (System.currentTimeMillis() - startTime);
				}
			}else if(manager.isWaitLoading(task)){
				manager.pauseLoadTask(task);
			}
			// The info is fetched before deleteSingleTask so the same entry is inspected after the
			// task is removed from it.
			comInfo = manager.getComicInfoById(task.getComicId());
			manager.deleteSingleTask(task);
			
			if(comInfo.getLoadedTotoalTask() == 0 && comInfo.getLoadingTotoalTask() == 0){
				FileCache comicCache = U17Comic.getDownComicCache();
				FileCache coverCache = U17Comic.getDownCoverCache();		
				if(comicCache == null)
				{
					
					return sendErrorMsg(-1, " 没有SD卡");
				}
				manager.removeComicInfo(comInfo);
				comDao.delete(comInfo);
				comicCache.remove(comInfo.getId().toString());
				coverCache.remove(comInfo.getCover());
			}else{
				comDao.update(comInfo);
			}
			FileCache fileCache = U17Comic.getDownChapterCache();
			if(fileCache == null)
			{
				return sendErrorMsg(-1, " 没有SD卡");
			}
			// Chapter cache, task row, images and tucao lists are then removed under the task id;
			// the deleted task is the result.
			fileCache.remove(task.getId().toString());
			dao.delete(task);

			U17Comic.getImageManager().delete(task.getId());
			TucaoManager tucaoManager = U17Comic.getTucaoManager();
			tucaoManager.delete(task.getId());	
			
			r = new VisitResult();
			r.setCode(1);
			r.setResult(task);
			r.setTag(getTag());

		}else if(opType.equals("DeleteComicTask")){
			r = deleteComicTasks();
		}else if(opType.equals("CreateNewTasks")){

			DownLoadComicInfo comInfo = null;
			DownLoadComicInfoDao comDao = new DownLoadComicInfoDao();
			DownloadManager manager = DownloadManager.getInstance();

			if(!manager.isInitedData()){
				r = loadComicInfos();
				if(r.getCode() < 0){
					r.setTag(getTag());
					return r;
				}
				manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
			}

			comInfo = manager.getComicInfoById(taskList.get(0).getComicId());
			if(comInfo == null){
				FileCache fileCache = U17Comic.getCoverCache();
				if(fileCache == null)
				{
					return sendErrorMsg(-1, " 没有SD卡");
				}
				comInfo = new DownLoadComicInfo();
				comInfo.setId(comicDetail.getComicId());
				comInfo.setCover(comicDetail.getCover());
				comInfo.setLoadingTotoalTask(taskList.size());
				int totoalSize = 0;
				int totoalImage = 0;
				for(DownLoadTask task:taskList){
					totoalSize += task.getTotoalSize();
					totoalImage += task.getTotalImage();
				}
				comInfo.setLoadingTotoalSize(totoalSize);
				comInfo.setName(comicDetail.getName());
				comInfo.setLoadingTotoalImage(totoalImage);
				comInfo.setLoadingCompleteImage(0);
				comInfo.setLoadedTotoalImage(0);
				comInfo.setLoadedTotoalSize(0);
				comInfo.setLoadedTotoalTask(0);

				manager.addNewLoadTasks(taskList);
				manager.addNewComicInfo(comInfo);
				comDao.insert(comInfo);
				if(fileCache.isExist(comInfo.getCover())){
					FileCache down = U17Comic.getDownCoverCache();
					if(down == null)
					{
						return sendErrorMsg(-1, " 没有SD卡");
					}
					if(!down.isExist(comInfo.getCover())){
						down.put(comInfo.getCover(),fileCache.get(comInfo.getCover()));
					}
				}
				
				FileCache fileCache1 = U17Comic.getDownComicCache();
				if(fileCache1 == null)
				{
					return sendErrorMsg(-1, " 没有SD卡");
				}
				if(!fileCache1.isExist(comicDetail.getComicId().toString())){
					fileCache1.put(comicDetail.getComicId().toString(), comicDetail.toByteArray());
				}
				
			}else {
				manager.addNewLoadTasks(taskList);
				comDao.update(comInfo);
			}
			

			// All rows are inserted in one call; the result is null on success.
			dao.insert(taskList);

			r = new VisitResult();
			r.setCode(1);
			r.setTag(getTag());
			r.setResult(null);
		}else if (opType.equals("StartAllTask")){

			// Starts every stored loading task not already queued in the manager, and reports -1
			// when none are left.
			List<DownLoadTask> allLoadTasks = dao.getLoadingTasks();
			if(DataTypeUtils.isEmpty(allLoadTasks)){
				r = sendErrorMsg(-1, "没有需要开始的下载任务");

			}else if(allLoadTasks.get(0) == null){
				r = sendErrorMsg(-1, "没有需要开始的下载任务");
			}else {

				DownloadManager manager = DownloadManager.getInstance();
				if(!manager.isInitedData()){
					r = loadComicInfos();
					if(r.getCode() < 0){
						r.setTag(getTag());
						return r;
					}
					manager.setComicInfos((List<DownLoadComicInfo>)r.getResult());
				}
				List<DownLoadTask> waitingTasks = manager.getWaitingTasks();

				// Skip tasks that are already waiting in the manager
				for(DownLoadTask wt:waitingTasks){
					DownLoadTask tempT = null;
					for(DownLoadTask temp:allLoadTasks){
						if(temp.getId().equals(wt.getId())){
							tempT = temp;
							break;
						}
					}
					if(tempT != null){
						allLoadTasks.remove(tempT);
					}
				}
				if(DataTypeUtils.isEmpty(allLoadTasks)){
					r = sendErrorMsg(-1, "没有需要开始的下载任务");

				}else 
				{
					manager.continueLoadTasks(allLoadTasks);
					r = new VisitResult();
					r.setCode(1);
					r.setTag(getTag());
					r.setResult(null);
				}
			}



		}else if(opType.equals("DeleteComComicTask")){
			// The loaded tasks of the comic are fetched first, then the shared deletion path runs
			// on them.
			taskList = dao.getLoadedTasksByComicId(comicId);
			r = deleteComicTasks();
		}else if(opType.equals("SearchComicComTask")){
			// A default success with a null result is kept when the comic has no loaded tasks.
			r = new VisitResult();
			r.setCode(1);
			r.setTag(getTag());
			r.setResult(null);
			List<DownLoadTask> tasks = dao.getLoadedTasksByComicId(comicId);
			if(DataTypeUtils.isEmpty(tasks)){

			}else if(tasks.get(0) == null){

			}else {
				List<DownLoadTask> resultTasks = null;
				// The cached comic detail gives the chapter order; a missing detail is reported as
				// a damaged download.
				r = loadComicDetail();
				if(r.getCode() < 0){
					return r;
				}else if(r.getResult() == null){
					return sendErrorMsg(-1, "下载文件损坏");
				}else {
					// Order the loaded tasks by the comic's chapter order
					ComicDetail tempComDetail = (ComicDetail)r.getResult();
					resultTasks = new ArrayList<DownLoadTask>();
					// Tasks whose id matches no chapter are dropped. Chapters [101,102,103] with
					// tasks [103,101] yield [101,103].
					for(Chapter ch:tempComDetail.getChapterList()){
						DownLoadTask tempT = null;
						for(DownLoadTask temp:tasks){
							if(temp.getId().intValue() == ch.getChapterId()){
								tempT = temp;
								break;
							}
						}
						if(tempT != null){
							resultTasks.add(tempT);
						}
					}
					r.setCode(1);
					r.setTag(getTag());
					r.setResult(resultTasks);

				}

			}

		}else if (opType.equals("SearchDownComicInfo")){
			r = loadComicInfos();
		}else if (opType.equals("SearchComicTucao")){
			r=searchComicTucao();
		}else if(opType.equals("Select")){
			DownLoadTask select = (DownLoadTask)getModel();
			// Clauses are joined with AND. For comicId 7 and loadState 1 the query is "WHERE
			// comicId=? AND loadState=?" with args ["7","1"]; with no criteria every row is read.
			StringBuilder where = new StringBuilder();
			List<String> args = new ArrayList<String>();
			if(select != null && select.getComicId() != null){
				where.append("comicId=?");
				args.add(String.valueOf(select.getComicId()));
			}
			if(select != null && select.getLoadState() != null){
				where.append(where.length() == 0 ? "" : " AND ").append("loadState=?");
				args.add(String.valueOf(select.getLoadState()));
			}
			List<DownLoadTask> tasks;
			try {
				tasks = where.length() == 0 ? dao.getList()
						: dao.getList("WHERE " + where, args.toArray(new String[args.size()]));
			} catch (U17DbException e) {
				// A database read error returns code -11 instead of propagating.
				return sendErrorMsg(-11, DownLoadTaskDao.DB_EXCEPTION_READ);
			}
			DownLoadTask result = new DownLoadTask();
			// A null list leaves the result's temp list empty.
			if(tasks != null){
				result.getTemp().addAll(tasks);
			}
			r = new VisitResult();
			r.setCode(1);
			r.setResult(result);
			r.setTag(getTag());
		}else if(opType.equals("updateTucaos")){
			// Replaces the cached tucao list for the stored key pair; no network or database
			// access happens.
			TucaoManager tucaoManager = U17Comic.getTucaoManager();
			 CacheableArrayList<TucaoEntity> clist = new CacheableArrayList<TucaoEntity>(tucaoList);
			tucaoManager.put(chapterId, imageId, clist);
			r = new VisitResult();
			r.setCode(1);
			r.setResult(null);
			r.setTag(getTag());
		}
		return r;
	}

}
