/*
 * Records comment likes that could not reach the server in per-user text files, uploads those
 * files later, and wraps database queries and saves for user messages. The singleton owns a
 * HandlerThread, and file writes, uploads, message saves and old-message cleanup are posted to its
 * Handler. Those tasks therefore run one at a time, in posting order, off the caller's thread.
 * likedCommentIds is an in-memory list filled from the current user's file. likeComment adds to
 * it, tries the server, and appends to the file when that fails or there is no network. Each file
 * starts with a hash of the package name, followed by one JSON item per line.
 */
package com.u17.loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbUserMessageItem;
import com.u17.loader.entitys.CommentLikeOffLineItem;
import com.u17.loader.entitys.U17SimpleRD;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils;
import com.u17.utils.HashUtil;
import com.u17.utils.LogUtils;
import com.u17.utils.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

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

public class OffLineDataRecorder {

    /**
     * All offline files live under this folder in the app cache; comment likes go in the
     * COMMENT_LIKE_DIR subfolder, one file per user named by fileNameFor.
     */
    public static final String OFFLINE_DATA_DIR = FileUtils.getAppCacheDir() + "/u17/offLineData/";

    public static final String COMMENT_LIKE_DIR = "commentLike/";
    private static OffLineDataRecorder instance;
    private Context context;
    private HandlerThread thread;
    private Handler handler;
    private Gson gson;
    /**
     * Comment ids liked by the current user; null until loadLikedCommentIds runs, and likeComment
     * ignores calls while it is null.
     */
    private ArrayList<Integer> likedCommentIds;

    /**
     * The thread is started before its looper is requested, because getLooper waits on a started
     * thread; every task posted to handler runs on it.
     */
    private OffLineDataRecorder(Context context) {
        this.gson = ResponseLoaderFactory.getGson();
        this.context = context;
        thread = new HandlerThread("OffLineDataRecorder");
        thread.start();
        Looper looper = thread.getLooper();
        handler = new Handler(looper);
    }

    /**
     * Keeps the application context, so the long-lived singleton holds no Activity.
     */
    public synchronized static OffLineDataRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new OffLineDataRecorder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Loads lazily, and only for a logged-in user (id > 0); with no such user and nothing loaded,
     * it returns null.
     */
    public ArrayList<Integer> getLikedCommentIds() {
        UserEntity mUser = UserManager.getCurrentUser();
        if (likedCommentIds == null && mUser != null && mUser.getUserId() > 0) {
            loadLikedCommentIds();
        }
        return likedCommentIds;
    }

    /**
     * Reads the file on the calling thread and expects a current user, whose id it uses directly.
     * The list is replaced first, so a missing, foreign or empty file leaves it empty rather than
     * null.
     */
    public void loadLikedCommentIds() {
        final String fileName = fileNameFor(UserManager.getCurrentUser().getUserId() + "");
        likedCommentIds = new ArrayList<Integer>();
        if (commentLikeFileExists(fileName)) {
            List<CommentLikeOffLineItem> commentLikeOffLineItems = readCommentLikes(fileName);
            if (commentLikeOffLineItems == null || commentLikeOffLineItems.isEmpty()) {
                return;
            }
            for (CommentLikeOffLineItem item : commentLikeOffLineItems) {
                likedCommentIds.add(item.getCommentId());
            }
        }
    }


    public boolean commentLikeFileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            return new File(OFFLINE_DATA_DIR + COMMENT_LIKE_DIR + fileName).exists();
        }
    }

    /**
     * Ignores empty names and a bare ".txt". The append happens later on the worker thread, so
     * writes and uploads run in the order they were requested.
     */
    public void saveCommentLike(final String fileName, final int commentId) {
        if (TextUtils.isEmpty(fileName) || fileName.equals(".txt")) {
            return;
        }
        Runnable task = new WriteCommentLikeTask(fileName, commentId);
        handler.post(task);
    }


    /**
     * The existence check happens now; the read and upload run later on the worker thread.
     */
    public void uploadCommentLikeFile(final Context context, final String fileName) {
        if (new File(OFFLINE_DATA_DIR + COMMENT_LIKE_DIR + fileName).exists()) {
            Runnable runnable = new UploadCommentLikeTask(context, fileName);
            handler.post(runnable);
        }
    }

    /**
     * Never returns null; a missing file gives an empty list. The first line must equal the hash
     * of the package name; otherwise reading stops and the list stays empty. Every later line is
     * parsed as one JSON item.
     */
    public List<CommentLikeOffLineItem> readCommentLikes(String fileName) {
        List<CommentLikeOffLineItem> list = new ArrayList<>();
        File commentLikeFile = new File(OFFLINE_DATA_DIR + COMMENT_LIKE_DIR + fileName);
        if (!commentLikeFile.exists() || !commentLikeFile.isFile()) {
            return list;
        }

        FileReader mFileReader = null;
        BufferedReader mReader = null;
        try {
            mFileReader = new FileReader(commentLikeFile);
            mReader = new BufferedReader(mFileReader);

            String line;
            int lineNum = 0;
            while ((line = mReader.readLine()) != null) {
                lineNum++;
                if (lineNum == 1) {
                    String packageName = HashUtil.hash(AppConfig.getApplication().getPackageName());
                    if (line.equals(packageName)) {
                        continue;
                    }else {
                        break;
                    }
                } else {
                    CommentLikeOffLineItem item = gson.fromJson(line, CommentLikeOffLineItem.class);
                    list.add(item);
                }
            }
            mReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Hashes the name and keeps at most its first 10 characters, so a user id maps to a name of up
     * to ten hash characters plus ".txt".
     */
    public static String fileNameFor(String name) {
        String oriStr = HashUtil.hash(name);
        if (oriStr.length() > 10) {
            return oriStr.substring(0, 10) + ".txt";
        } else {
            return oriStr + ".txt";
        }
    }

    /**
     * The id is added to the in-memory list before the user check, so the like shows at once. With
     * a network connection, the like is sent now and written to the user's file only on an error
     * or an unsuccessful reply. Without a connection it is written directly, for
     * uploadCommentLikeFile to send later.
     */
    public void likeComment(final Context context, final int commentId) {
        if (likedCommentIds == null) {
            return;
        }
        likedCommentIds.add(commentId);

        final UserEntity user = UserManager.getCurrentUser();
        if (user == null || user.getUserId() <= 0) {
            return;
        }
        final String fileName = fileNameFor(user.getUserId() + "");

        if (DensityUtils.isNetworkConnected(context)) {
            ResponseLoaderFactory.createLoader(context,
                    ApiUrls.getCommentLikeUrl(context, commentId), U17SimpleRD.class
            ).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<U17SimpleRD>() {
                @Override
                public void onSuccess(U17SimpleRD rd) {
                    if (!rd.isSuccess()) {
                        saveCommentLike(fileName, commentId);
                    }
                }

                @Override
                public void onError(int status, String errMsg) {
                    saveCommentLike(fileName, commentId);
                }
            }, null);
        } else {
            saveCommentLike(fileName, commentId);
        }
    }


    /**
     * This and the other count queries return 0 for a user id of 0 or less, without touching the
     * database.
     */
    public long getReadMessageAndNotificationCount(int userId, long messageId) {
        if (userId <= 0) {
            return 0;
        }
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication())
                .getUserHadReadMessageAndNotificationCount(userId, messageId);
    }

    public long getReadMessageCount(int userId, long messageId) {
        if (userId <= 0) {
            return 0;
        }
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication())
                .getUserHadReadMessageCount(userId, messageId);
    }

    public long getReadActiveCount(int userId, long messageId) {
        if (userId <= 0) {
            return 0;
        }
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication())
                .getUserHadReadActiveCount(userId, messageId);
    }

    public long getReadNotificationCount(int userId, long messageId) {
        if (userId <= 0) {
            return 0;
        }
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication())
                .getUserHadReadNotificationCount(userId, messageId);
    }

    /**
     * Runs on the worker thread, passing the value to clearOldMessage unchanged.
     */
    public void clearOldMessages(long time) {
        this.handler.post(new ClearOldMessagesTask(time));
    }

    public long getMessageRecordCount(int userId, long messageId) {
        if (userId <= 0) {
            return 0;
        }
        return DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication())
                .getUserMessageRecordsCount(userId, messageId);
    }

    /**
     * Returns null, not an empty list, when there is no user or no stored item, so callers must
     * check for null.
     */
    public List<Integer> loadMessageIds(int userId, long messageId, int status) {
        if (userId <= 0) {
            return null;
        }
        List<DbUserMessageItem> items = DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication())
                .loadUserMessageItems(userId, messageId);
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<Integer> messageIds = new ArrayList<>();
        for (DbUserMessageItem item : items) {
            messageIds.add(item.getMessageId());
        }
        return messageIds;
    }

    /**
     * Saving and event posting both happen on the worker thread, so EventBus subscribers are
     * notified only after the items are stored.
     */
    public void saveMessages(List<DbUserMessageItem> items, MessageEvent messageEvent) {
        this.handler.post(new SaveMessagesTask(items, messageEvent));
    }

    /**
     * Sends the whole file as one Base64-encoded JSON array in the "content" field. The file is
     * deleted only when the server reports success, so after a failed upload it stays for a later
     * attempt.
     */
    class UploadCommentLikeTask implements Runnable {

        private String fileName;

        private Context context;

        public UploadCommentLikeTask(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            List<CommentLikeOffLineItem> list = readCommentLikes(fileName);
            String contentStr = gson.toJson(list);
            // Base64.DEFAULT inserts line breaks into the encoded text.
            String commentLikes = Base64.encodeToString(contentStr.getBytes(), Base64.DEFAULT);

            HashMap<String, String> params = new HashMap<>();
            params.put("content", commentLikes);
            ResponseLoaderFactory.createLoader(context,
                    ApiUrls.getCommentLikeUploadUrl(context), U17SimpleRD.class
            ).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<U17SimpleRD>() {
                @Override
                public void onSuccess(U17SimpleRD rd) {
                    if (rd.isSuccess()) {
                        new File(OFFLINE_DATA_DIR + COMMENT_LIKE_DIR + fileName).delete();
                    }
                }

                @Override
                public void onError(int status, String errMsg) {
                    if (LogUtils.DEBUG) {
                        Log.d("--->", "errMsg=" + errMsg);
                    }
                }
            }, null, null, params);
        }
    }

    /**
     * Appends one like to the user's file, creating the folder and the file when they do not
     * exist.
     */
    class WriteCommentLikeTask implements Runnable {
        private String fileName;
        private int commentId;

        public WriteCommentLikeTask(String fileName, int commentId) {
            this.fileName = fileName;
            this.commentId = commentId;
        }

        @Override
        public void run() {
            File commentLikeFileDir = new File(OFFLINE_DATA_DIR + COMMENT_LIKE_DIR);
            if (!commentLikeFileDir.exists()) {
                commentLikeFileDir.mkdirs();
            }
            File commentLikeFile = new File(commentLikeFileDir, fileName);
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            boolean isFirstTime = false;
            try {
                if (!commentLikeFile.exists()) {
                    // The header is written only when this call created the file, so it appears
                    // exactly once, as the first line that readCommentLikes checks.
                    isFirstTime = commentLikeFile.createNewFile();
                }
                // Append mode keeps earlier likes, and each item takes one line.
                fileWriter = new FileWriter(commentLikeFile, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                if (isFirstTime) {
                    bufferedWriter.write(HashUtil.hash(AppConfig.getApplication().getPackageName()));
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
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class SaveMessagesTask implements Runnable {
        List<DbUserMessageItem> items;
        MessageEvent messageEvent;

        public SaveMessagesTask(List<DbUserMessageItem> items, MessageEvent messageEvent) {
            this.items = items;
            this.messageEvent = messageEvent;
        }

        @Override
        public void run() {
            DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication()).saveUserMessageItems(items);
            if (messageEvent != null) {
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    /**
     * The value given as time is stored as messageId and passed on to clearOldMessage.
     */
    class ClearOldMessagesTask implements Runnable {
        private long messageId;

        public ClearOldMessagesTask(long time) {
            this.messageId = time;
        }

        @Override
        public void run() {
            DatabaseManGreenDaoImp.getInstance(AppConfig.getApplication()).clearOldMessage(messageId);
        }
    }
}
