/*
 * Carries comic id, chapter id and page state code, from which the receiver decides whether to
 * show the preview dialog.
 */
package com.u17.phone.read.core.model;

/**
 * 间接触发试看检查：阅读页收到后按章节和页面状态码弹出试看对话框。
 */
public class IndirectPreviewEvent {
    public int comicId;
    public int chapterId;
    public int pageStateCode;

    public IndirectPreviewEvent(int comicId, int chapterId, int pageStateCode) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.pageStateCode = pageStateCode;
    }
}
