/*
 * Collects app statistics on one background HandlerThread and hands finished records to upload.
 * storeRecord posts an MtaStorer that keeps a running click count in U17AppCfg as the string
 * "type,userId,time,count". When a different type arrives, the previous count is appended as an
 * MtaRecoderItem line to a per-day file under u17phone/analytic/upload, and counting restarts.
 * uploadRecord posts a task that sends to an MTA URL and deletes the named file from that folder
 * on success. A map of UV times is read from a properties file at start-up if it was modified less
 * than a day ago, and written back by flushRepeatAvoid.
 */
package com.u17.loader.services;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.imageloader.IoUtil;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.model.MtaRecoderItem;
import com.u17.utils.ContextUtil;
import com.u17.utils.FileUtils;
import com.u17.utils.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;

public class MtaDataHandle {

    private static String THREAD_NAME = "MtaDataHandle";
    /**
     * Bound to handlerThread's looper in init; every storeRecord and uploadRecord task is posted
     * here, so they run one at a time in the order posted.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Static and shared; loadRepeatAvoidFile replaces it with the map read from disk, and
     * writeRepeatAvoidFile saves it.
     */
    private static HashMap<String, Long> uvRecordTimes = new HashMap<>();
    private static HashMap<String, Long> pvRecordTimes = new HashMap<>();

    /**
     * Maps TYPE_UV, TYPE_PV and TYPE_CLICK to their file-name formats; filled in init and read by
     * writeRecordFile to choose the day file.
     */
    private static SparseArray<String> fileFormats = new SparseArray<>();

    /**
     * The formatted day goes in at %s; for a day string D the UV file is named "ts" + D +
     * "te_uv_recoder_file".
     */
    public static final String UV_RECORD_FILE_FORMAT = "ts%ste_uv_recoder_file";
    public static final String PV_RECORD_FILE_FORMAT = "ts%ste_pv_recoder_file";
    public static final String CLICK_RECORD_FILE_FORMAT = "ts%ste_click_recoder_file";
    public static final String REPEAT_AVOID_FILE_NAME = "UvAnalyticRepeatAvoid.properties";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_PV = 1;
    public static final int ACTION_STORE = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_UV = 3;

    public static final String UV_KEY = "MTA_UV";
    public static final String PV_KEY = "MTA_PV";
    public static final String CLICK_KEY = "MTA_CLICK";

    private Context context;

    /**
     * 86,400,000 ms; the age limit for the repeat-avoid file.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final long TWO_SECONDS_MILLIS = 2 * 1000;
    private static final long TWO_MINUTES_MILLIS = 2 * 60 * 1000;
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * Resolved once when the class loads, from the external storage path at that moment;
     * writeRepeatAvoidFile builds the same folder and name separately.
     */
    private static final String repeatAvoidFilePath = ContextUtil.getExternalStoragePath().concat("/u17phone/analytic")
            .concat("/").concat(REPEAT_AVOID_FILE_NAME);

    public Context getContext() {
        return context;
    }

    private MtaDataHandle(Context context) {
        super();
        this.context = context;

        init();
    }

    private void init() {
        // The formats must be registered before any MtaStorer runs, since writeRecordFile looks
        // them up by type.
        fileFormats.append(TYPE_UV, UV_RECORD_FILE_FORMAT);
        fileFormats.append(TYPE_PV, PV_RECORD_FILE_FORMAT);
        fileFormats.append(TYPE_CLICK, CLICK_RECORD_FILE_FORMAT);

        //尝试读取文件
        loadRepeatAvoidFile();

        // The thread is started before getLooper is called, because HandlerThread only hands out
        // its looper once running.
        handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    private void loadRepeatAvoidFile() {
        File f = new File(repeatAvoidFilePath);
        if (f != null && f.exists()) {
            long lastModified = f.lastModified();
            //如果上次更新的时间是超过一天都, 那么就删除缓存
            if (System.currentTimeMillis() - lastModified > ONE_DAY_MILLIS) {
                f.delete();
                return;
            }

            HashMap<String, Long> cMap = FileUtils.loadMapFromFile(repeatAvoidFilePath);
            // An empty result from the file leaves the current map untouched.
            if (!DataTypeUtils.isEmpty(cMap)) {
                uvRecordTimes.clear();
                uvRecordTimes = cMap;
            }
        }
    }

    public void flushRepeatAvoid() {
        writeRepeatAvoidFile();
    }

    private void writeRepeatAvoidFile() {
        boolean canwrite = false;
        try {
            canwrite = IoUtil.createFileIfAbsent(ContextUtil.getExternalStoragePath().concat("/u17phone/analytic")
                    , REPEAT_AVOID_FILE_NAME);
        } catch (Exception e) {

        }
        // A failed or throwing createFileIfAbsent leaves canwrite false, and an empty map is never
        // saved, so in both cases the file on disk keeps its earlier contents.
        if (canwrite && !DataTypeUtils.isEmpty(uvRecordTimes)) {
            FileUtils.saveMapToFile(uvRecordTimes, repeatAvoidFilePath);
        }
    }

    /**
     * The context from the first call is kept for the singleton's lifetime; contexts passed later
     * are ignored.
     */
    public static synchronized MtaDataHandle getInstance(Context context) {
        if (instance == null) {
            instance = new MtaDataHandle(context);
        }
        return instance;
    }

    public void storeRecord(int type) {
        // Without a current user the record carries -1 as its user id.
        int userId = U17UserCfg.getCurrentUser() == null ? -1 : U17UserCfg.getCurrentUser().getUserId();
        MtaStorer storer = new MtaStorer(getContext(), type, userId, MtaDataHandle.ACTION_STORE);
        handler.post(storer);
    }

    /**
     * path is turned into the upload URL by U17NetCfg.getMtaUploadUrl; fileName names the file in
     * the upload folder to delete once the upload succeeds.
     */
    public void uploadRecord(String fileName, String path) {
        UploadMtaDataRecord upload = new UploadMtaDataRecord(fileName, path, context);
        handler.post(upload);
    }

    /**
     * Runs on the handler thread, so the read-modify-write of the CLICK_KEY string is done one
     * storer at a time for records posted through storeRecord.
     */
    static class MtaStorer implements Runnable {
        private Context context;
        private int type;
        private int userId;
        private int action;

        public MtaStorer(Context context, int type, int userId, int action) {
            super();
            this.context = context;
            this.type = type;
            this.userId = userId;
            this.action = action;
        }

        @Override
        public void run() {
            //如果type一样，那么就重新存，计数加1
            //如果type不一样，那么就先写一条到文件，然后再行存储
            if (action == ACTION_STORE) {
                // Any action other than ACTION_STORE makes run do nothing.
                recordClick("" + type, "" + userId, System.currentTimeMillis());
            }
        }

        /**
         * Example: stored "1,42,T,3". A new type-1 call stores "1,uid,now,4". A type-2 call first
         * writes a line with type 1, user 42 and count 3 to the day file, then stores
         * "2,uid,now,1".
         */
        private void recordClick(String type, String userId, long time) {
            String keepStr = U17AppCfg.getInstance().getString(CLICK_KEY);
            List<String> cached = DataTypeUtils.split(keepStr, ",");
            // Anything other than exactly four comma-separated fields, including no stored value,
            // starts a fresh record with count 1 and writes nothing to file.
            if (DataTypeUtils.isEmpty(cached) || cached.size() != 4) {
                //如果cached为空，或者数据长度不等于4，那么记录
                saveCountRecord(type, userId, System.currentTimeMillis(), "" + 0, CLICK_KEY);
                return;
            }

            //cache值。
            String keepType = emptyIfBlank(cached.get(0));
            String keepUserId = emptyIfBlank(cached.get(1));
            String keepTime = emptyIfBlank(cached.get(2));
            String keepCount = emptyIfBlank(cached.get(3));

            long newTime = System.currentTimeMillis();
            //如果type不一致，那么先把缓存的记录写入文件
            if (!keepType.trim().equals(type.trim())) {
                // The line takes the stored type, user and count but this call's time, so it goes
                // into the file for the day of the current call.
                writeRecordFile(keepType, keepUserId, time, keepCount, TYPE_CLICK);
                saveCountRecord(type, userId, newTime, "" + 0, CLICK_KEY);
                return;
            }

            //如果type一致, 那么直接计数
            saveCountRecord(type, userId, newTime, "" + keepCount, CLICK_KEY);
        }

        private void saveCountRecord(String type, String userId, long time, String count, String recordKey) {
            // Callers pass the previous count; "0" or an empty string gives 1, and "3" gives 4.
            int newCount = DataTypeUtils.isEmpty(count) ? 1 : Integer.parseInt(count) + 1;
            StringBuffer buffer = new StringBuffer();
            buffer.append(type).append(",")
                    .append(userId).append(",")
                    .append(time).append(",")
                    .append(newCount);

            U17AppCfg.getInstance().putString(recordKey, buffer.toString());
        }

        private String emptyIfBlank(String str) {
            return DataTypeUtils.isEmpty(str) ? "" : str;
        }

        //把记录追加写入当天的记录文件
        private void writeRecordFile(String type, String userId, long time, String count, int fileType) {
            // fileType picks the name format; within this class only TYPE_CLICK is passed.
            String fileFormat = fileFormats.get(fileType);
            String analyticPath = ContextUtil.getExternalStoragePath();

            File dir = new File(analyticPath.concat("/u17phone/analytic/upload"));
            if (!dir.exists()) dir.mkdirs();
            String day = DataTypeUtils.formatDate(time);
            String fileName = String.format(fileFormat, day);
            File file = new File(dir, fileName);

            BufferedWriter writer = null;
            try {
                boolean newFile = false;
                if (!file.exists()) {
                    // newFile is true only when this call created the file, so the header line is
                    // written once per file.
                    newFile = file.createNewFile();
                }

                // Opened in append mode, so each record becomes a new line after what is already
                // there.
                FileWriter w = new FileWriter(file, true);
                writer = new BufferedWriter(w);
                if (newFile) {
                    writer.write(MD5.encode(context.getPackageName()));  //新文件以包名的MD5作为文件头
                    writer.newLine();
                    writer.flush();
                }

                MtaRecoderItem item = new MtaRecoderItem(type, userId, "" + fileType, time, count);
                writer.write(item.toString());
                writer.newLine();
                writer.flush();

            } catch (Exception e) {

            } finally {
                try {
                    writer.close();
                } catch (Exception e) {
                    //donothing
                }
            }
        }
    }

    /**
     * Posted by uploadRecord to the handler thread; it only starts the request, and the result
     * arrives in the callback.
     */
    static class UploadMtaDataRecord implements Runnable {

        private String fileName;
        private String apiPath;
        private Context context;

        public UploadMtaDataRecord(String fileName, String apiPath, Context context) {
            super();
            this.fileName = fileName;
            this.apiPath = apiPath;
            this.context = context;
        }

        @Override
        public void run() {
            String url = U17NetCfg.getMtaUploadUrl(context, apiPath);
            GsonVolleyLoaderForObject<Object> loaderForObject = GsonVolleyLoaderFactory.createObjectLoader(context, url, Object.class);
            loaderForObject.load(new GsonVolleyLoaderForObject.GsonLoaderCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    //上传成功。那么删文件
                    String uploadPath = ContextUtil.getExternalStoragePath().concat("/u17phone/analytic/upload");
                    // Rebuilds the same upload folder that writeRecordFile writes to, so fileName
                    // is expected to be a bare file name inside it.
                    File waiting = new File(new File(uploadPath), fileName);
                    waiting.delete();
                }

                @Override
                public void onError(int code, String msg) {
                }
            }, this);
        }
    }

    private static MtaDataHandle instance;
}
