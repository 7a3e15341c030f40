/*
 * Fills SubscribeDetailActivity's chapter list from the server reply. The parsed chapters replace
 * the activity's shared list, which is then handed to the adapter, and the progress bar and mask
 * are hidden. A failed request or a parse error leaves a tap-to-retry prompt on the progress bar
 * instead.
 */
package com.u17.phone.ui;

import android.view.View;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.model.SubscribeChapter;

/**
 * 订阅详情的章节加载完成：显示章节，失败时显示可点击重试的提示
 */
class SubscribeDetailLoadCallback implements U17Comic.ResultCallback {

    private final SubscribeDetailActivity activity;

    SubscribeDetailLoadCallback(SubscribeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        // Cleared before the finishing check, so the flag is reset even when the page is closing.
        activity.isLoading = false;
        if (activity.isFinishing()) {
            return;
        }
        if (code > 0) {
            try {
                // The list is cleared before parsing, so a parse exception leaves it empty while
                // the retry prompt shows.
                activity.chapters.clear();
                activity.chapters.addAll(ListParser.parse(data, SubscribeChapter.class));
                activity.chapterAdapter.setData(activity.chapters);
                activity.progressBar.setVisibility(View.GONE);
                activity.maskLayout.setVisibility(View.GONE);
                // Returning here keeps the success path from reaching the retry prompt below.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.showRefresh("加载失败，点击重试");
    }
}
