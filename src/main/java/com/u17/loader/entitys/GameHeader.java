/*
 * Game list header: banner items from JSON key banner and recommended items from key recommands,
 * each a list left null when absent.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameHeader {
	@SerializedName("banner")
	private List<GameHeaderBannerItem> bannerItemList;
	@SerializedName("recommands")
	private List<GameHeaderRecommandsItem> recommandsItemList;

	public List<GameHeaderBannerItem> getBannerItemList() {
		return bannerItemList;
	}

	public List<GameHeaderRecommandsItem> getRecommandsItemList() {
		return recommandsItemList;
	}
}
