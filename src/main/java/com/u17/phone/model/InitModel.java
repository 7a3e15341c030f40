/*
 * Holds data from an init response: an untyped login value, a Version and an int recommend
 * version.
 */
package com.u17.phone.model;

public class InitModel {

	
	/**
	 * Declared as Object, so callers must cast it to whatever they stored.
	 */
	private Object login;
	private Version version;
	private int recommend_version;
	
	public Object getLogin() {
		return login;
	}
	public void setLogin(Object login) {
		this.login = login;
	}
	public Version getVersion() {
		return version;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	public int getRecommend_version() {
		return recommend_version;
	}
	public void setRecommend_version(int recommend_version) {
		this.recommend_version = recommend_version;
	}
}
