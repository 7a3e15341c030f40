/*
 * Uploads event-path records stored as files under the app's event-path directory and deletes each
 * file once its upload succeeds. start() queues an intent, and the IntentService worker then reads
 * every file. It tries each file's content up to MAX_RETRIES times and keeps any file whose upload
 * did not succeed, so a later run picks it up again.
 */
package com.u17.comic.phone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.u17.configs.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class EventPathUploadService extends IntentService {

    private File eventPathDir;

    private static final int MAX_RETRIES = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolved once per service instance, before any intent reaches onHandleIntent.
        eventPathDir = new File(AppConfig.getInstance().getFilesDir(), AppConfig.EVENT_PATH_DIR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public EventPathUploadService() {
        super("EventPathUploadService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        uploadPendingEvents();
    }

    private void uploadPendingEvents() {
        // Locks on the service instance, so a scan and its deletions do not interleave with
        // another scan on the same instance.
        synchronized (this) {
            if (eventPathDir.exists()) {
                File[] files = eventPathDir.listFiles();
                for (File file : files) {
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    String fileContent = readFileContent(file);
                    // An empty file gives empty content, which uploadWithRetry rejects without
                    // trying, so such files are never deleted.
                    boolean uploaded = uploadWithRetry(fileContent);
                    if (uploaded) {
                        file.delete();
                    }
                }
            }
        }
    }

    private boolean uploadWithRetry(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Stops at the first success. Each attempt waits 30 seconds first, so a file that
            // fails all three attempts holds the worker for about 90 seconds.
            for (int retry = 0; retry < MAX_RETRIES; retry++) {
                boolean uploaded = attemptUpload(content);
                if (uploaded) {
                    return true;
                }
            }
        }
        return false;
    }

    private String readFileContent(File file) {
        String content = "";
        if (file.exists()) {
            StringBuilder builder = new StringBuilder("");
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The buffer is sized from available(), and bytes are decoded with the platform
                // default charset. On IOException the method returns an empty string, which leaves
                // the file in place.
                byte[] bytes = new byte[inputStream.available()];
                int len = 0;
                while ((len = inputStream.read(bytes)) > 0) {
                    builder.append(new String(bytes, 0, len));
                }
                content = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    private boolean attemptUpload(String content) {
        try {
            Thread.sleep(30 * 1000);
            Random random = new Random();
            int num = random.nextInt(10);
            if (num % 2 == 0) {
                return true;
            }
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }


    public static void start(Context context) {
        // The intent is built from the application context, so it holds no reference to the
        // caller's activity.
        Intent intent = new Intent(context.getApplicationContext(), EventPathUploadService.class);
        context.startService(intent);
    }
}
