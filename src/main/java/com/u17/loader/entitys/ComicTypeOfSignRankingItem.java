/*
 * General comic item that adds a number and a conName string, read-only.
 */
package com.u17.loader.entitys;

public class ComicTypeOfSignRankingItem extends ComicTypeOfGeneralItem {
	private int number;
	private String conName;

	public int getNumber() {
		return number;
	}

	public String getConName() {
		return conName;
	}

}
