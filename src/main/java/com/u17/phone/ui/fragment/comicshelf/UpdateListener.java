/*
 * Callback for uploading a read time. It does nothing on success and on failure only writes a
 * debug log with the error code and message; the fragment passed in is not kept.
 */
package com.u17.phone.ui.fragment.comicshelf;

import com.u17.core.visit.Visitor;
import com.u17.phone.model.JsonResult;
import com.u17.phone.util.Logger;

/**
 * 上传阅读时间的结果：本地已标为已读，失败只记日志
 */
class UpdateListener implements Visitor.SimpleVisitorListener<JsonResult> {

    UpdateListener(FavoriteFragment fragment) {
    }

    @Override
    public void onCompelete(Object tag, JsonResult result) {
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        Logger.d("FavoriteFragment", "update read time failed: " + errorCode + " " + message);
    }
}
