/*
 * Favorites and reading history storage contract. It covers favorite items, read records,
 * per-chapter read records, favorite groups and user messages. Most comic methods have a twin
 * whose name contains "Book" for the second item kind. Several methods return concrete generated
 * entities, such as DbReadRecordItem and DbUserMessageItem, instead of interfaces. Some methods
 * take no Context, mainly the user-message queries and counts. Clears and saves report success as
 * a boolean.
 */
package com.u17.database;

import android.content.Context;

import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.DbUserMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏与历史记录
 *
 */
public interface IDatabaseManForFav extends IDatabaseMan {
    IFavoriteListItem getBookFavoriteItem(final Context context,final long comicId);


    IFavoriteListItem getFavoriteItem(final Context context,final long comicId);


    /**
     * Filters chapter records by a list of integer status values.
     */
    List<IChapterRecordItem> loadChapterRecordItemsByStatus(final Context context,final List<Integer> status);


    List<IChapterRecordItem> loadBookChapterRecordItemsByStatus(final Context context,final List<Integer> status);




    /**
     * Returns chapter records for one comic, capped by the limit argument.
     */
    List<IChapterRecordItem> loadChapterRecordItems(final Context context,final long comicId, final int limit);


    List<IChapterRecordItem> loadBookChapterRecordItems(final Context context,final long comicId,final int limit);


    /**
     * Same lookup as loadChapterRecordItems but with no Context and no limit.
     */
    List<IChapterRecordItem> loadChapterRecordItemsByComicId(final long comicId);


    ArrayList<? extends IFavoriteListItem> loadBookFavoriteListItems(final Context context);


    ArrayList<? extends IFavoriteListItem> loadFavoriteListItems(final Context context);


    ArrayList<? extends IFavoriteListItem> loadDefaultFavoriteListItems(final Context context);


    ArrayList<? extends IFavoriteListItem> loadNormalFavoriteListItems(final Context context);


    ArrayList<? extends IFavoriteListItem> loadNormalFavoriteBookListItems(final Context context);


    ArrayList<? extends IFavoriteListItem> loadAllFavoriteListItems(final Context context);


    ArrayList<? extends IFavoriteListItem> loadAllBookFavoriteListItems(final Context context);




    ArrayList<? extends IReadRecordItem> loadReadRecordItems(final Context contex);



    boolean isFavoriteExist(final Context context,final long comicId);


    boolean isBookFavoriteExist(final Context context,final long comicId);

    /**
     * Counts come back as long, as from a database row count.
     */
    long loadFavoriteListCount(final Context context);

    long loadBookFavoriteListCount(final Context context);
    long queryFavoriteItemsMaxUpdateTime(final Context context);

    DbReadRecordItem loadReadRecordItem(final Context context,final long comicId);


    DbBookReadRecordItem loadBookReadRecordItem(final Context context,final long comicId);




    /**
     * Takes comic ids as Long varargs, so several records can be fetched in one call.
     */
    ArrayList<? extends IReadRecordItem> loadReadRecordItemsById(final Context context , final Long...comicIdAry);



     ArrayList<? extends IReadRecordItem> loadBookReadRecordItems(final Context context);

    ArrayList<? extends IReadRecordItem> loadBookReadRecordItemsById(final Context context,final Long...comicIdAry);






    boolean saveFavoriteListItems(final Context context,List<IFavoriteListItem> favoriteListItems);


    boolean saveBookFavoriteListItems(final Context context,final List<IFavoriteListItem> favoriteListItems);


    boolean saveReadRecordItems(final Context context,ArrayList<? extends IReadRecordItem> readRecordItems);


    boolean saveBookReadRecordItems(final Context context,ArrayList<? extends IReadRecordItem> readRecordItems);

    boolean saveChapterRecordItems(final Context context,final List<IChapterRecordItem> chapterRecordItems);




    boolean saveBookChapterRecordItems(final Context context,final List<IChapterRecordItem> chapterRecordItems);


    /**
     * Deletes favorites by a list of comic ids and takes no Context.
     */
    boolean deleteFavoritesByKey(final ArrayList<Long> comicIdAry);


    boolean deleteReadRecords(final Context context,final Long... comicIds);


    boolean deleteBookReadRecords(final Context context,final Long... comicIds);


    /**
     * The "ExceptLocal" variants are separate from the full clears, such as clearBookFavorite and
     * clearFavorite.
     */
    boolean clearBookFavoriteExceptLocal(final Context context);


    boolean clearBookFavorite(final Context context);


    boolean clearFavorite(final Context context);



    boolean clearFavouriteAllExceptLocalIncludeDefaultFavourite(final Context context);


    boolean clearBookFavouriteAllExceptLocalIncludeDefaultFavourite(final Context context);


    boolean clearFavoriteExceptLocal(final Context context);


    boolean clearReadRecords(final Context context);


    boolean clearBookReadRecords(final Context context);


    /**
     * One overload clears chapter records for a single comic id; the overload without an id clears
     * them all.
     */
    boolean clearChapterRecords(final Context context,final long comicId);


    boolean clearBookChapterRecords(final Context context,final long comicId);


    boolean clearChapterRecords(final Context context);


    boolean clearBookChapterRecords(final Context context);

    ArrayList<? extends IFavoriteGroup> loadFavoriteGroup(final Context context);


    /**
     * Replaces or adds favorite groups given as IFavoriteGroup wrappers.
     */
    boolean saveFavoriteGroup(final Context context,final ArrayList<IFavoriteGroup> favoriteGroups);


    boolean deleteBookFavoritesByKey(final ArrayList<Long> comicIdAry);


    boolean clearDefaultFavourite(final Context context);


    boolean hasFavouriteData(final Context context);


    /**
     * Per-user read-record queries take an int user id and return concrete entities; the "Show"
     * variants are separate queries.
     */
    List<DbReadRecordItem> loadReadRecordItemsByUserId(final Context context,final int userId);


    List<DbBookReadRecordItem> loadBookReadRecordItemsByUserId(final Context context,final int userId);


    List<DbReadRecordItem> loadShowReadRecordItemsByUserId(final Context context,final int userId);


    List<DbBookReadRecordItem> loadShowBookReadRecordItemsByUserId(final Context context,final int userId);

    /**
     * Each user-message count takes a user id and a timeMillions long; the three interfaces give
     * no further detail on how it is used.
     */
    long getUserHadReadMessageCount(int userId, long timeMillions);


    long getUserHadReadActiveCount(int userId, long timeMillions);


    long getUserMessageRecordsCount(int userId, long timeMillions);


    long getUserHadReadMessageAndNotificationCount(int userId, long timeMillions);


    long getUserHadReadNotificationCount(int userId, long timeMillions);

    int loadUpdateComicNumber(final Context context);


    /**
     * Overloads: one caps messages by a long limit, the other filters by a long type and caps by
     * an int limit.
     */
    List<DbUserMessageItem> loadUserMessageItems(final int userId, final long limit);


    List<DbUserMessageItem> loadUserMessageItems(final int userId, final long type, final int limit);


    boolean saveUserMessageItems(final List<DbUserMessageItem> messageItems);


    /**
     * Removes old messages of one type and takes no Context.
     */
    boolean clearOldMessage(final long type);

}
