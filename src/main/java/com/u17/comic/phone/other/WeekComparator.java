/*
 * Sorts favorites by last update time, newest first. A null time counts as 0, so it sorts after
 * any positive time.
 */
package com.u17.comic.phone.other;

import com.u17.database.greendao.DbFavoriteListItem;

import java.util.Comparator;

/**
 * 每周更新列表的排序：最近更新的在前，没有更新时间的排在最后
 */
public class WeekComparator implements Comparator<DbFavoriteListItem> {

    @Override
    public int compare(DbFavoriteListItem lhs, DbFavoriteListItem rhs) {
        long l = lhs.getLastUpdateTime() == null ? 0L : lhs.getLastUpdateTime();
        long r = rhs.getLastUpdateTime() == null ? 0L : rhs.getLastUpdateTime();
        // With lhs 200 and rhs 100 this returns -1, so 200 comes first.
        return l < r ? 1 : (l == r ? 0 : -1);
    }
}
