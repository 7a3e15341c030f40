/*
 * Prepares an empty log file named by the current time under u17phone/comic_log on external
 * storage, once per process, when the singleton is first built. start does nothing. stop destroys
 * logcatProc and clears it when it is set.
 */
package com.u17.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Log helper that prepares a log file on external storage
 */
public class LogcatHelper {
	private static LogcatHelper INSTANCE = null;
	private static final String TAG = LogcatHelper.class.getSimpleName();
	private static File sLogFile = null;
	private static final boolean DEBUG = false;

	private Process logcatProc;
	private int mPid;

	public void init(Context context) {

		// sLogFile is static, so once it is set, later init calls do nothing. It stays set even
		// when createNewFile fails, because that failure is only printed.
		if (null == sLogFile) {
			mPid = android.os.Process.myPid();
			long time = System.currentTimeMillis();
			String logFile = "u17phone/comic_log/"
					+ DataTypeUtils.getTimeYMDHHMMSS(time) + ".log";
			sLogFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), logFile);
			File parent = sLogFile.getParentFile();
			// The parent directories are made first, because createNewFile fails when the
			// directory is missing.
			if (!parent.exists()) {
				parent.mkdirs();
			}

			if (!sLogFile.exists()) {
				try {
					sLogFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static LogcatHelper getInstance(Context context) {
		if (null == INSTANCE) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;
	}

	private LogcatHelper(Context context) {
		init(context);
	}

	public void start() {
	}

	public void stop() {
		if (logcatProc != null) {
			logcatProc.destroy();
			logcatProc = null;
		}
	}

}
