/*
 * Wraps the GreenDAO database singleton for favourites, read records and favourite groups, and
 * keeps the favourite cover cache on external storage in step with it. Most methods pass straight
 * through to DatabaseManGreenDaoImp.getInstance(context). The methods that save or clear
 * favourites also start an AsyncTask that removes matching files from the favorite/cover
 * SimpleFileCache, keyed by ImageCache.generateKey of each cover URL. The clearing methods read
 * the favourite list before the database is changed, so the background task still has the cover
 * URLs to remove.
 */
package com.u17.loader.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteGroup;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.imageloader.MD5KeyMaker;
import image.cache.ImageCache;
import com.u17.loader.imageloader.cache.SimpleFileCache;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHandle {

	/**
	 * Lazily created single instance; getInstance is synchronized, so two threads making the first
	 * call at once still get the same object.
	 */
	private static FavouriteHandle instance = null;
	
	public synchronized static FavouriteHandle getInstance(){
		
		if (instance == null) 
			instance = new FavouriteHandle();
		
		return instance;
	}

    private FavouriteHandle(){}
	

    /**
     * Only asks FavouriteService to start with the upload-changes type; the sync work itself
     * happens in that service.
     */
    public void startSync(Context context){ 
    	FavouriteService.startServiceWithType(context, FavouriteService.TYPE_UPLOAD_CHANGES);
    }

    public void saveFavorites(Context context, final List<IFavoriteListItem> favorites){
        // The database write runs synchronously on the caller's thread, and the cover cleanup is
        // started only after it returns.
        DatabaseManGreenDaoImp.getInstance(context).saveFavoriteListItems(context, favorites);

        //这里不一定删除缓存中的图片
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The cache is built on every task run over the same directory and key maker the
                // clear methods use, so the same cover URL gives the same key everywhere in this
                // class.
                SimpleFileCache cache = new SimpleFileCache(Environment.getExternalStorageDirectory().getPath() + "/u17phone/favorite/cover", new MD5KeyMaker());
                for (IFavoriteListItem item : favorites) {
                    if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                        DbFavoriteListItem dbItem = (DbFavoriteListItem) item.getDaoInfo();
                        String cacheKey = ImageCache.generateKey(dbItem.getCover());

                        // Only items whose DbFavoriteListItem type is 2 lose their cached cover;
                        // items of any other type, and items whose DAO info is not a
                        // DbFavoriteListItem, keep it.
                        if (dbItem.getType() == 2 && cache.contains(cacheKey))
                            cache.remove(cacheKey);
                    }
                }
                return null;
            }
        }.execute();
    }

    public void deleteFavorites(Context context, ArrayList<Long> comicIds){
    	DatabaseManGreenDaoImp.getInstance(context).deleteFavoritesByKey(comicIds);
    }

    /**
     * Returns the list the database layer builds; both clear methods capture it before changing
     * the database.
     */
    public ArrayList<? extends IFavoriteListItem> loadFavorites(Context context){
    	return DatabaseManGreenDaoImp.getInstance(context).loadFavoriteListItems(context);
    }

    public IFavoriteListItem getFavoriteItem2(Context context, long id){
    	return DatabaseManGreenDaoImp.getInstance(context).getFavoriteItem(context, id);
    }

    public boolean isFavoriteExist2(Context context, long id){
    	return DatabaseManGreenDaoImp.getInstance(context).isFavoriteExist(context, id);
    }

    //清空收藏，并删除封面缓存
    public void clearFavorites(final Context context) {
        // Loaded before clearFavorite runs, so the task below works on the list as it was before
        // clearing.
        final ArrayList<? extends IFavoriteListItem> favorites = loadFavorites(context);
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                SimpleFileCache cache = new SimpleFileCache(Environment.getExternalStorageDirectory().getPath() + "/u17phone/favorite/cover", new MD5KeyMaker());
                for (IFavoriteListItem item : favorites) {
                    if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                        DbFavoriteListItem dbItem = (DbFavoriteListItem) item.getDaoInfo();
                        String cacheKey = ImageCache.generateKey(dbItem.getCover());

                        // Unlike saveFavorites, there is no type check here, so every
                        // DbFavoriteListItem's cover is removed.
                        if (cache.contains(cacheKey))
                            cache.remove(cacheKey);
                    }
                }
                return null;
            }
        }.execute();
    	// execute() returns at once, so this database clear and the cover deletion run
    	// concurrently; the task only reads the list captured above.
    	DatabaseManGreenDaoImp.getInstance(context).clearFavorite(context);
    }

    public DbReadRecordItem loadReadRecordItem2(Context context, int comicId){
    	return DatabaseManGreenDaoImp.getInstance(context).loadReadRecordItem(context, comicId);
    }

    public void saveFavoriteGroups(Context context,
    		ArrayList<IFavoriteGroup> groups){
    	
    	DatabaseManGreenDaoImp.getInstance(context).saveFavoriteGroup(context,groups);
    }

    public int loadUpdateComicNumber2(Context context){
    	return DatabaseManGreenDaoImp.getInstance(context).loadUpdateComicNumber(context);
    }

    //清空除本地收藏之外所有数据
    public void clearNonLocalFavorites(final Context context) {
        final IDatabaseManForFav dbMan = DatabaseManGreenDaoImp.getInstance(context);
        // Captured before clearFavoriteExceptLocal runs, for the same reason as in clearFavorites.
        final ArrayList<? extends IFavoriteListItem> favorites = loadFavorites(context);

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                SimpleFileCache cache = new SimpleFileCache(Environment.getExternalStorageDirectory().getPath() + "/u17phone/favorite/cover", new MD5KeyMaker());
                for (IFavoriteListItem item : favorites) {
                    if (item.getDaoInfo() instanceof DbFavoriteListItem) {
                        DbFavoriteListItem dbItem = (DbFavoriteListItem) item.getDaoInfo();
                        // Covers are removed for every type except 0, so type-0 items keep their
                        // cached covers while the database call below clears the rest.
                        if (dbItem.getType() != 0) {
                            String cacheKey = ImageCache.generateKey(dbItem.getCover());

                            if (cache.contains(cacheKey))
                                cache.remove(cacheKey);
                        }
                    }
                }
                return null;
            }
        }.execute();

        dbMan.clearFavoriteExceptLocal(context);
    }
}
