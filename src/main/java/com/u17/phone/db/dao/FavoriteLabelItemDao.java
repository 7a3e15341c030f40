/*
 * DAO for FavoriteLabelItem rows; getSortLabelsByComicId returns one comic's labels, most recently
 * created first, through the inherited getList with an extra ordering clause.
 */
package com.u17.phone.db.dao;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.List;

public class FavoriteLabelItemDao extends AbstractNormalDao<FavoriteLabelItem> {
    public FavoriteLabelItemDao() {
        super();
    }

    public List<FavoriteLabelItem> getSortLabelsByComicId(int comicId) throws U17DbException {
        return getList("WHERE comicId=?", new String[]{String.valueOf(comicId)}, "order by createTime desc");
    }
}
