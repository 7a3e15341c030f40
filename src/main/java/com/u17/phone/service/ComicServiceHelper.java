/*
 * Process-wide buffer of comic click statistics that callers record into and later drain in one
 * batch, plus a shortcut to stop the download service. Recording and draining share one list and
 * are both synchronized on the helper.
 */
package com.u17.phone.service;

import android.content.Context;

import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.model.MtaRecoderItem;
import com.u17.phone.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台服务的帮助类：记下漫画的点击统计，退出时停止下载服务
 */
public class ComicServiceHelper {

    /** 点击统计的操作类型 */
    public static final String ACTION_CLICK = "2";

    private static ComicServiceHelper instance;

    private final Context context;
    /**
     * Guarded by the instance monitor. It is touched only inside the two synchronized methods.
     */
    private final List<MtaRecoderItem> records = new ArrayList<MtaRecoderItem>();

    private ComicServiceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ComicServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ComicServiceHelper(context);
        }
        return instance;
    }

    /** 记下一次漫画点击 */
    public synchronized void recordComicClick(int comicId) {
        User user = U17Comic.getCurrentUser();
        // With no logged-in user, or a user without an id, the click is recorded under user "0".
        String userId = user == null || user.getUserId() == null ? "0" : String.valueOf(user.getUserId());
        // Each click becomes one item: comic id as text, user id, action "2", the current time in
        // milliseconds and a count of "1".
        records.add(new MtaRecoderItem(String.valueOf(comicId), userId, ACTION_CLICK,
                System.currentTimeMillis(), "1"));
    }

    /** 取出并清空已记下的统计 */
    public synchronized List<MtaRecoderItem> takeRecords() {
        // The buffer is copied before it is cleared, so the caller owns a stable list and later
        // clicks start a fresh batch. With nothing recorded, it returns an empty list.
        List<MtaRecoderItem> list = new ArrayList<MtaRecoderItem>(records);
        records.clear();
        return list;
    }

    /** 停止下载服务 */
    public void stop() {
        // Stopping the service does not clear buffered records.
        AppUtil.stopComicLoadService(context);
    }
}
