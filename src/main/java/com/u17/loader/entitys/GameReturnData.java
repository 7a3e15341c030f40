/*
 * Paged recycler reply for games. hasMore and page drive the paging overrides, the item list comes
 * from JSON key itemList, and getRecyclerHead returns the GameHeader as the head object.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameReturnData extends RecyclerViewReturnData<GameItem> {

	private boolean hasMore;
	private int page;
	@SerializedName("itemList")
	private List<GameItem> gameItemList;
	private GameHeader gameheader;

	public boolean isHasMore() {
		return hasMore;
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public int getDataPage() {
		return page;
	}

	@Override
	public List<GameItem> getList() {
		return  getGameItemList();
	}

	public List<GameItem> getGameItemList() {
		return gameItemList;
	}

	@Override
	public Object getRecyclerHead() {
		return gameheader;
	}
}
