/*
 * Declares one no-argument callback for listeners of download state changes.
 */
package com.u17.phone.manager.downLoad;

public interface DownloadServiceMsgListener {
	public void onDownloadStateChanged();
}
