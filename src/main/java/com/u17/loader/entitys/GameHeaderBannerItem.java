/*
 * Banner entry that also acts as a Page. getPageType is fixed at 1, getUrl returns the same cover
 * URL as getCover, and getResId returns 0. The type field is separate from getPageType, and the
 * setters allow building one locally.
 */
package com.u17.loader.entitys;

public class GameHeaderBannerItem extends Page {

	private int appId;
	private String coverUrl;
	private String gotoUrl;
	private int type;
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getAppId() {
		return appId;
	}
	public String getCover() {
		return coverUrl;
	}
	public String getGotoUrl() {
		return gotoUrl;
	}
	public int getType() {
		return type;
	}

	@Override
	public int getPageType() {
		return 1;
	}

	@Override
	public String getUrl() {
		return coverUrl;
	}

	@Override
	public int getResId() {
		return 0;
	}
}
