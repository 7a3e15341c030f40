/*
 * A started service that records reading progress and uploads read-image logs. onStart with op
 * "record" writes a history entry and a read record through visitors. With a logged-in user, "add"
 * buffers a ReadLog and "update" forces an upload. uploadReadLogs groups the buffered logs by
 * comic into JSON, Base64- and URL-encodes it, and posts it through a visitor, clearing the buffer
 * once the request is queued. The buffer and the strategy are the only state shared between calls.
 */
package com.u17.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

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
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 记录阅读历史并上传阅读日志
 */
public class ComicLogService extends Service {

	private static final String TAG = ComicLogService.class.getSimpleName();

	/**
	 * Pending read logs, kept unique by image id and kept in memory only. onDestroy does not
	 * upload them.
	 */
	ArrayList<ReadLog> readLogs = new ArrayList<ReadLog>();

	private VisitStrategy visitStrategy = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onRebind(android.content.Intent)
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		if (readLogs == null) {
			readLogs = new ArrayList<ReadLog>();
		}
		// A single strategy serves both the history writes and the log uploads until onDestroy.
		visitStrategy = new AsynVisitorStrategy(1, TAG, 2);
		super.onCreate();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
	    // The config is reloaded first, because the upload reads the login key from it.
	    Config.getInstance().readConfig(this);
		super.onStart(intent, startId);
		if (intent != null) {
			intent.hasCategory("op");
			String op = "";
			op = intent.getStringExtra("op");

			// "record" saves history and the read record whether or not a user is set. "add" and
			// "update" need getCurrentUser to be non-null.
			if (op.equals("record")) {
				// Missing extras default to 0 for both the chapter id and the page position.
				int chapterId = intent.getIntExtra("chapterId", 0);
				int imagePosition = intent.getIntExtra("position", 0);
				Object obj = intent.getSerializableExtra("comic");
				if (obj != null) {
					ComicDetail comicDetail = (ComicDetail) obj;
					if (visitStrategy != null) {
						FavoriteHistoryItem item = new FavoriteHistoryItem();
						item.setId(comicDetail.getComicId());
						item.setChapterId(chapterId);

						// The chapter name stays empty when no chapter in the list has the given
						// id.
						String chapterName = "";
						List<Chapter> chapters = comicDetail
								.getChapterList();
						Iterator<Chapter> it = chapters.iterator();
						while (it.hasNext()) {

							Chapter chapter = it.next();
							if (chapter.getChapterId() == chapterId) {
								chapterName = chapter.getName();
								break;
							}
						}
						item.setChapterName(chapterName);
						item.setComicName(comicDetail.getName());
						item.setCover(comicDetail.getCover());
						item.setImagePosition(imagePosition);
						item.setReadTime(System.currentTimeMillis());
						FavoriteHistoryItemVisitor visitor = new FavoriteHistoryItemVisitor();
						visitor.setUpdateFavoriteHistory(item,
								comicDetail.getChapterList());
						// The history visitor receives the full chapter list along with the entry.
						visitor.setVisitorListener(new ComicHeaderClickListener(
								this));
						visitStrategy.startVisitor(visitor);
					}

					if (visitStrategy != null) {
						ReadRecordItem item = new ReadRecordItem();
						item.setId(comicDetail.getComicId());
						item.setChapterId(chapterId);
						item.setImagePosition(imagePosition);

						// The read record is queued after the history entry and has no listener.
						ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
						visitor.setUpdateReadRecord(item,
								comicDetail.getChapterList());
						visitStrategy.startVisitor(visitor);
					}
				}
			}
         else if(U17Comic.getCurrentUser()!=null) { //记录阅读的图片ID
						if (op.equals("add")) {
							Bundle bundle = intent.getExtras();
							if (bundle != null) {
								Object obj = bundle.get("log"); // log
								if (obj != null) {
									ReadLog tmp = (ReadLog) obj;
									// Linear scan by image id. For example, if image 301 is
									// already buffered, adding it again changes nothing.
									boolean ok = true;
									Iterator<ReadLog> it = readLogs.iterator();
									while (it.hasNext()) {
										ReadLog item = it.next();
										if (tmp.getImageId() == item.getImageId()) {
											ok = false;
											break;
										}
									}
									if (ok) {
										readLogs.add(tmp);
									}
									// Reaching 10 logs triggers an upload. If that upload returns
									// early, for example with no network, the buffer is kept and
									// grows, and every later add retries.
									if (readLogs.size() >= 10) {
										uploadReadLogs();
									}
									return;
								}
							}
						} else if (op.equals("update")) {
							uploadReadLogs();
						}
					}
		}

	}

	/**
	 * 上传阅读过的图片记录
	 */
	private void uploadReadLogs() {
		// Early returns leave readLogs untouched, so nothing is lost when there is nothing to send
		// or no network.
		if (visitStrategy == null) {
			return;
		}
		if (readLogs.size() == 0) {
			// 记录为0，无需传输
			return;
		} else if (!ContextUtil.isNetWorking(this)) {
			return;
		}

		// 组织漫画信息成为一个字串
		JSONObject obj = new JSONObject();
		try {
			Iterator<ReadLog> it = readLogs.iterator();
			while (it.hasNext()) {
				ReadLog log = it.next();
				// Logs are grouped by comic id. For example, two pages of comic 12 give
				// {"c12":{"i301":"3_45","i302":"4_45"},"count":2}, with each value being
				// pageNo_chapterId.
				if (obj.has("c" + log.getComicId())) {
					JSONObject obj2 = obj.getJSONObject("c"
							+ log.getComicId());
					obj2.put("i" + log.getImageId(), log.getPageNo()
							+ "_" + log.getChapterId());
				} else {
					JSONObject obj2 = new JSONObject();
					obj2.put("i" + log.getImageId(), log.getPageNo()
							+ "_" + log.getChapterId());
					obj.put("c" + log.getComicId(), obj2);
				}
			}
			// count is the total number of logs, not the number of comics.
			obj.put("count", readLogs.size());
			String tmpStr = Base64.encode(obj.toString());

			// The stored login key is passed into the upload URL.
			String ip = Config.getInstance().getLoginKey(this);
			String url = NetAccessURL.getImageLogURL(this,ip);
			// The network is checked again here. If it fails, no request is queued and the buffer
			// stays as it is.
			if (ContextUtil.isNetWorking(this)) {

				ImageLogLoaderVisitor commentVisitor = new ImageLogLoaderVisitor(
						this);
				commentVisitor.setUrl(url);
				// The visitor gets the buffered logs before the buffer is cleared, and logs added
				// later start a new batch.
				commentVisitor.setLogData(readLogs);
				//把readLogs给清空
				readLogs.clear();

				HashMap<String, String> postData = new HashMap<String, String>();
				// The Base64 text is also URL-encoded and sent as the form field image_ids.
				postData.put("image_ids", URLEncoder.encode(tmpStr));
				commentVisitor.setPostData(postData);
				commentVisitor.setVisitorListener(new LocalFavoriteListener(
						this, commentVisitor));
				visitStrategy.startVisitor(commentVisitor);
			}
		} catch (Exception ex) {
			// A JSON or encoding error is only printed and the buffer is kept for a later attempt.
			ex.printStackTrace();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// The strategy is destroyed before super.onDestroy, and any logs still buffered are not
		// sent.
		if (visitStrategy != null) {
			visitStrategy.destroy();
			visitStrategy = null;
		}
		super.onDestroy();
	}
}
