/*
 * An IntentService that runs diagnostic jobs one Intent at a time on its worker thread, chosen by
 * the step_type extra. The static start helpers build these intents, or open an upload page when
 * the call is not self-invoked. A status upload posts device details and stores the log id the
 * server returns. An error upload zips the selected files into one archive under baseDir, then
 * posts it using that stored log id and the stored push id, so a successful status upload must
 * come first. Progress goes back to the caller as integer codes through a ResultReceiver.
 * Thread-dump steps write a text report, zip it and post it.
 */
package com.custom.debug;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.HttpClientManager;
import com.u17.utils.LogUtils;
import com.u17.utils.ZipUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CustomBugIntentService extends IntentService {

	/**
	 * Read once, when the class loads. Every archive and report path in this class is built from
	 * it.
	 */
	public static String baseDir = AppConfig.getInstance().getFilesDirPath();
	public static final String STEP_TYPE_KEY = "step_type";
	public static final String CRASH_DETAIL_KEY = "com.custom.debug.CustomBugIntentService.crashdetail";
	public static final int STEP_STATUS_UPLOAD = 1;
	public static final int STEP_STATUS_REFRESH = 5;
	public static final int STEP_ERROR_UPLOAD = 2;
	public static final int STEP_ERROR_UPLOAD_PAGE = 6;
	public static final int STEP_BACKGROUND_UPLOAD = 3;
	public static final int STEP_CRASH_DETAIL = 4;

	public static final String DEBUG_ENABLE_KEY = "debugEnable";
	public static final String PUSH_ID_KEY = "push_id";
	public static final String UPLOAD_MODE_KEY = "uploadMode";
	public static final String UPLOAD_LEVEL_KEY = "uploadLevel";

	public static final int MODE_UPLOAD_ALL = 1;
	public static final int MODE_SKIP_UPLOAD = 2;
	public static final int MODE_REPORT_ONLY = 3;

	public static final int LEVEL_LOG_FILES = 1;
	public static final int LEVEL_DATABASES = 2;
	public static final int LEVEL_CONFIG_FILES = 3;

	public static final String RESULT_RECEIVER_KEY = "resultReceiver";

	public static final String OCTET_STREAM_TYPE = "application/octet-stream";

	/**
	 * Set by uploadLogFromIntent and read later by zipErrorFiles, which runs in the same worker
	 * call.
	 */
	private static int uploadMode;
	/**
	 * Starts empty, so zipErrorFiles collects no files until a level string arrives. An intent
	 * without levels keeps the list from the previous call.
	 */
	private static List<Integer> uploadLevels = new ArrayList<>();

	public CustomBugIntentService() {
		super("CustomBugIntentService");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		if (intent != null) {
			// A missing extra reads as 0, which matches no branch, so that intent is ignored.
			final int stepType = intent.getIntExtra(STEP_TYPE_KEY,0);
			if (stepType == STEP_STATUS_UPLOAD) {
				uploadStatusFromIntent(intent);
			} else if (stepType == STEP_STATUS_REFRESH) {
				uploadStatusFromIntent(intent);
			} else if (stepType == STEP_ERROR_UPLOAD) {
				uploadLogFromIntent(intent);
			} else if (stepType == STEP_ERROR_UPLOAD_PAGE) {
				uploadErrorFileFromIntent(intent);
			} else if (stepType == STEP_BACKGROUND_UPLOAD) {
				// No receiver here, so the upload runs without sending any progress codes.
				uploadErrorFile(null);
			} else if (stepType == STEP_CRASH_DETAIL)  {
				String crashDetail = intent.getStringExtra(CRASH_DETAIL_KEY);
				// The extra is absent when the periodic receiver starts this step, so crashDetail
				// is null and only the thread-count test can trigger a dump.
				dumpThreadsAndUpload(intent,crashDetail);
			}
		}
	}

	/**
	 * Takes one snapshot of all live threads with their stacks, then writes it as a text report
	 * together with memory use and the open descriptor count. The report is zipped next to itself
	 * and the zip is posted as an octet stream.
	 */
	private void dumpThreadsAndUpload(Intent intent,String crashDetail) {
		Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
		Set<Thread> threadSet = threadMap.keySet();
		final int threadNum = CommonUtil.isEmptyCollection(threadSet) ? 0 : threadSet.size();
		//线程数过多或发生崩溃时才记录
		if (threadNum < 300 && TextUtils.isEmpty(crashDetail)) return;
		StringBuilder stringBuilder = new StringBuilder();
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		String time = dataFormat.format(System.currentTimeMillis());
		String userId = AppConfig.getAndroidId(AppConfig.getContext());
		// The report name is threadCountError_, then the Android id, then the time to the second,
		// so the .txt and .zip share one base name.
		stringBuilder.append("threadCountError_").append(userId).append("_").append(time);
		final String errorThreadTxtName = stringBuilder.toString() + ".txt";
		final String errorThreadZipName = stringBuilder.toString() + ".zip";
		File file = new File(baseDir +AppConfig.THREAD_ERROR_DIR);
		if (!file.exists()) file.mkdirs();
		File errorThreadFile = new File(file,errorThreadTxtName);
		File errorThreadZipFile = new File(file, errorThreadZipName);
		PrintWriter writer;
		try {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(errorThreadFile)));
		} catch (IOException e) {
			// If the report file cannot be opened, the step ends silently with no upload.
			return;
		}
		if (!TextUtils.isEmpty(crashDetail)) {
			writer.append(" catch an crash:").println();
			writer.append(crashDetail).println();
			writer.println();
		}

		// Dividing by a float keeps the fraction: a 268435456-byte heap prints as 256.0 MB.
		writer.append("Java Heap Max : ").append(String.valueOf(Runtime.getRuntime().maxMemory() / (float) (1024 * 1024)))
				.append(" MB").println();
		writer.append("Current used  : ").append(String.valueOf(
				(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (float) (1024 * 1024)))
				.append(" MB").println();
		// Each entry in /proc/<pid>/fd is one descriptor this process has open. An unreadable
		// directory yields null from listFiles and is reported as 0.
		File fileFD = new File("/proc/" + android.os.Process.myPid() + "/fd");
		File[] files = fileFD.listFiles();
		final int openedFdNumber = CommonUtil.isEmptyObjectArray(files) ? 0 : files.length;
		writer.append("current fd number is:").append(String.valueOf(openedFdNumber)).println();
		writer.append("thread count:").append(String.valueOf(threadNum)).println();
		int index = 0;
		for (Thread thread : threadSet) {
			index++;
			StackTraceElement[] stackTraceElements = threadMap.get(thread);
			Runnable runnable = LogUtils.getRunnable(thread.getClass(),thread);
			// Each thread's stack lines sit between a start line and an end line that both carry
			// its 1-based index, name and id, so blocks can be told apart in the report.
			writer.append("第").append(String.valueOf(index)).append("个线程: ")
					.append(thread.getName()).append(", thread id:").append(String.valueOf(thread.getId()))
					.append(" start").println();
			writer.append("thread class info:").append(thread.getClass().toString()).println();
			// The runnable class line is written only when LogUtils.getRunnable returns one for
			// this thread.
			if (runnable != null) {
				writer.append("runnable:").append(runnable.getClass().toString()).println();
			}
			for (StackTraceElement traceElement : stackTraceElements) {
				writer.append("StackTraceElement: ").append(traceElement.toString()).println();
			}
			writer.append("第").append(String.valueOf(index)).append("个线程: ")
					.append(thread.getName()).append(", thread id:").append(String.valueOf(thread.getId()))
					.append(" end").println();
			writer.println();
		}
		writer.println();
		writer.close();
		boolean isZipSuccess = false;
		try {
			isZipSuccess = ZipUtils.zipFile(errorThreadFile,errorThreadZipFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Upload only when the zip call reported success and the archive exists. A thrown
		// IOException leaves isZipSuccess false.
		if (!isZipSuccess || !errorThreadZipFile.exists()) return;
        // The server URL is built by ApiUrls from the zip name, the device brand and the SDK
        // level.
        String url = ApiUrls.getThreadErrorUploadUrl(AppConfig.getContext(), errorThreadZipName, Build.BRAND, Build.VERSION.SDK);
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder()
                        .build())
                .url(url)
                .post(RequestBody.create(MediaType.parse(OCTET_STREAM_TYPE), errorThreadZipFile))
                .build();
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getBaseClient();
        Call requestCall = okHttpClient.newCall(request);
        Response response = null;
        try {
            response = requestCall.execute();
            if (response == null) {
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            if (response != null) {
                try {
                    // This runs only when a response object was obtained, whatever its status. On
                    // a network exception the flag stays true and the receiver keeps checking
                    // every five seconds.
                    CountThreadBroadCastReceiver.receiverEnabled = false;
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}

	public void uploadStatusFromIntent(Intent intent) {
		DebugLog.prepareStatus();
		// Both status step types reach the upload through here, using the receiver that the start
		// helper put in the intent.
		ResultReceiver resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);
		uploadStatus(resultReceiver);
	}

	public void uploadLogFromIntent(Intent intent) {
		DebugLog.prepareUpload();
		// A missing or non-numeric mode becomes MODE_UPLOAD_ALL.
		uploadMode = CommonUtil.parseIntOrDefault(intent.getStringExtra(UPLOAD_MODE_KEY),MODE_UPLOAD_ALL);
		String uploadLevel = intent.getStringExtra(UPLOAD_LEVEL_KEY);
		if (!TextUtils.isEmpty(uploadLevel)) {
			// The level string is comma separated: "1,3" gives [1, 3]. A part that does not parse
			// becomes 0, which matches no level.
			String[] levelStrs = uploadLevel.split(",");
			uploadLevels = new ArrayList<>();
			for (String level : levelStrs) {
				uploadLevels.add(CommonUtil.parseIntOrDefault(level,0));
			}
		}
		ResultReceiver resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);
		// Codes go out in order: 4 before zipping, then 8 and stop if zipping failed, or 6 if it
		// succeeded.
		resultReceiver.send(4,null);
		boolean isReadySuccess = zipErrorFiles();
		if (!isReadySuccess) {
			resultReceiver.send(8,null);
			return;
		}
		resultReceiver.send(6,null);
		// Every mode other than MODE_SKIP_UPLOAD uploads now, including MODE_REPORT_ONLY. Skipping
		// only sets the need-upload flag so a later upload can send the archive.
		if (uploadMode != MODE_SKIP_UPLOAD) {
			uploadErrorFile(resultReceiver);
		} else {
			AppConfig.setNeedUploadCustomDebug(true);
		}
	}

	public void uploadErrorFileFromIntent(Intent intent) {
		ResultReceiver resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);
		uploadErrorFile(resultReceiver);
	}

	/**
	 * Gathers the files for each requested level, deletes the previous archive, then zips the list
	 * into the fixed archive path stamped with the current time. Returns true only when ZipUtils
	 * reports success.
	 */
	public boolean zipErrorFiles() {
		List<File> errorFiles = new ArrayList<>();
		if (uploadLevels.contains(LEVEL_LOG_FILES)) {
			File errorLogDir = new File(baseDir, AppConfig.CUSTOM_ERROR_DIR);
			if (errorLogDir.exists()) {
				File[] files = errorLogDir.listFiles();
				if (files != null && files.length > 0) {
					Collections.addAll(errorFiles,files);
				}
			}
		}

		if (uploadLevels.contains(LEVEL_DATABASES)) {
			String[] databaseNames = AppConfig.getContext().databaseList();
			for (String databaseName : databaseNames) {
				// Only databases whose name contains this marker are added, and only if their file
				// exists.
				if (databaseName.contains("u17comic")) {
					File file = AppConfig.getContext().getDatabasePath(databaseName);
					if (file.exists())
						errorFiles.add(file);
				}
			}
		}

		if (uploadLevels.contains(LEVEL_CONFIG_FILES)) {
			// The config files are added without an existence check.
			errorFiles.add(new File(baseDir + AppConfig.CONFIG_FILE));
			errorFiles.add(new File(baseDir + AppConfig.SECOND_CONFIG_FILE));
			errorFiles.add(new File(baseDir + AppConfig.THIRD_CONFIG_FILE));
		}

		boolean isSuccess = false;
		try {
			if (LogUtils.isDebug) {
				for (File file : errorFiles) {
					LogUtils.e("------->","待压缩的文件:" + file.getAbsolutePath());
				}
			}
			File previousError = new File(baseDir + AppConfig.CUSTOM_ERROR_ZIP);
			// Removing the old archive first means a failed zip cannot leave a stale archive for
			// uploadErrorFile to send.
			if (previousError.exists()) previousError.delete();
			isSuccess = ZipUtils.zipFiles(errorFiles,baseDir +AppConfig.CUSTOM_ERROR_ZIP, DensityUtils.getCurrentTime());
		} catch (Error | Exception e) {
			isSuccess = false;
			if (LogUtils.isDebug) {
				e.printStackTrace();
			}
		} finally {
			if (LogUtils.isDebug) {
				LogUtils.log("打包自定义错误文件" + (isSuccess ? "成功" : "失败"));
			}
		}
		return isSuccess;
	}

	/**
	 * Needs a stored push id above 0; otherwise it returns before sending any code. It sends 1,
	 * posts the device fields as a form, and stores log_id only when the whole reply chain
	 * matches. For example, {"code":1,"data":{"stateCode":1,"returnData":{"log_id":42}}} stores 42
	 * and sends 2. Any other reply, or a non-2xx status, sends 3.
	 */
	public void uploadStatus(ResultReceiver resultReceiver) {
		boolean isSuccess = false;
		final int pushId = AppConfig.getCustomPushId();
		if (pushId <= 0) return;
		resultReceiver.send(1,null);
		String errorLogUpdateUrl = "https://app.comicsite.example/v3/appV3_3/android/phone/uploadError/mobileStatus"
				+ "?" + PUSH_ID_KEY + "=" + pushId;
		FormBody.Builder builder = new FormBody.Builder()
				.add(DEBUG_ENABLE_KEY, "" + DebugLog.enabled)
				.add("date", DensityUtils.getCurrentTime())
				.add("appVersion", AppConfig.getVersionCode(AppConfig.getContext()) + "")
				.add("androidVersion", android.os.Build.VERSION.RELEASE)
				.add("productBrand",Build.BRAND)
				.add("productModel", Build.MODEL)
				.add("userId", UserManager.getCurrentUser() == null ? "0" :
						UserManager.getCurrentUser().getUserId() + "")
				.add("deviceId", AppConfig.getDeviceId2() == null ? "" : AppConfig.getDeviceId2())
				.add("sdPath",AppConfig.getInstance().getFilesDirPath())
				.add("appCacheSize",DensityUtils.formatCacheSize((float) DensityUtils.getAppCacheSize()))
				.add("connectState",DensityUtils.getConnectState(AppConfig.getContext()))
				.add("phoneNum",AppConfig.getLine1Number2());

		RequestBody postBody = builder.build();
		//打印
		if (LogUtils.isDebug) {
			// Debug builds log every form field as name=value before sending.
			for (int i = 0; i < ((FormBody)postBody).size(); i++) {
				LogUtils.e("------>", ((FormBody)postBody).name(i) + "=" +
						((FormBody)postBody).value(i));
			}
		}

		Request postRequest = new Request.Builder()
				.cacheControl(new CacheControl.Builder()
						.build())
				.url(errorLogUpdateUrl)
				.post(postBody)
				.build();
		Call updateRequest = HttpClientManager.getInstance().getBaseClient().newCall(postRequest);
		Response response = null;
		try {
			response = updateRequest.execute();
			if (response != null && response.isSuccessful()) {
				String responseStr = response.body().string();
				JSONObject jsonObject = new JSONObject(responseStr);
				JSONObject dataObject;
				JSONObject returnDataObject;
				int logId;
				if (jsonObject.optInt("code") == 1 &&
						(dataObject = jsonObject.optJSONObject("data")) != null &&
						dataObject.optInt("stateCode") == 1 &&
						(returnDataObject = dataObject.optJSONObject("returnData")) != null &&
						(logId = returnDataObject.optInt("log_id")) > 0) {
					AppConfig.setCustomLogId(logId);
					isSuccess = true;
				}
			}
		} catch (Exception e) {
			// An Exception sends 3 and returns early. Any other Throwable sends 3 and is rethrown,
			// and the finally block still closes the body.
			resultReceiver.send(3,null);
			return;
		} catch (Throwable e) {
			resultReceiver.send(3,null);
			throw e;
		} finally {
			if (response != null) {
				try {
					response.body().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (isSuccess) {
			resultReceiver.send(2,null);
		} else {
			resultReceiver.send(3,null);
		}
	}
	/**
	 * 上传错误信息,手动/上报都调用
	 */

	public void uploadErrorFile(final ResultReceiver resultReceiver) {
		// 5 marks the start. With a null receiver, as in background uploads, nothing is reported
		// at any step.
		if (resultReceiver != null)
			resultReceiver.send(5,null);

		//判断是否有错误信息文件
		boolean isOverSize = false;
		File previousError = new File(baseDir + AppConfig.CUSTOM_ERROR_ZIP);
		// The archive comes from zipErrorFiles. Without it the upload cannot proceed, and 9 is
		// sent.
		if (!previousError.exists()) {
			if (resultReceiver != null) resultReceiver.send(9,null);
			return;
		}
		// The limit is 2048 * 1024 = 2,097,152 bytes. A 3 MB archive sends 9 with a reason but
		// still continues to the id check.
		if (previousError.length() > 2048 * 1024) {
			isOverSize = true;
			if (resultReceiver != null) {
				Bundle bundle = new Bundle();
				bundle.putString("uploadLoaderErrorReason","文件限制2M");
				resultReceiver.send(9,bundle);
			}
		}
		int logId = AppConfig.getCustomLogId();
		int pushId = AppConfig.getCustomPushId();
		// The log id comes from a successful uploadStatus, and the push id from the start helpers.
		if (logId <= 0 || pushId <= 0) {
			if (resultReceiver != null) {
				Bundle bundle = new Bundle();
				bundle.putString("uploadLoaderErrorReason","logId,pushId有误");
				resultReceiver.send(9,bundle);
			}
			return;
		}
		// An oversized archive is never sent. Only a GET marked reason=too large goes out, its
		// response is not read, and the receiver gets no final code.
		if (isOverSize) {
			String url = "https://app.comicsite.example/v3/appV3_3/android/phone/uploadError/uploadLog?" + "log_id="+ logId +"&"
					+ PUSH_ID_KEY + "=" + pushId + "&reason=too large";
			Request request = new Request.Builder()
					.cacheControl(new CacheControl.Builder()
					.build())
					.url(url)
					.get()
					.build();
			OkHttpClient okHttpClient = HttpClientManager.getInstance().getBaseClient();
			Call call = okHttpClient.newCall(request);
			try {
				call.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		//执行访问
		boolean isSuccess = false;
		String url = "https://app.comicsite.example/v3/appV3_3/android/phone/uploadError/uploadLog?" + "log_id="+ logId +"&"
				+ PUSH_ID_KEY + "=" + pushId;
		// 用户也可根据实际情况自己定义ContentType
		ProgressRequestBody progressRequestBody = new ProgressRequestBody(previousError, OCTET_STREAM_TYPE,
				new ProgressRequestBody.ProgressListener() {
					@Override
					public void onProgress(long totalBytesRead) {
						// Each progress callback logs the running total, for example "2.00KB"
						// after the first 2048 bytes.
						LogUtils.e("------->",formatSize(totalBytesRead));
					}
				});
		Request postFileRequest = new Request.Builder()
				.cacheControl(new CacheControl.Builder()
				.build())
				.url(url)
				.post(progressRequestBody)
				.build();
		Call uploadRequest = HttpClientManager.getInstance().getBaseClient().newCall(postFileRequest);
		Response response = null;
		try {
			response = uploadRequest.execute();
			if (response != null && response.isSuccessful()) {
				String responseString = response.body().string();
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject dataObject;

				// When code is 1 and data is present, stateCode decides the flag: 1 counts as
				// success and clears need-upload, any other value sets it. A reply without these
				// leaves the flag as it was and ends in 9.
				if (jsonObject.optInt("code") == 1 &&
						(dataObject = jsonObject.optJSONObject("data")) != null) {
					if (dataObject.optInt("stateCode") == 1) {
						isSuccess = true;
						AppConfig.setNeedUploadCustomDebug(false);
					} else {
						AppConfig.setNeedUploadCustomDebug(true);
					}
				}
			}
		} catch (Exception e) {
			// An Exception sends 9 and returns early. Any other Throwable sends 9 and is rethrown.
			if (resultReceiver != null) resultReceiver.send(9,null);
			return;
		} catch (Throwable e) {
			if (resultReceiver != null) resultReceiver.send(9,null);
			throw e;
		} finally {
			if (response != null) {
				try {
					response.body().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Background uploads stop here. Otherwise 7 means success and 9 means failure.
		if (resultReceiver == null) return;
		if (isSuccess) {
			resultReceiver.send(7,null);
		} else {
			resultReceiver.send(9,null);
		}

	}

	/**
	 * pushValues must not be null. When self-invoked, the current activity supplies the receiver;
	 * with no current activity nothing starts. The push id is stored before the service runs
	 * because uploadStatus reads it from AppConfig, and a non-numeric id is stored as 0, which
	 * uploadStatus refuses. Otherwise the upload page opens with type 1000.
	 */
	public static void startStatusUpload(Context context, HashMap<String, String> pushValues,boolean selfInvoke) {
		if (selfInvoke) {
			BaseActivity topActivity = ActivityStack.getInstance().getCurrentActivity();
			if (topActivity == null) {
				return;
			}
			BaseActivity baseActivity = topActivity;

			Intent baseIntent =  new Intent(baseActivity,CustomBugIntentService.class);
			baseIntent.putExtra(STEP_TYPE_KEY,STEP_STATUS_UPLOAD);
			String pushId = pushValues.get(PUSH_ID_KEY);
			AppConfig.setCustomPushId(CommonUtil.parseIntOrDefault(pushId,0));
			baseIntent.putExtra(PUSH_ID_KEY, pushId);
			baseIntent.putExtra(RESULT_RECEIVER_KEY,baseActivity.getDebugResultReceiver());
			AppConfig.getApplication().startService(baseIntent);
		} else {
			openUploadPage(context, pushValues, 1000);
		}
	}

	/**
	 * No push id is set here, so the refresh relies on the one stored by an earlier status upload.
	 */
	public static void startStatusRefresh() {
		BaseActivity topActivity = ActivityStack.getInstance().getCurrentActivity();
		if (topActivity == null) {
			return;
		}
		BaseActivity baseActivity = topActivity;

		Intent baseIntent =  new Intent(baseActivity,CustomBugIntentService.class);
		baseIntent.putExtra(STEP_TYPE_KEY,STEP_STATUS_REFRESH);
		baseIntent.putExtra(RESULT_RECEIVER_KEY,baseActivity.getDebugResultReceiver());
		AppConfig.getApplication().startService(baseIntent);
	}

	/**
	 * Same flow as the status upload, but the mode and level strings are forwarded unparsed and
	 * the page opens with type 1001.
	 */
	public static void startErrorFileUpload(Context context, HashMap<String, String> pushValues,boolean selfInvoke) {
		if (selfInvoke) {
			BaseActivity topActivity = ActivityStack.getInstance().getCurrentActivity();
			if (topActivity == null) {
				return;
			}
			BaseActivity baseActivity = topActivity;

			Intent baseIntent =  new Intent(baseActivity,CustomBugIntentService.class);
			baseIntent.putExtra(STEP_TYPE_KEY,STEP_ERROR_UPLOAD);
			String pushId = pushValues.get(PUSH_ID_KEY);
			AppConfig.setCustomPushId(CommonUtil.parseIntOrDefault(pushId,0));
			baseIntent.putExtra(PUSH_ID_KEY, pushId);
			baseIntent.putExtra(UPLOAD_MODE_KEY, pushValues.get(UPLOAD_MODE_KEY));
			baseIntent.putExtra(UPLOAD_LEVEL_KEY, pushValues.get(UPLOAD_LEVEL_KEY));
			baseIntent.putExtra(RESULT_RECEIVER_KEY,baseActivity.getDebugResultReceiver());
			AppConfig.getApplication().startService(baseIntent);
		} else {
			openUploadPage(context, pushValues, 1001);
		}
	}

	public static void startErrorFileUploadFromPage() {
		BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
		if (topActivity == null) {
			return;
		}
		BaseActivity baseActivity = topActivity;

		Intent baseIntent =  new Intent(baseActivity,CustomBugIntentService.class);
		baseIntent.putExtra(STEP_TYPE_KEY,STEP_ERROR_UPLOAD_PAGE);
		baseIntent.putExtra(RESULT_RECEIVER_KEY,baseActivity.getDebugResultReceiver());
		AppConfig.getApplication().startService(baseIntent);
	}

	/**
	 * Without a receiver, the background upload reports no progress.
	 */
	public static void startBackgroundUpload(Context context) {
		Intent baseIntent =  new Intent(context,CustomBugIntentService.class);
		baseIntent.putExtra(STEP_TYPE_KEY,STEP_BACKGROUND_UPLOAD);
		AppConfig.getApplication().startService(baseIntent);
	}

	public static void startCrashDetailUpload(Context context,String crashDetail) {
		Intent baseIntent = new Intent(context, CustomBugIntentService.class);
		baseIntent.putExtra(STEP_TYPE_KEY,STEP_CRASH_DETAIL);
		// Empty crash text is left out, so the service reads null and falls back to the
		// thread-count test.
		if (!TextUtils.isEmpty(crashDetail)) {
			baseIntent.putExtra(CRASH_DETAIL_KEY,crashDetail);
		}
		AppConfig.getApplication().startService(baseIntent);
	}

	/**
	 * Each map entry becomes one U17Map in the "key_push" list. FLAG_ACTIVITY_NEW_TASK lets this
	 * start from a context that is not an Activity, such as the application.
	 */
	public static void openUploadPage(Context context, Map<String,String> pushValues, int openType) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.getActivityClassName(7));
		intent.putExtra("openType", openType);
		ArrayList<U17Map> listMap = new ArrayList<>();
		for (Map.Entry<String,String> entry : pushValues.entrySet()) {
			U17Map map = new U17Map();
			map.setKey(entry.getKey());
			map.setVal(entry.getValue());
			listMap.add(map);
		}
		intent.putParcelableArrayListExtra("key_push",listMap);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}

    /**
     * Uses two decimals: 512 gives "512.00BT", 1536 gives "1.50KB", 3145728 gives "3.00MB". Sizes
     * of 1 GiB or more match no branch and give "". The "#.00" pattern drops a leading zero, so 0
     * gives ".00BT".
     */
    public static String formatSize(long size) {
        String suffix = "";
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        if (size >= 1024 && size < 1024 * 1024) {
            suffix = decimalFormat.format((double) size / 1024) + "KB";
        } else if (size < 1024) {
            suffix = decimalFormat.format((double) size) + "BT";
        } else if (size < 1024 * 1024 * 1024) {
            suffix = decimalFormat.format((double) size / (1024 * 1024)) + "MB";
        }

        return suffix;
    }
}
