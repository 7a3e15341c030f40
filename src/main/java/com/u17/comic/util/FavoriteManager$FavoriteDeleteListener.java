package com.u17.comic.util;

/**
 * Receives whether the comic was removed from the shelf.
 */
public interface FavoriteManager$FavoriteDeleteListener {
	/**
	 * 书架删除回调
	 * @param deleted
	 */
	public abstract void favoriteDeleteStateListener(boolean deleted);
}
