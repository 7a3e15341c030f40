package com.u17.comic.util;

/**
 * Receives whether the comic was added to the shelf.
 */
public interface FavoriteManager$FavoriteAddListener {
	/**
	 * 书架添加回调
	 * @param added
	 */
	void favoriteAddStateListener(boolean added);
}
