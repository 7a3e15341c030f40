/*
 * Picks the downloader for a task: type 0 gets a ChapterDownloader, any other type a
 * GameDownloader, and both are built with 2 as their first argument.
 */
package com.u17.downloader.task;

import com.u17.downloader.DownloadTaskItem;

public class DownloaderFactory {
	
	private static final DownloaderFactory INSTANCE = new DownloaderFactory();
    private static final int DEFAULT_TYPE = 1;

    public static DownloaderFactory getInstance () {
        return INSTANCE;
    }

    public AbstractDownloader createDownloader (DownloadTaskItem globeParams) {
        return globeParams.getType() == 0 ? new ChapterDownloader(2, globeParams) : new GameDownloader(2, globeParams);
    }

}
