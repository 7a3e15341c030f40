/*
 * Callback for the chapter size request. It dismisses the progress dialog, and on failure shows
 * the returned message or a default text. Otherwise it sums the chapter sizes, measures free space
 * on the selected storage root, and either adds the chapters as tasks or warns that space is
 * short.
 */
package com.u17.phone.ui;

import android.os.StatFs;
import android.text.TextUtils;

import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.model.Chapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 取到所选章节的大小后检查存储空间：够时加入下载，不够时提示
 */
class ChapterSizeListener implements U17Comic.ResultCallback {

    private final DownloadSelectActivity activity;
    private final List<Chapter> chapters;

    ChapterSizeListener(DownloadSelectActivity activity, List<Chapter> chapters) {
        this.activity = activity;
        this.chapters = chapters;
    }

    @Override
    public void onResult(int code, String data) {
        activity.dismissProgressDialog();
        // Non-positive codes count as failure; a null or empty message falls back to the default
        // text.
        if (code <= 0) {
            activity.showToast(TextUtils.isEmpty(data) ? "获取章节大小失败" : data);
            return;
        }
        long total = 0;
        try {
            // data may be an array or a single object. For example, [{size:100},{size:250}] sums
            // to 350, while {size:100} gives 100. A missing size counts as 0.
            Object content = new JSONObject(data).opt("data");
            if (content instanceof JSONArray) {
                JSONArray array = (JSONArray) content;
                for (int i = 0; i < array.length(); i++) {
                    total += array.getJSONObject(i).optLong("size");
                }
            } else if (content instanceof JSONObject) {
                total = ((JSONObject) content).optLong("size");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The internal-storage setting picks the sdcard path; otherwise the outside sdcard path is
        // used.
        String root = AppSettings.getInstance().isInternalStorageSelected()
                ? U17Comic.getInstance().getSdcardPath() : U17Comic.getInstance().getOutsideSdcardPath();
        long space = 0;
        // An empty root leaves space at 0, and hasEnoughSpace decides from that.
        if (!TextUtils.isEmpty(root)) {
            StatFs stat = new StatFs(root);
            // Free bytes are available blocks times block size; for example, 1000 blocks of 4096
            // bytes give 4,096,000.
            space = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }
        if (activity.hasEnoughSpace(space, total)) {
            activity.addTasks(chapters);
        } else {
            activity.showToast("存储空间不足，请清理后再下载");
        }
    }
}
