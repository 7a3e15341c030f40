/*
 * Book-list storage contract: book-list items, and detail items filed under a group id. Adds,
 * clears and removals return a boolean for success. BookListDatabaseHelper replaces the whole list
 * by calling clearBookListItems and then addBookListItems.
 */
package com.u17.database;

import android.content.Context;

import com.u17.database.greendao.DbBookListItem;

import java.util.ArrayList;
import java.util.List;

/**
 *  书单-专用
 */
public interface IDatabaseManForBookList extends IDatabaseMan {



    ArrayList<? extends IBookListItem> loadAllComicListItems(final Context context);


    ArrayList<? extends IBookListDetailsItem> loadComicListDetailsItems(final Context context,final long groupId);


    /**
     * Returns the concrete DbBookListItem entity for a group rather than the IBookListItem
     * interface.
     */
    DbBookListItem loadBookListDetailsGroupInfo(final Context context,final long groupId);


    ArrayList<String> getBookListNames(final Context context);


    boolean addBookListItem(final Context context, final IBookListItem bookListItem);


    /**
     * Accepts a list of any IBookListDetailsItem subtype, so wrapped entities can be passed
     * directly.
     */
    boolean addBookListDetails(final Context context, List<? extends IBookListDetailsItem> bookListItems);


    boolean updateBookListDetails(final Context context, List<? extends IBookListDetailsItem> bookListItems);


    boolean isBookListDetailsItemExist(final Context context,final long comicId);


    boolean addBookListItems(final Context context, final List<? extends IBookListItem> bookListItems);


    /**
     * Removes items by a list of group ids; the detail rows have their own clear methods.
     */
    boolean removeBookListItem(final Context context, final ArrayList<Long> groupIds);


    boolean clearListDetails(final Context context);


    boolean clearListDetailsFromGroupId(final Context context,final long groupId);


    boolean clearBookListItems(final Context context);


    boolean removeBookListDetailsItem(final Context context, final ArrayList<Long> comicIds);


}
