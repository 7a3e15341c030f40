/*
 * Pairs an image folder's absolute path with its ImageDirectoryModel entry.
 */
package com.u17.comic.phone.models;

public class SingleImageDirectories {

	/** 图片文夹绝对路径 */
	public String path;

	public ImageDirectoryModel directory;

}
