/*
 * Loads favourite entries whose type column equals the given number, which is bound as a string to
 * the single placeholder, with null passed as the third getList argument.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;

import java.util.List;

public class FavoriteListItemDao extends AbstractNormalDao<FavoriteListItem> {

    public List<FavoriteListItem> getLocalByType(int type) throws U17DbException {
        String where = "WHERE type=?";
        String[] paras = { String.valueOf(type) };
        return getList(where, paras, null);
    }

}
