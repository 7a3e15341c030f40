package com.u17.database;

import android.content.Context;

import com.u17.database.greendao.DatabaseMan4BookListImp;
import com.u17.database.greendao.DbBookListItem;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton facade over DatabaseMan4BookListImp; every call fetches the manager with the Context
 * it is given.
 */
public class BookListDatabaseHelper {

    private static BookListDatabaseHelper instance;

    private static final String TAG = "bookListDatabase";

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BookListDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new BookListDatabaseHelper();
        }
        return instance;
    }

    private BookListDatabaseHelper() {

    }

    /**
     * @param context
     * @param items   book list items
     * @return true-成功；false-失败
     */
    public boolean saveBookListItems(Context context, List<IBookListItem> items) {
        // Replaces all items by clearing first. Only the add result is returned, so a failed clear
        // followed by a successful add still reports true.
        IDatabaseManForBookList dbMan = DatabaseMan4BookListImp.getInstance(context);
        boolean clearResult = dbMan.clearBookListItems(context);
        LogUtils.debug(TAG, "book list items clear all result = " + clearResult);

        boolean result = dbMan.addBookListItems(context, items);
        LogUtils.debug(TAG, "add book list items result = " + result);

        return result;
    }

    /**
     * @param context
     * @return book list items
     */
    public ArrayList<? extends IBookListItem> getBookListItems(Context context) {
        return DatabaseMan4BookListImp.getInstance(context).loadAllComicListItems(context);
    }

    /**
     * @param context
     * @param item    book list item
     * @param items   book list details items
     * @return true-成功；false-失败
     */
    public boolean addBookListDetails(Context context, IBookListItem item, List<IBookListDetailsItem> items) {
        IDatabaseManForBookList dbMan = DatabaseMan4BookListImp.getInstance(context);
        // The item and its details are written independently. True if either write succeeded, so a
        // partial save also returns true.
        boolean itemResult = dbMan.addBookListItem(context, item);
        boolean detailsResult = dbMan.addBookListDetails(context, items);
        LogUtils.debug(TAG, "add book list item result = " + itemResult);
        LogUtils.debug(TAG, "add book list details result = " + detailsResult);

        return itemResult || detailsResult;
    }

    /**
     * @param context
     * @param groupId book list group id
     * @return book list details items
     */
    public ArrayList<? extends IBookListDetailsItem> getBookListDetails(Context context, long groupId) {
        return DatabaseMan4BookListImp.getInstance(context).loadComicListDetailsItems(context, groupId);
    }

    /**
     * @param context
     * @param groupId book list group id
     * @return book list item
     */
    public DbBookListItem getBookListGroupInfo(Context context, long groupId) {
        return DatabaseMan4BookListImp.getInstance(context).loadBookListDetailsGroupInfo(context, groupId);
    }

    /**
     * @param context
     * @param items   book list details items
     * @param groupId book list group id
     * @return true-成功；false-失败
     */
    public boolean updateBookListDetails(Context context, List<IBookListDetailsItem> items, long groupId) {
        IDatabaseManForBookList dbMan = DatabaseMan4BookListImp.getInstance(context);
        // Only this group's details are cleared; the clear result is logged but not returned. The
        // added items are not checked against groupId.
        boolean clearResult = dbMan.clearListDetailsFromGroupId(context, groupId);
        LogUtils.debug(TAG, "book list details clear from groupId = " + groupId + ", result = " + clearResult);

        boolean addResult = dbMan.addBookListDetails(context, items);
        LogUtils.debug(TAG, "add book list details result = " + addResult);

        return addResult;
    }

    /**
     * @param context
     * @param groupIds book list group ids
     * @return true-成功；false-失败
     */
    public boolean deleteBookListByGroupIds(Context context, ArrayList<Long> groupIds) {
        boolean result = DatabaseMan4BookListImp.getInstance(context).removeBookListItem(context, groupIds);
        LogUtils.debug(TAG, "delete book list result = " + result);
        return result;
    }

    /**
     * @param context
     * @return true-成功；false-失败
     */
    public boolean clearAllBookList(Context context) {
        IDatabaseManForBookList dbMan = DatabaseMan4BookListImp.getInstance(context);
        // Details are cleared before items, and the second clear runs even if the first fails.
        // True only when both succeed.
        boolean detailsResult = dbMan.clearListDetails(context);
        LogUtils.debug(TAG, "clear book list details result = " + detailsResult);
        boolean itemResult = dbMan.clearBookListItems(context);
        LogUtils.debug(TAG, "clear book list result = " + itemResult);
        return detailsResult && itemResult;
    }

    /**
     * @param context
     * @return book list names
     */
    public ArrayList<String> getBookListNames(Context context) {
        return DatabaseMan4BookListImp.getInstance(context).getBookListNames(context);
    }


}
