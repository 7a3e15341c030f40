/*
 * Lazily created singleton that only stores three independent boolean flags, each false until set,
 * written and read through plain setters and getters. Per the field comments, they mark whether
 * favorites chapters, the label page and the history page need refreshing. No code links the
 * flags, so whoever sets one must also clear it.
 */
package com.u17.comic.manager;

public class FavoriteManager {
	private static FavoriteManager instance = null;
	
	//对于收藏页面的更新提示
	
	//对于收藏的作品是否更新过章节了
	private boolean favoriteItemChapterUpdate = false;
	//对于label页面的收藏作品是否需要更新
	private boolean labelPageNeedUpdate = false;
	//对于历史记录页面是否需要更新
	private boolean historyPageNeedUpdate = false;
	
	public static FavoriteManager getInstance()	{
		if(instance == null)	{
			instance = new FavoriteManager();
		}
		return instance;
	}
	
	private FavoriteManager()	{
		
	}
	
	public boolean isLabelPageNeedUpdate() {
		return labelPageNeedUpdate;
	}
	
	public void setLabelPageNeedUpdate(boolean labelPageNeedUpdate) {
		this.labelPageNeedUpdate = labelPageNeedUpdate;
	}
	
	public boolean isHistoryPageNeedUpdate()	{
		return historyPageNeedUpdate;
	}
	
	public void setHistoryPageNeedUpdate(boolean historyPageNeedUpdate) {
		this.historyPageNeedUpdate = historyPageNeedUpdate;
	}
	public boolean isFavoriteItemChapterUpdate() {
		return favoriteItemChapterUpdate;
	}
	
	public void setFavoriteItemChapterUpdate(boolean favoriteItemChapterUpdate) {
		this.favoriteItemChapterUpdate = favoriteItemChapterUpdate;
	}
	
	
	
}
