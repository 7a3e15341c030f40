/*
 * Declares one callback, checkAndDownloadChapter, whose boolean result is left to each
 * implementer.
 */
package com.u17.phone.manager.downLoad;

public interface ChapterDownloadListener {
	public abstract boolean checkAndDownloadChapter();
}
