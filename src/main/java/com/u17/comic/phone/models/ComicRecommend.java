/*
 * Holds one recommendation entry as a plain bean: an int recommendType plus a title and a
 * description, each read and written only through its getter and setter.
 */
package com.u17.comic.phone.models;

public class ComicRecommend {
	
	private int recommendType;
	private String title;
	private String description;
	
	public int getRecommendType() {
		return recommendType;
	}
	public void setRecommendType(int recommendType) {
		this.recommendType = recommendType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	
}
