package com.u17.comic.util;

/**
 * Receives whether the comic is currently on the shelf.
 */
public interface FavoriteManager$FavoriteStateListener {
	/**
	 * 收藏回调
	 * @param isFavorite
	 */
	public abstract void favoriteStateListener(boolean isFavorite);
}
