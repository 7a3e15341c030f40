/*
 * Adapts DbBookChapterRecord rows to the IChapterRecordItem interface by wrapping each one in a
 * DatabaseInfoWrapperBase subclass. wrapList turns a whole query result into a new list of
 * wrappers in the same order.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IChapterRecordItem;

import java.util.ArrayList;
import java.util.List;

public class BookChapterRecordWrapper extends DatabaseInfoWrapperBase<DbBookChapterRecord> implements IChapterRecordItem {
    /**
     * Protected, so code outside this package and its subclasses goes through wrapList.
     */
    protected BookChapterRecordWrapper(DbBookChapterRecord dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IChapterRecordItem> wrapList(@NonNull List<DbBookChapterRecord> dbInfoItems) {
        ArrayList<IChapterRecordItem> retlist = new ArrayList<IChapterRecordItem>();
        for (DbBookChapterRecord dbInfoItem: dbInfoItems) {
            retlist.add(new BookChapterRecordWrapper(dbInfoItem));
        }

        return retlist;
    }
}
