/*
 * Writes a piece of event text to a new file in the app's event directory on an AsyncTask and,
 * when the write succeeds, starts EventPathUploadService. The single instance is created lazily by
 * getInstance; each call to saveEventFile starts its own task.
 */
package com.u17.comic.phone.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.u17.configs.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 向本地写入文件
 */

public class LogFileWriter {

    private static LogFileWriter instance;

    private LogFileWriter() {}

    public static LogFileWriter getInstance() {
        if (instance == null) {
            instance = new LogFileWriter();
        }
        return instance;
    }

    /**
     * 保存事件日志文件
     */
    public void saveEventFile(final Context context, final String content) {

        // The name is the call time in milliseconds, taken on the calling thread before the task
        // runs. Two calls in the same millisecond share a name, and the second then writes nothing
        // but still reports success because an existing file is skipped.
        final String fileName = String.valueOf(System.currentTimeMillis());

        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                File dir = new File(AppConfig.getInstance().getFilesDir(), AppConfig.EVENT_DIR_NAME);
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    if (!mkdirs) {
                        return false;
                    }
                }

                File file = new File(dir, fileName);
                if (!file.exists()) {
                    boolean newFile = false;
                    FileWriter fileWriter = null;
                    try {
                        newFile = file.createNewFile();
                        if (newFile) {
                            fileWriter = new FileWriter(file);
                            fileWriter.write(content);
                        } else {
                            return false;
                        }
                    } catch (IOException e) {
                        // A failed create or write returns false; an IOException while flushing or
                        // closing in finally is ignored and does not change the result.
                        return false;
                    } finally {
                        try {
                            if (fileWriter != null) {
                                fileWriter.flush();
                                fileWriter.close();
                            }
                        } catch (IOException e) {}
                    }
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean o) {
                super.onPostExecute(o);
                // Runs on the main thread after doInBackground; the upload starts only on true and
                // with a non-null context.
                onWriteFinished(o);
            }

            protected void onWriteFinished(Boolean o) {
                if (o) {
                    Log.i("88", "file write success");
                } else {
                    Log.i("88", "file write failure");
                }
                //写入成功后上传事件日志
                if (o) {
                    if (context != null) {
                        EventPathUploadService.start(context);
                    }
                }
            }
        };
        asyncTask.execute();
    }
}
