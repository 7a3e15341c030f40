/*
 * Parses a chapter's image list for a download task. When the server reports chapter id 0, the
 * task id set through setTaskId is written in its place.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.ChapterDetail;

import org.json.JSONException;

/**
 * 下载任务的章节详情（图片列表），章节id取自下载任务
 */
public class ChapterDetailParser extends BaseJsonParser<ChapterDetail> {

    /**
     * Stays null until setTaskId is called; while it is null, a missing chapter id is left as 0.
     */
    private Integer taskId;

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    @Override
    public ChapterDetail parser(String data) throws U17ServerFail, JSONException {
        ChapterDetail detail = JsonData.parse(data, ChapterDetail.class);
        // May return null when the response has no data element, because each check here is
        // skipped on null.
        if (detail != null && detail.getChapterId() == 0 && taskId != null) {
            detail.setChapterId(taskId.intValue());
        }
        return detail;
    }
}
