/*
 * Records reading progress and batches image-view logs through one shared instance from
 * getInstance, whose Context comes from the first call. Callers set op and the matching fields
 * with the setters, then call start(). "record" saves a favorite-history item and a read-record
 * item for the current chapter and image position. "add" queues one image log, and "update"
 * uploads every queued log. All storage and network work is handed as visitor objects to one
 * asynchronous visit strategy, and listeners receive the results; queued logs wait in pendingLogs
 * between calls.
 */
package com.u17.comic.service;

import android.content.Context;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.ReadLog;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;
import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ComicLogStateService {
	private static final String TAG = ComicLogStateService.class.getSimpleName();
	/**
	 * Created lazily by getInstance; later calls return this same object and ignore their Context
	 * argument.
	 */
	public static ComicLogStateService instance = null;
	public static final String OP_RECORD = "record";
	public static final String OP_ADD = "add";
	public static final String OP_UPDATE = "update";
	/**
	 * Kept between calls, so a later start() repeats the last operation unless setOp is called
	 * again.
	 */
	private String op;

	public ReadLog log;
	public int chapterId;
	public int position;
	public ComicDetail comicDetail;
	
	private Chapter readChapter;
	
	/**
	 * Logs waiting for upload, at most one per image id; emptied when a batch is handed to the
	 * uploader.
	 */
	ArrayList<ReadLog> pendingLogs = new ArrayList<ReadLog>();
	private VisitStrategy visitStrategy = null;
	private boolean debugEnabled = ULog.isDebugComicLogStateService;
	private Context context;
	private ComicLogStateService(Context context){
		this.context = context;
		if(pendingLogs == null){
			pendingLogs = new ArrayList<ReadLog>();
		}
		visitStrategy = new AsynVisitorStrategy(1, TAG, 2);
	}
	public static ComicLogStateService getInstance(Context context){
		if(instance == null){
			instance = new ComicLogStateService(context);
		}
		return instance;
	}
	
	
	public void setOp(String op) {
		this.op = op;
	}

	public void setReadLog(ReadLog log) {
		this.log = log;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setPosition(int position) {
		this.position = position;
	}


	public void setComicDetail(ComicDetail comicDetail) {
		this.comicDetail = comicDetail;
	}
	

	public void setReadChapter(Chapter references) {
		this.readChapter = references;
	}

	/**
	 * op must be set first, because a null op throws NullPointerException here. "record" runs with
	 * or without a logged-in user and needs comicDetail. "add" and "update" run only when
	 * U17Comic.getCurrentUser() is non-null.
	 */
	public void start() {
		if(op.equals(OP_RECORD)) {
			/**
			 * 保存章节阅读记录
			 */
			if(comicDetail != null){
				// Nothing is saved without comicDetail, since both items need its comic id and
				// chapter list.
				saveFavoHistory(this.chapterId, this.position, this.comicDetail);
				updateReadRecord(this.chapterId, this.position,
						this.comicDetail);
			}
		}else if(U17Comic.getCurrentUser() != null){
			// Image logs are collected and uploaded only for a logged-in user; with no user, "add"
			// and "update" do nothing and queued logs stay queued.
			if(op.equals(OP_ADD)){
				if(log != null){
					addImageLog(log);
				}
			}else if(op.equals(OP_UPDATE)){
				//上传所有缓存的log
				uploadImageLogs();
			}
		}
	}
	/**
	 * 保存章节阅读记录
	 */
	private void saveFavoHistory(int chapterId, int position, ComicDetail comicDetail) {
		if ( visitStrategy != null) {
			FavoriteHistoryItem saveItem = new FavoriteHistoryItem();
			saveItem.setId(comicDetail.getComicId());
			saveItem.setChapterId(chapterId);
			
			String chapterName = "";
			List<Chapter> chapters = comicDetail.getChapterList();
			// The chapter name is looked up by id in the comic's chapter list; if no chapter
			// matches, an empty name is saved.
			for (Chapter chapter : chapters) {
				if(chapter.getChapterId() == chapterId){
					chapterName = chapter.getName();
					break;
				}
			}
			
			saveItem.setChapterName(chapterName);
			saveItem.setComicName(comicDetail.getName());
			saveItem.setCover(comicDetail.getCover());
			saveItem.setImagePosition(position);
			saveItem.setReadTime(System.currentTimeMillis());
			// 增加对阅读历史的访问者
			FavoriteHistoryItemVisitor historyVisitor = new FavoriteHistoryItemVisitor();
			historyVisitor.setUpdateFavoriteHistory(saveItem, comicDetail.getChapterList());
			historyVisitor.setVisitorListener(new FavoriteHistoryVisitListener(this));
			visitStrategy.startVisitor(historyVisitor);
		}
		
	}
	/**
	 * 更新章节阅读记录
	 */
	private void updateReadRecord(int chapterId, int position, ComicDetail comicDetail) {
		if (visitStrategy != null) {
			ReadRecordItem saveItem = new ReadRecordItem();
			saveItem.setId(comicDetail.getComicId());
			saveItem.setChapterId(chapterId);
			// readChapter stays null until setReadChapter is called, and keeps its last value
			// across calls.
			saveItem.setChapter(this.readChapter);
			saveItem.setImagePosition(position);
			ReadRecordItemVisitor itemVisitor = new ReadRecordItemVisitor();
			itemVisitor.setUpdateReadRecord(saveItem, comicDetail.getChapterList());
			itemVisitor.setVisitorListener(new ReadRecordVisitListener(this));
			visitStrategy.startVisitor(itemVisitor);
		}
	}

	private void addImageLog(ReadLog log){
		//去除重复上传的log
		boolean flag = true;
		for (ReadLog log2 : pendingLogs) {
			if(log.getImageId() == log2.getImageId()){
				flag = false;
				break;
			}
		}
		if(flag){
			pendingLogs.add(log);
		}
		if (debugEnabled) {
			ULog.record(TAG +"  addImageLog()" , " 当前阅读记录条数: " + pendingLogs.size());
		}
		if(pendingLogs.size() >= 10){
			uploadImageLogs();
		}
		
	}
	
	private void uploadImageLogs(){
		if (visitStrategy != null && pendingLogs.size() != 0) {
			// Without a network connection nothing is sent and the queue is kept, so the logs go
			// out with a later "add" or "update".
			if(!ContextUtil.isNetWorking(context)){
				return;
			}
			/* 新建json对象，解析用户的浏览记录，按照数据格式打包 */
			JSONObject logJson = new JSONObject();
			try {
				/* { "image_ids": { "c123":{"i1":"0_34326", "i100":"5_34326"}, "c234": {"i1":"0_20045"} } } */
				for (ReadLog log : pendingLogs) {
					if(logJson.has("c" + log.getComicId())){
						logJson.getJSONObject("c" + log.getComicId()).put("i" + log.getImageId(), log.getPageNo()+"_"+log.getChapterId());
					}else{
						JSONObject imageJsonObj = new JSONObject();
						imageJsonObj.put("i" + log.getImageId(), log.getPageNo()+"_"+log.getChapterId());
						logJson.put("c" + log.getComicId(), imageJsonObj);
					}
				}
				// This always holds here because the empty case was excluded above; count equals
				// the number of queued logs, e.g. 2 for two logs of comic 123.
				if(pendingLogs != null && pendingLogs.size() > 0){
					logJson.put("count", pendingLogs.size());
				}
				String originalImageLogs = logJson.toString();
				/* base64编码上传 */
				String content =  Base64.encode(originalImageLogs);
				// The upload URL is built with the stored login key.
				String url = NetAccessURL.getImageLogURL(context, Config.getInstance().getLoginKey(context));
				if (ContextUtil.isNetWorking(context)) {
					ImageLogLoaderVisitor imageLogLoader = new ImageLogLoaderVisitor(
							context);
					imageLogLoader.setUrl(url);
					imageLogLoader.setLogData(pendingLogs);
					// The queue is cleared after the loader receives it and before the request
					// starts, so logs added while it runs form the next batch; an exception before
					// this point leaves the queue untouched.
					pendingLogs.clear();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("image_ids", URLEncoder.encode(content));
					if (this.debugEnabled) {
						ULog.record(TAG + "  postImageLog()", originalImageLogs + "no url encoder:" + content
								+ " 编码后: " + URLEncoder.encode(content));
					}
					imageLogLoader.setPostData(params);
					// The listener is given this service and the loader that carries the batch.
					imageLogLoader.setVisitorListener(new ImageLogVisitListener(this, imageLogLoader));
					visitStrategy.startVisitor(imageLogLoader);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	
	}
	
	

}
