/*
 * Describes an available app update: the APK download URL, the size as an int, the change notes,
 * and whether the update is forced. It is Serializable and has no logic beyond getters and
 * setters.
 */
package com.u17.phone.model;

/**
 * 新版本信息：下载地址、大小、更新内容、是否强制更新
 */
public class Version implements java.io.Serializable {

	private String apkUrl;
	private int size;
	private String updateContent;
	private boolean forceUpdate;

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

}
