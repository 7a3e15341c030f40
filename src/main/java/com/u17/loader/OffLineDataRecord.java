/*
 * Records comment likes that could not reach the server as per-user text files under external
 * storage, uploads them later, and runs message-database chores. One shared instance owns a single
 * background HandlerThread. File writes, uploads, message clears and message saves are posted to
 * its Handler, so they run one at a time, in post order, off the caller's thread. A like file
 * starts with the MD5 of the app package name and holds one JSON item on each later line.
 * likeComment sends to the server first and falls back to the file, and uploadCommentLike deletes
 * the file only after a success reply.
 */
package com.u17.loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbUserMessageItem;
import com.u17.loader.entitys.CommentLikeOffLineItem;
import com.u17.loader.entitys.U17SimpleRD;
import com.u17.models.UserEntity;
import com.u17.utils.ContextUtil;
import com.u17.utils.MD5;
import com.u17.utils.SDCardHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线数据收集处理<br>
 * 存储格式为第一行(md5包名)，后续行(json数据)
 */
public class OffLineDataRecord {

	/**数据存储的根目录*/
	public static final String dataDir = SDCardHelper.getExternalStoragePath() + "/u17/offLineData/";
	/**评论点赞子目录*/
	public static final String commentLikeDir = "commentLike/";
	/**
	 * Worker thread created in the constructor; every Runnable posted by this class runs on it,
	 * one after another.
	 */
	private HandlerThread handlerThread;
	/**
	 * Bound to the worker thread's Looper, so posting here moves disk and database work off the
	 * caller's thread.
	 */
	private Handler handler;
	/**记录已赞过的评论id*/
	private ArrayList<Integer> likedCommentIds;
	
	/**
	 * Created lazily by getInstance; the Context passed on that first call is the one kept.
	 */
	private static OffLineDataRecord instance;
	
	private Context context;
	
	/**
	 * The thread is started before getLooper is called, because getLooper returns null for a
	 * thread that has not started.
	 */
	private OffLineDataRecord(Context context) {
		this.context = context;
		handlerThread = new HandlerThread("OffLineDataRecorder");
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		handler = new Handler(looper);
	}
	
	/**
	 * synchronized so concurrent first calls still build only one instance; the context argument
	 * of later calls is ignored.
	 */
	public static synchronized OffLineDataRecord getInstance(Context context) {
		if (instance == null)
			instance = new OffLineDataRecord(context);
		return instance;
	}
	
	/**
	 * Shared by reading, storing and uploading, so the line format stays the same in both
	 * directions.
	 */
	private Gson gson = new Gson();
	/**
	 * Loads from disk only while the list is still null and a user with a positive id is logged
	 * in; otherwise it returns the cached list, which stays null for guests. likeComment does
	 * nothing until this or loadLikedCommentIds has created the list.
	 */
	public ArrayList<Integer> getLikedCommentIds() {
		UserEntity currentUser = U17UserCfg.getCurrentUser();
		if (likedCommentIds == null && currentUser != null && currentUser.getUserId() > 0) {
			loadLikedCommentIds();
		}
		return likedCommentIds;
	}
	
	/**
	 * 加载用户点赞的评论id
	 */
	public void loadLikedCommentIds() {
		// Needs a non-null current user. The file name comes from fileNameFor on the user id, so
		// the same user always maps to the same file.
		String fileName = fileNameFor(U17UserCfg.getCurrentUser().getUserId() + "");
		// A fresh list replaces any earlier one; a missing or rejected file leaves it empty rather
		// than null.
		likedCommentIds = new ArrayList<Integer>();
		
		//先加载已点赞过的评论
		if (hasCommentLikeFile(fileName)) {
			List<CommentLikeOffLineItem> items = readCommentLikeFile(fileName);
			if (items != null && !items.isEmpty()) {
				for (CommentLikeOffLineItem item : items) {
					likedCommentIds.add(item.getCommentId());
				}
			}
		}
	}
	
	/**
	 * 检查是否存在数据文件
	 * @param fileName 数据文件名
	 */
	public boolean hasCommentLikeFile(String fileName) {
		// An empty name returns false without touching the disk.
		if (TextUtils.isEmpty(fileName))
			return false;
		return (new File(dataDir + commentLikeDir + fileName)).exists();
	}
	
	/**
	 * 保存点赞数据至本地
	 * @param fileName 数据文件名
	 * @param commentId 评论id
	 */
	public void saveCommentLike(String fileName, int commentId) {
		// Skips an empty name and a name that is only the extension; valid names are written on
		// the worker thread, not here.
		if (TextUtils.isEmpty(fileName) || fileName.equals(".txt"))
			return;
		Runnable storeCommentLike = new StoreCommentLike(fileName, commentId);
		handler.post(storeCommentLike);
	}
	
	/**
	 * 上传评论赞数据<br>
	 * 若上传成功，删除本地文件，上传失败不措理
	 * @param fileName 数据文件名
	 */
	public void uploadCommentLike(Context context, String fileName) {
		// The existence check runs on the caller's thread. The passed context, not the stored one,
		// is handed to the upload.
		File uploadFile = new File(dataDir + commentLikeDir + fileName);
		if (uploadFile.exists()) {
			Runnable uploadCommentLike = new UploadCommentLike(context, fileName);
			handler.post(uploadCommentLike);
		}
	}
	
	/**
	 * 读取本地离线状态点赞数据
	 * @param fileName 数据文件名
	 * @return 返回点赞数据
	 */
	public List<CommentLikeOffLineItem> readCommentLikeFile(String fileName) {
		File readFile = null;
		// Starts empty, so a missing file, a directory or a failed header check all yield an empty
		// list instead of null.
		List<CommentLikeOffLineItem> items = new ArrayList<CommentLikeOffLineItem>();
		readFile = new File(dataDir + commentLikeDir + fileName);
		if (!readFile.exists() || !readFile.isFile()) {
			return items;
		}
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader(readFile);
			bufferedReader = new BufferedReader(fileReader);
			int index = 0;
			String line = null;
			boolean valid = true;
			CommentLikeOffLineItem item = null;
			while ((line = bufferedReader.readLine()) != null) {
				index ++;
				//第一行标签
				if (index == 1 && !line.equals(MD5.getMd5(U17AppCfg.getAppContext().getPackageName()))) {
					valid = false;
					break;
				}
				if (index != 1 && valid) {
					// Every line after the header is parsed as one CommentLikeOffLineItem, in file
					// order.
					item = gson.fromJson(line, CommentLikeOffLineItem.class);
					items.add(item);
				}
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * 评论点赞生成的文件名
	 * @param strForFile 文件名相关参数
	 * @return 返回点赞生成的文件名
	 */
	public static String fileNameFor(String strForFile) {
		// Keeps the first 10 characters of the digest and appends .txt, so a 32-character digest
		// gives a 14-character name; shorter digests are kept whole.
		String md5 = MD5.getMd5(strForFile);
		if (md5.length() > 10)
			return md5.substring(0, 10) + ".txt";
		else
			return md5 + ".txt";
	}
	
	/**
	 * 保存评论点赞的数据
	 * @param commentId 评论id
	 */
	public void likeComment(Context context, int commentId) {
		if (likedCommentIds != null) {
			// The id is added to memory before any network call, so the like shows at once even if
			// sending later fails.
			likedCommentIds.add(commentId);
			UserEntity currentUser = U17UserCfg.getCurrentUser();
			// For no user, or an id of 0 or below, only the in-memory entry is made; nothing is
			// sent or stored.
			if (currentUser != null && currentUser.getUserId() > 0) {
				// Copied into final locals so the anonymous callback can capture them.
				final String key = fileNameFor("" + currentUser.getUserId());
				final int id = commentId;
				//若网络连接在线，直接上传至服务器
				if (ContextUtil.isNetworkConnected(context)) {
					GsonVolleyLoaderForObject.GsonLoaderCallback<U17SimpleRD> callback = new GsonVolleyLoaderForObject.GsonLoaderCallback<U17SimpleRD>() {
						@Override
						public void onSuccess(U17SimpleRD rd) {
							//若上传失败，写入离线操作文件中
							if (!rd.isSuccess()) {
								saveCommentLike(key, id);
							}
						}

						@Override
						public void onError(int statusCode, String message) {
							//若上传失败，写入离线操作文件中
							saveCommentLike(key, id);
						}
					};
					GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getCommentLikeUrl(context, commentId), U17SimpleRD.class)
							.load(callback, null);
				} else {
					//若网络连接离线，写入离线操作文件中
					saveCommentLike(key, id);
				}
			}
		}
	}
	
	/**
	 * Runs on the worker thread. It creates the directory on first use and appends one JSON line
	 * for each like.
	 */
	class StoreCommentLike implements Runnable {
		private String fileName;
		private int commentId;
		
		public StoreCommentLike(String fileName, int commentId) {
			this.fileName = fileName;
			this.commentId = commentId;
		}
		@Override
		public void run() {
			File file = new File(dataDir + commentLikeDir);
			if (!file.exists())
				file.mkdirs();
			// True only when this run created the file, so the header line is written once per
			// file and existing files are appended to without it.
			boolean isEmpty = false;
			File storeFile = new File(file, fileName);
			FileWriter fileWriter = null;
			BufferedWriter bufferedWriter = null;
			try {
				if(!storeFile.exists())
					isEmpty = storeFile.createNewFile();
				// Append mode keeps the entries already in the file.
				fileWriter = new FileWriter(storeFile, true);
				bufferedWriter = new BufferedWriter(fileWriter);
				if (isEmpty) {
					//首行为应用包名的md5
					bufferedWriter.write(MD5.getMd5(U17AppCfg.getAppContext().getPackageName()));
					bufferedWriter.newLine();
					bufferedWriter.flush();
				}
				CommentLikeOffLineItem item = new CommentLikeOffLineItem(commentId);
				bufferedWriter.write(gson.toJson(item));
				bufferedWriter.newLine();
				bufferedWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileWriter != null)
						fileWriter.close();
					if (bufferedWriter != null)
						bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Runs on the worker thread and sends the whole file as one request. The item list becomes a
	 * JSON array, which is Base64-encoded with Android's DEFAULT flags, which wrap lines, and
	 * posted as the content parameter.
	 */
	class UploadCommentLike implements Runnable {

		private Context context;
		private String fileName;
		
		public UploadCommentLike(Context context, String fileName) {
			this.context = context;
			this.fileName = fileName;
		}
		@Override
		public void run() {
			// A file that fails the header check gives an empty list, which is still sent as [].
			List<CommentLikeOffLineItem> items = readCommentLikeFile(fileName);
			String jsStr = gson.toJson(items);
			String base64Str = Base64.encodeToString(jsStr.getBytes(), Base64.DEFAULT);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", base64Str);
			GsonVolleyLoaderForObject.GsonLoaderCallback<U17SimpleRD> callback = new GsonVolleyLoaderForObject.GsonLoaderCallback<U17SimpleRD>() {
				@Override
				public void onSuccess(U17SimpleRD rd) {
					// The file is deleted only on a success reply; errors and unsuccessful replies
					// leave it for a later uploadCommentLike call.
					if (rd.isSuccess()) {
						File file = new File(dataDir + commentLikeDir + fileName);
						file.delete();
					}
				}

				@Override
				public void onError(int statusCode, String message) {
				}
			};
			GsonVolleyLoaderFactory.createObjectLoader(context, U17NetCfg.getUploadCommentLikeUrl(context), U17SimpleRD.class)
					.load(callback, null, null, params);
			
		}
		
	}
	
	/**
	 * 清除指定时间之前的消息
	 */
	public void clearOldMessages(long beforeTime){
		// The delete is posted, so it runs after any writes already queued on the worker thread.
		handler.post(new ClearUserMessageRunnable(beforeTime));
	}
	
	class ClearUserMessageRunnable implements Runnable{
		private long beforeTime;
		
		public ClearUserMessageRunnable(long beforeTime){
			this.beforeTime = beforeTime;
		}

		@Override
		public void run() {
			DatabaseManGreenDaoImp.getInstance(U17AppCfg.getAppContext()).clearOldMessage(beforeTime);
		}
		
	}
	
	/**
	 * 获取消息记录数
	 * @param userId 用户ID
	 */
	public long getUserMessageCount(int userId, long beforeTime){
		// Runs on the caller's thread; an id of 0 or below returns 0 without opening the database.
		if (userId <= 0)
			return 0;
		
		return DatabaseManGreenDaoImp.getInstance(U17AppCfg.getAppContext()).getUserMessageRecordsCount(userId, beforeTime);
	}
	
	/**
	 * 获取消息ID列表
	 */
	public List<Integer> getUserMessageIds(int userId, long beforeTime){
		// Stays null, not empty, when the id is 0 or below or no items are found, so callers must
		// check for null.
		List<Integer> msgIds = null;
		if (userId > 0) {
			List<DbUserMessageItem> items = DatabaseManGreenDaoImp.getInstance(U17AppCfg.getAppContext()).loadUserMessageItems(userId, beforeTime);
			if (items != null && !items.isEmpty()) {
				msgIds = new ArrayList<Integer>();
				for (DbUserMessageItem item : items) {
					msgIds.add(item.getMessageId());
				}
			}
		}
		return msgIds;
	}
	/**
	 * Keeps the caller's list by reference until run executes it on the worker thread.
	 */
	class SaveUserMessageRunnable implements Runnable{
		
		List<DbUserMessageItem> messages;
		
		public SaveUserMessageRunnable(List<DbUserMessageItem> messages) {
			this.messages = messages;
		}

		@Override
		public void run() {
			DatabaseManGreenDaoImp.getInstance(U17AppCfg.getAppContext()).saveUserMessageItems(messages);
		}
		
	}
	/**
	 * Posted like the other database work, so the save runs after any clear already queued.
	 */
	public void saveUserMessages(List<DbUserMessageItem> messages){
		handler.post(new SaveUserMessageRunnable(messages));
	}
	
}
