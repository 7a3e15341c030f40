/*
 * Orders shelf items: any non-zero change state puts an item before items with state 0. Within the
 * same group, newer last-update times come first, with a null time counted as 0.
 */
package com.u17.phone.ui.fragment.comicshelf;

import com.u17.phone.db.entity.FavoriteListItem;

import java.util.Comparator;

/**
 * 书架的顺序：有更新的在前，其次按最后更新时间从新到旧
 */
class ItemComparator implements Comparator<FavoriteListItem> {

    ItemComparator(FavoriteFragment fragment) {
    }

    @Override
    public int compare(FavoriteListItem lhs, FavoriteListItem rhs) {
        boolean lhsUpdated = lhs.getChangeState() != 0;
        boolean rhsUpdated = rhs.getChangeState() != 0;
        if (lhsUpdated != rhsUpdated) {
            return lhsUpdated ? -1 : 1;
        }
        long lhsTime = lhs.getLastUpdateTime() == null ? 0 : lhs.getLastUpdateTime();
        long rhsTime = rhs.getLastUpdateTime() == null ? 0 : rhs.getLastUpdateTime();
        // Compares the times instead of subtracting them, so large values cannot overflow the int
        // result; times 200 and 100 give -1, putting 200 first.
        return lhsTime == rhsTime ? 0 : (lhsTime > rhsTime ? -1 : 1);
    }
}
