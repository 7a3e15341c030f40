/*
 * Orders MixedListItem favorites for sorting, reading changeState, addTime and lastUpdateTime from
 * each item's DbFavoriteListItem. A negative result puts the first argument earlier. States 4, 2
 * and 3 rise above lower states, and a pair sharing one of those states goes newest lastUpdateTime
 * first. Remaining states go newest addTime first, and items with no state sink below them.
 */
package com.u17.comic.phone.other;

import com.u17.comic.phone.models.MixedListItem;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DbFavoriteListItem;

import java.util.Comparator;

public class FavoriteItemComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be MixedListItem whose favorite carries a DbFavoriteListItem, or the
        // casts here and below throw ClassCastException.
        return compareItems((MixedListItem) o1, (MixedListItem) o2);
    }

    public int compareItems(MixedListItem one, MixedListItem other) {
        IFavoriteListItem favoriteOne = one.getFavorite();
        IFavoriteListItem favoriteOther = other.getFavorite();

        DbFavoriteListItem factorOne = (DbFavoriteListItem) favoriteOne.getDaoInfo();
        DbFavoriteListItem factorOther = (DbFavoriteListItem) favoriteOther.getDaoInfo();

        // A null field becomes -1, so a missing state ranks as the lowest state and a missing time
        // as the oldest.
        int changeStateOne = factorOne.getChangeState() == null ? -1 : factorOne.getChangeState();
        int changeStateOther = factorOther.getChangeState() == null ? -1 : factorOther.getChangeState();

        long addTimeOne = factorOne.getAddTime() == null ? -1 : factorOne.getAddTime();
        long addTimeOther = factorOther.getAddTime() == null ? -1 : factorOther.getAddTime();

        long modTimeOne = factorOne.getLastUpdateTime() == null ? -1 : factorOne.getLastUpdateTime();
        long modTimeOther = factorOther.getLastUpdateTime() == null ? -1 : factorOther.getLastUpdateTime();

        if (changeStateOne == 4 && changeStateOther == 4) {
            return modTimeOne == modTimeOther ? 0 : modTimeOne < modTimeOther ? 1 : -1;
        } else if (changeStateOne == 4 || changeStateOther == 4) {
            // Example: states 4 and 1 give -1, putting the 4 first; states 1 and 4 give 1.
            return changeStateOne < changeStateOther ? 1 : -1;
        }

        if (changeStateOne == 2 && changeStateOther == 2) { //都为2，按照lastUpdateTime进行比较
            return modTimeOne == modTimeOther ? 0 : modTimeOne < modTimeOther ? 1 : -1;
        } else if (changeStateOne == 2 || changeStateOther == 2) { //其中有一个为2，按照changeState进行比较
            // A 2 meets any state except 4 here, since 4 was handled above, and the 2 always goes
            // first.
            return changeStateOne != 2 ? 1 : -1;
        }

        if (changeStateOne == 3 && changeStateOther == 3) {
            return modTimeOne == modTimeOther ? 0 : modTimeOne < modTimeOther ? 1 : -1;
        } else if (changeStateOne == 3 || changeStateOther == 3) {
            return changeStateOne < changeStateOther ? 1 : -1;
        }

        //默认
        if (changeStateOne == -1 || changeStateOther == -1) {
            // With states -1 and 0 this gives 1, so the item lacking a state goes after; two -1
            // states tie at 0.
            return changeStateOne == changeStateOther ? 0 : changeStateOne < changeStateOther ? 1 : -1;
        } else {
            // Example: addTime 200 against 100 gives -1, so the newer addition comes first.
            return addTimeOne == addTimeOther ? 0 : addTimeOne < addTimeOther ? 1 : -1;
        }

    }


}
