/*
 * Counts clicks per item, appends finished runs of clicks to text files named by date and hour,
 * and uploads a named file, deleting it once the request succeeds. A singleton owns one
 * HandlerThread. recordEvent and uploadRecord only post Runnables to its Handler, so file and
 * preference work runs off the caller's thread, one task at a time, in posting order. The current
 * run of clicks lives in AppConfig preferences under clickKey as "id,userId,time,count". A map of
 * uv timestamps is read from a properties file at startup, unless the file is over a day old, and
 * persistRepeatAvoid writes it back.
 */
package com.u17.loader.services;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.imageloader.utils.FileUtils;
import com.u17.loader.model.MtaRecoderItem;
import com.u17.utils.HashUtil;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;

/**
 * 一些数据的辅助处理类 主要用来记录一个时间内的package的uv数据上报等。
 * 
 */
public class MtaDataRecorder {

	private static MtaDataRecorder instance;

	private static String threadName = "MtaDataHandle";
	private HandlerThread workThread;
	private Handler workHandler;
	private Context context;
	/**
	 * Static, and replaced wholesale by the map read from disk. The map is shared by the loading
	 * and writing steps.
	 */
	private static HashMap<String, Long> uvRecords = new HashMap<String, Long>();

	private static HashMap<String, Long> analyticRecords = new HashMap<String, Long>();

	public static final String uvKey = "MTA_UV";

	public static final String pvKey = "MTA_PV";

	public static final String clickKey = "MTA_CLICK";

	public static final int TYPE_NONE = 0;

	public static final int TYPE_PV = 1;

	/**
	 * Shares the value 1 with TYPE_PV, so both constants select the same fileFormats entry and the
	 * same action in RecordTask.
	 */
	public static final int TYPE_PV_ALIAS = 1;

	public static final int TYPE_CLICK = 2;

	public static final int TYPE_UV = 3;

	/**
	 * The %s is filled with CommonUtil.formatDateHour of the record time, so all records from one
	 * hour land in one file.
	 */
	public static final String uvFileFormat = "ts%ste_uv_recoder_file";

	public static final String pvFileFormat = "ts%ste_pv_recoder_file";

	public static final String clickFileFormat = "ts%ste_click_recoder_file";

	public static final String repeatAvoidFileName = "UvAnalyticRepeatAvoid.properties";

	/**
	 * Static table from a type value to a file-name format. It is filled in initRecorder with keys
	 * 3, 1 and 2.
	 */
	private static SparseArray<String> fileFormats = new SparseArray<String>();

	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms; the saved map is discarded when its file is older than
	 * this.
	 */
	private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000; // 一天的毫秒数

	private static final long TWO_SECONDS_MILLIS = 2 * 1000; // 2秒毫秒数

	private static final long TWO_MINUTES_MILLIS = 2 * 60 * 1000; // 2分钟毫秒数

	private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000; // 一个小时毫秒数

	/**
	 * Built when the class loads, so AppConfig.getInstance() must already return a usable files
	 * directory at that point.
	 */
	private static final String repeatAvoidFilePath = (AppConfig.getInstance()
			.getFilesDirPath())
			.concat(AppConfig.REPEAT_AVOID_DIR)
			.concat("/")
			.concat(repeatAvoidFileName);

	public Context getContext() {
		return context;
	}

	private MtaDataRecorder(Context context) {
		this.context = context;
		initRecorder();
	}

	private void initRecorder() {
		fileFormats.append(TYPE_UV, uvFileFormat);
		fileFormats.append(TYPE_PV_ALIAS, pvFileFormat);
		fileFormats.append(TYPE_CLICK, clickFileFormat);

		// Reads the saved map before the worker thread exists, on whichever thread first calls
		// getInstance.
		loadRepeatAvoidRecords();

		workThread = new HandlerThread(threadName);
		workThread.start();
		// getLooper blocks until the new thread has prepared its Looper, so the Handler built next
		// is bound to a live queue.
		Looper looper = workThread.getLooper();

		workHandler = new Handler(looper);
	}

	private void loadRepeatAvoidRecords() {
		// The do/while(false) body runs exactly once.
		do {
			File repeatAvoidFile = new File(repeatAvoidFilePath);
			if (repeatAvoidFile.exists()) {
				long timeStamp = repeatAvoidFile.lastModified();
				// The comparison is strictly greater than a day. A file modified 25 hours ago is
				// deleted and uvRecords keeps its current contents, while one modified exactly 24
				// hours ago is still read.
				if ((System.currentTimeMillis() - timeStamp) > ONE_DAY_MILLIS) { // 做是否超过一天的判断吧
					repeatAvoidFile.delete();
				} else {
					HashMap<String, Long> map = ImageFileUtils
							.readMap(repeatAvoidFilePath);
					// An empty or unreadable map leaves the existing records in place instead of
					// clearing them.
					if (!CommonUtil.isEmptyMap(map)) {
						uvRecords.clear();
						uvRecords = map;
					}
				}
			}
		} while (false);

	}

	public void persistRepeatAvoid() {
		writeRepeatAvoidFile();
	}

	private void writeRepeatAvoidFile() {
		boolean makeSuccess = false;
		try {
			// The file is created or confirmed first. If that fails, or throws, nothing is saved.
			makeSuccess = FileUtils.touchFile(AppConfig.getInstance()
					.getFilesDirPath().concat(AppConfig.REPEAT_AVOID_DIR),
					repeatAvoidFileName);
		} catch (Exception e) {
			if (LogUtils.DEBUG) {
				e.printStackTrace();
			}

			makeSuccess = false;
		}

		if (makeSuccess) {
			// An empty map is never written, so the file on disk keeps its previous contents.
			if (!CommonUtil.isEmptyMap(uvRecords)) {
				ImageFileUtils.saveMap(uvRecords, repeatAvoidFilePath);
			}
		}
	}

	public synchronized static MtaDataRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new MtaDataRecorder(context);
		}
		return instance;
	}

	public void recordEvent(int flag) {
		// Uses -1 as the user id when nobody is signed in.
		int userId = UserManager.getCurrentUser() != null ? UserManager
				.getCurrentUser().getUserId() : -1;
		RecordTask recordTask = new RecordTask(getContext(), flag, userId,
				TYPE_PV_ALIAS);
		workHandler.post(recordTask);
	}

	public void uploadRecord(String fileName, String url) {
		UploadTask uploadTask = new UploadTask(fileName, url, context);
		workHandler.post(uploadTask);
	}

	static class RecordTask implements Runnable { // 记录的task

		private int itemId;
		private int userId;
		private Context context;
		private int action;

		public RecordTask(Context context, int flag, int userId, int action) {
			this.context = context;
			itemId = flag;
			this.userId = userId;
			this.action = action;
		}

		@Override
		public void run() {
			// Only action value 1 records anything; any other action makes run() do nothing.
			if (action == TYPE_PV_ALIAS) {
				recordClick("" + itemId, "" + userId,
						System.currentTimeMillis());
			}
		}

		private void recordClick(String id, String userId, long timeStamp) {
			String record = AppConfig.getInstance().getStringValue(clickKey); // 获取点击的记录，记录的id与入参不相等时把旧记录写入文件。
			List<String> tempList = CommonUtil.splitToStringList(record, ",");
			// Any record that does not split into exactly four fields, including no record at all,
			// starts a fresh run with count 1.
			if (!CommonUtil.isEmptyList(tempList) && tempList.size() == 4) {
				String lastId = orEmpty(tempList.get(0));
				final String lastUserId = orEmpty(tempList.get(1));
				@SuppressWarnings("unused")
				String lastLoginedTimeStamp = orEmpty(tempList.get(2));
				String lastCount = orEmpty(tempList.get(3));
				long currentMillis = System.currentTimeMillis();
				// Ids are compared after trimming. A new id flushes the old run to a file and
				// restarts at 1. The same id increments: "7,42,t,3" becomes "7,42,now,4".
				if (!lastId.trim().equals(id.trim())) { // 如果入参与记录的ID不相等
					// The file hour comes from the new click's timestamp, not from the time stored
					// in the old record.
					writeRecordFile(lastId, lastUserId, timeStamp, lastCount,
							TYPE_CLICK); // 写入文件
					saveRecordValue(id, userId, currentMillis, "0", clickKey); // 保存值
				} else {
					saveRecordValue(id, userId, currentMillis, ""
							+ lastCount, clickKey);
				}
			} else {
				saveRecordValue(id, userId, System.currentTimeMillis(), "0",
						clickKey);
			}
		}

		private void saveRecordValue(String id, String userId, long timeStamp,
				String count, String key) {
			// A blank count is treated as 0. A non-numeric count makes parseInt throw
			// NumberFormatException.
			int currentCount = CommonUtil.isBlank(count) ? 0 : Integer
					.parseInt(count);
			currentCount++; // 记录递增
			StringBuffer buffer = new StringBuffer();
			buffer.append(id).append(",").append(userId).append(",")
					.append(timeStamp).append(",").append(currentCount);
			AppConfig.getInstance().setStringValue(key, buffer.toString());
		}

		private String orEmpty(String originStr) {
			if (CommonUtil.isBlank(originStr))
				return "";
			else
				return originStr;
		}

		private void writeRecordFile(String id, String userId, long timeStamp,
				String rawCount, int type) {
			String fileFormat = fileFormats.get(type);
			String filePath = (AppConfig.getInstance().getFilesDirPath())
					.concat(AppConfig.MTA_RECORD_DIR);

			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Uses the hour string from formatDateHour, so the file is chosen by the hour of the
			// timestamp.
			String currentDate = CommonUtil.formatDateHour(Long
					.valueOf(timeStamp));
			String newFileName = String.format(fileFormat, currentDate);
			File recordFile = new File(dir, newFileName);
			BufferedWriter bw = null;

			try {

				boolean needNewLine = false;
				// createNewFile returns true only when it actually made the file, so only new
				// files get the header line.
				if (!recordFile.exists()) {
					needNewLine = recordFile.createNewFile();
				}
				FileWriter fw = new FileWriter(recordFile, true);
				bw = new BufferedWriter(fw);
				if (needNewLine) {
					// Every record file starts with the hash of the package name, followed by one
					// line per record.
					bw.write(HashUtil.hash(context.getPackageName())); // 新文件首行写入包名的哈希
					bw.newLine();
					bw.flush();
				}
				String recordInfo = new MtaRecoderItem(id, userId, ""
						+ type, timeStamp, rawCount).toString();
				bw.write(recordInfo);
				bw.newLine();
				bw.flush();
			} catch (Exception e) {
				if (LogUtils.DEBUG) {
					e.printStackTrace();
				}
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (Exception e2) {
				}
			}

		}

	}

	static class UploadTask implements Runnable {

		private String fileName;

		private String zhugeUrl;

		private Context context;

		public UploadTask(String fileName, String zhugeUrl, Context context) {
			this.fileName = fileName;
			this.zhugeUrl = zhugeUrl;
			this.context = context;
		}

		@Override
		public void run() {
			// The request URL is built from the URL passed in. The named file is deleted only when
			// the request succeeds.
			String url = ApiUrls.mtaIndexUrl(context, zhugeUrl);
			ResponseLoaderFactory.createLoader(context, url, Object.class)
					.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {

						@Override
						public void onSuccess(Object result) {
							File file = new File((AppConfig.getInstance()
									.getFilesDirPath()).concat(AppConfig.MTA_RECORD_DIR));
							new File(file, fileName).delete();
						}

						@Override
						public void onError(int status, final String errorInfo) {
							// On failure the file stays on disk, and the error is logged only in
							// debug builds.
							if (LogUtils.DEBUG) {
								Log.d(threadName, errorInfo);
							}
						}
					}, this);
		}
	}
}
