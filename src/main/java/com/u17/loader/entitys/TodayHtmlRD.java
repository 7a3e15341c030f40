/*
 * Bundles a content string and an int thread id with a nested TodayMusic and a nested ShareItem;
 * all four are read-only here.
 */
package com.u17.loader.entitys;

public class TodayHtmlRD {
    private String content;
    private int threadId;
    private TodayMusic music;
    private ShareItem share;

    public String getContent() {
        return content;
    }

    public int getThreadId() {
        return threadId;
    }

    public TodayMusic getMusic() {
        return music;
    }

    public ShareItem getShare() {
        return share;
    }
}
