/*
 * Wraps DbChapterRecord rows as IChapterRecordItem, the same interface BookChapterRecordWrapper
 * serves for book chapter records. wrapList converts a list in order.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IChapterRecordItem;

import java.util.ArrayList;
import java.util.List;

public class ChapterRecordWrapper extends DatabaseInfoWrapperBase<DbChapterRecord> implements IChapterRecordItem {
    /**
     * Protected, so code outside the package gets instances through wrapList.
     */
    protected ChapterRecordWrapper(DbChapterRecord dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IChapterRecordItem> wrapList(@NonNull List<DbChapterRecord> dbInfoItems) {
        ArrayList<IChapterRecordItem> retlist = new ArrayList<IChapterRecordItem>();
        for (DbChapterRecord dbInfoItem: dbInfoItems) {
            retlist.add(new ChapterRecordWrapper(dbInfoItem));
        }

        return retlist;
    }
}
