/*
 * Started service that, when woken by the repeating alarm set in scheduleUpload, collects
 * event-record files from the app's record directory and hands each file's contents to
 * MtaDataRecorder for upload. onStart stops early without a network and ignores intents whose
 * action is not the upload action. It then asks readRecordFiles for a map from file name to a
 * bracketed batch of the file's recorded lines. Only files whose names match a fixed
 * hourly-timestamp pattern and whose first line equals the hash of the package name add an entry.
 * Binding is not supported.
 */
package com.u17.loader.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.HashUtil;
import com.u17.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 事件埋点的缓存文件上报服务
 */

public class UploadMtadataService extends Service {

    private static final String TAG = "UploadMtadataService";

    /**
     * 定时上传事件
     */
    private static final String UPLOAD_ACTION = "com.u17.phone.service.uploadmta";


    private static final String UPLOAD_EXTRA_PARAM_TYPE_KEY = "upload_extra_param_type";

    /** 发布版间隔*/
    private static final int RELEASE_INTERVAL_MS = 1000 * 60 * 15;
    /** 调试版间隔*/
    private static final int DEBUG_INTERVAL_MS = 1000 * 60 * 2;


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        VdsAgent.onServiceStart(this, intent, startId);
        super.onStart(intent, startId);
        // Without a network the service stops itself before reading anything, so the files stay on
        // disk for the next alarm.
        if (!DensityUtils.isNetworkAvailable(this)) {
            //没有网络，直接退出
            this.stopSelf();
            return;
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!CommonUtil.isBlank(action) && action.equals(UPLOAD_ACTION)) {
            // The path is the files-dir string with RECORD_DIR appended as is; no separator is
            // added here.
            File recordDir = new File(AppConfig.getInstance().getFilesDirPath().concat(AppConfig.RECORD_DIR));
            if (!recordDir.exists()) {
                return;
            }
            //扫描record文件夹下记录文件
           HashMap<String,String> recordData = readRecordFiles(recordDir);
            // Each entry is uploaded in its own call keyed by its file name; the files themselves
            // are not removed here.
            if (!CommonUtil.isEmptyMap(recordData)) {
                Set<String> recordKeys = recordData.keySet();
                for (String key: recordKeys) {
                    String records = recordData.get(key);
                    //上报到服务器
                    MtaDataRecorder.getInstance(this).uploadRecord(key, records);
                }
            }

        }
    }


    /**
     * 读取record中的所有记录文件,并整合到HashMap中<BR/>
     * String 文件名 <BR/>
     * String record内容
     *
     * @param recordDir record文件所在目录
     *
     * @return 数据合集
     */
    private HashMap<String,String> readRecordFiles(File recordDir) {
        File[] recordFiles = recordDir.listFiles();
        if (recordFiles == null) {
            return null;
        }

        HashMap<String, String> recordData = new HashMap<>();
        for (File recordFile: recordFiles) {
            // A name must be "ts", a yyyy-MM-dd date, a dash, a two-digit hour from 00 to 23, then
            // "te_", one of uv, pv or click, and "_recoder_file"; directories and other names are
            // skipped.
            if (!recordFile.isFile() || !Pattern.compile("(ts)(\\d{4})-(0\\d{1}|1[0-2])-(0\\d{1}|[12]\\d{1}|3[01])-" +
                    "(0\\d{1}|1\\d{1}|2[0-3])te_(uv|pv|click)_recoder_file").matcher(recordFile.getName()).matches()) {
                //不是使用次类统计的文件，不参与上报
                continue;
            }
            //获取文件记录（读行）
            try {
                // Any error while opening or reading is caught below, which drops only this file
                // while the remaining files are still read.
                FileReader reader = new FileReader(recordFile);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;
                //用于遍历行数，第1行须与包名的哈希一致，否则不再读取该文件
                int index = 0;
                StringBuilder builder = new StringBuilder("");

                while ((line = bufferedReader.readLine()) != null) {
                    ++index;
                    if (index == 1) {
                        // The first line is a header compared with HashUtil.hash of the package
                        // name; a mismatch stops reading and leaves the builder empty, so the file
                        // is left out entirely.
                        if (!line.equals(HashUtil.hash(getBaseContext().getPackageName()))) {
                            break;
                        }
                    } else {
                        // Record lines are joined without any separator.
                        builder.append(line);
                    }
                }

                bufferedReader.close();
                if (builder.length() > 0) {
                    // The last character of the joined lines is dropped and the result is wrapped
                    // in brackets, so lines "a," and "b," become "[a,b]".
                    builder.deleteCharAt(builder.length() - 1).append("]").insert(0, "[");
                    recordData.put(recordFile.getName(), builder.toString());
                }
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return recordData;
    }


    /**
     * 设定定时上传记录的时间
     *
     * @param context
     */
    public static void scheduleUpload(Context context) {
        Intent intent = new Intent(context, UploadMtadataService.class);
        intent.setAction(UPLOAD_ACTION);
        VdsAgent.onPendingIntentGetServiceBefore(context, 0, intent, 0);
        // Request code 0 and flags 0 give the same PendingIntent on every call, so the cancel
        // below removes any earlier alarm before the new one is set.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        VdsAgent.onPendingIntentGetServiceAfter(context, 0, intent, 0, sender);
        // Starting at the current elapsed time makes the first upload fire right away, then every
        // 120000 ms (2 minutes) in debug builds or every 900000 ms (15 minutes) otherwise.
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        am.cancel(sender);
        // 设定一个可唤醒设备的闹钟，每隔指定的时间启动本服务进行上报
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, LogUtils.DEBUG? DEBUG_INTERVAL_MS : RELEASE_INTERVAL_MS, sender);
    }



    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started, as by the
        // alarm.
        return null;
    }
}
