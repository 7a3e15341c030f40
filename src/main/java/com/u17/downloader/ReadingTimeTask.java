/*
 * Plain holder of three longs set by callers: begin and last have free setters, while elapsed can
 * only grow through addElapsed.
 */
package com.u17.downloader;

/**
 * 下载计时记录：记录一个任务开始下载的时间、最近一次更新速度的时间和累计的暂停间隔(毫秒)。
 */
public class ReadingTimeTask {
    private long begin;
    private long last;
    private long elapsed;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getLast() {
        return last;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public long getElapsed() {
        return elapsed;
    }

    /**
     * 累加一段间隔，负值(时钟回拨)不计。
     */
    public void addElapsed(long sub) {
        // For example, addElapsed(-5) leaves the total unchanged; zero is skipped as well.
        if (sub > 0) {
            elapsed += sub;
        }
    }
}
