/*
 * One page of coin records; Gson fills hasMore, page and list from keys of the same names, and the
 * three overrides hand them to RecyclerViewReturnData paging.
 */
package com.u17.loader.entitys;

import java.util.List;

public class CoinRecordReturnData extends RecyclerViewReturnData<CoinRecordItem> {

	private boolean hasMore;

	private int page;

	private List<CoinRecordItem> list;

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public int getDataPage() {
		return page;
	}

	@Override
	public List<CoinRecordItem> getList() {
		return list;
	}
}
