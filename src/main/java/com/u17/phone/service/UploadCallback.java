/*
 * Result callback for the favorite update check. It parses the returned favorites and hands them
 * to the service's update-count task. If the code is not positive or parsing fails, it stops the
 * service.
 */
package com.u17.phone.service;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.db.entity.FavoriteListItem;

import java.util.ArrayList;

/**
 * 收藏更新检查的结果：有更新的收藏写入数据库并提示，失败时结束服务
 */
class UploadCallback implements U17Comic.ResultCallback {

    private final CheckUpdateService service;

    UploadCallback(CheckUpdateService service) {
        this.service = service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(int code, String data) {
        // Only a positive code is treated as data worth parsing.
        if (code > 0) {
            try {
                ArrayList<FavoriteListItem> items = new ArrayList<FavoriteListItem>(
                        ListParser.parse(data, FavoriteListItem.class));
                // The parsed list is copied into an ArrayList for the task. The return skips
                // stopSelf, leaving the service running while the task works.
                service.new FavoriteUpdateCountTask().execute(items);
                return;
            } catch (Exception e) {
                // A parse failure falls through to stopSelf, the same as a failed request.
                e.printStackTrace();
            }
        }
        service.stopSelf();
    }
}
