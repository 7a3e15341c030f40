package com.u17.providers.downloads;

/** One row of the download records as the game download list reads it. */
public class DownloadInfo {

	public long id;
	/** 1 pending, 2 running, 4 paused, 8 successful, 16 failed */
	public int status;
	public String apkPackage;
	public long totalBytes;
	public long currBytes;
	public String localUri;
	public String apkCover;
	public String mediaType;
	public String title;
}
