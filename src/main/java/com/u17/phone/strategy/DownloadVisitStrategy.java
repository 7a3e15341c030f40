package com.u17.phone.strategy;

import com.u17.core.visit.AsynVisitorStrategy;

/**
 * 下载服务专用的访问线程池：与应用其他的访问分开，服务结束时一起销毁
 */
public class DownloadVisitStrategy extends AsynVisitorStrategy {

    /**
     * @param threadCount 线程数
     * @param name        线程名
     * @param priority    线程优先级
     */
    public DownloadVisitStrategy(Integer threadCount, String name, int priority) {
        super(threadCount, name, priority);
    }
}
