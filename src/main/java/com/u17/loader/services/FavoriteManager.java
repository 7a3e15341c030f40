/*
 * Acts as the single entry point for favorites and read records. Writes, deletions, syncs and
 * uploads are handed to FavouriteService as a numeric request code, sometimes with a list or
 * Bundle, so that work runs in the service. Reads and existence checks call the GreenDAO database
 * singleton directly on the caller's thread. Saving a comic or novel list emits one tracking event
 * per item, then writes the wrapped list, then asks the service to refresh. Every method takes its
 * Context from AppConfig, so AppConfig must be usable before any call here.
 */
package com.u17.loader.services;

import android.os.Bundle;
import android.text.TextUtils;

import com.u17.TrackUtil;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IFavoriteGroup;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.BookFavoriteListItemWrapper;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.utils.LogUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

public class FavoriteManager {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static FavoriteManager instance;
	
	/**
	 * Public flag that gates loadFavorites: while it is false each call starts a load request.
	 * This class only reads it and never sets it.
	 */
	public boolean loaded = false;

	private FavoriteManager() {
	}

	/**
	 * Synchronized, so two threads calling at once cannot each build their own instance.
	 */
	public synchronized static FavoriteManager getInstance() {
		if (instance == null) {
			instance = new FavoriteManager();
		}
		return instance;
	}
	
	/**
	 * <p>加载收藏夹数据</p>
	 */
	public void loadFavorites() {
		if (!loaded) {
			// Only a type code is sent; what the code triggers is decided inside FavouriteService.
			FavouriteService.startServiceWithType(AppConfig.getContext(),
					1048576);
		}
	}
	
	/**
	 * <p>保存收藏夹数据</p>
	 */
	public void saveFavorites(ArrayList<DbFavoriteListItem> originList) {
		// Tracking runs before the database write, so the events are already sent if saving
		// throws. The list is wrapped twice, once for tracking and once for saving, which yields
		// two separate wrapper lists.
		recordFavoriteEvents(FavoriteListItemWrapper.wrapList(originList));
		DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
				.saveFavoriteListItems(AppConfig.getContext(), FavoriteListItemWrapper.wrapList(originList));
		// After the database holds the new list, a refresh request lets the service reload from
		// it.
		refreshFavorites();
	}
	
	/**
	 * <p>保存轻小说收藏夹数据</p>
	 */
	public void saveBookFavorites(ArrayList<DbBookFavoriteListItem> originList) {
		// Same three steps as saveFavorites, using the novel wrapper and the novel table.
		recordFavoriteEvents(BookFavoriteListItemWrapper.wrapList(originList));
		DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
				.saveBookFavoriteListItems(AppConfig.getContext(), BookFavoriteListItemWrapper.wrapList(originList));
		refreshFavorites();
	}
	
	/**
	 * <p>收藏漫画埋点</p>
	 */
	public void recordFavoriteEvents(ArrayList<?extends IFavoriteListItem> list){
		// A null or empty list sends nothing. Null items, and items whose DAO object is neither a
		// comic nor a novel favorite, are skipped silently.
		if(!CommonUtil.isEmptyList(list)){
			for(IFavoriteListItem item : list){
				if(item != null){
					if(item.getDaoInfo() instanceof DbFavoriteListItem){
						DbFavoriteListItem dbInfo = (DbFavoriteListItem) item
								.getDaoInfo();
						if(dbInfo != null){
							// A null id is sent as 0. For example, an item with no id produces
							// manhua_id_var "0" instead of being dropped.
							long comic_id = dbInfo.getId() != null ? dbInfo.getId() : 0;
							TrackUtil.trackEventWithParams("app_shoucang", "manhua_id_var", String.valueOf(comic_id),
									"manhua_type_var", dbInfo.getName());
						}
					} else if(item.getDaoInfo() instanceof DbBookFavoriteListItem){
						DbBookFavoriteListItem dbInfo = (DbBookFavoriteListItem) item
								.getDaoInfo();
						if(dbInfo != null){
							long comic_id = dbInfo.getId() != null ? dbInfo.getId() : 0;
							// Novel favorites send the same event name and keys as comics, so the
							// two kinds cannot be told apart by key alone.
							TrackUtil.trackEventWithParams("app_shoucang", "manhua_id_var", String.valueOf(comic_id),
									"manhua_type_var", dbInfo.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * 启动收藏夹同步任务
	 */
	public void startFavoriteSync() {
		FavouriteService.startServiceWithType(AppConfig.getContext(),
				1048579);
	}
	
	/**
	 * <p>刷新收藏夹</p>
	 */
	public void refreshFavorites() {
		FavouriteService.startServiceWithType(AppConfig.getContext(),
				1048578);
	}
	
	/**
	 * <p>清空收藏夹数据</p>
	 */
	public void clearFavorites() {
		FavouriteService.startServiceWithType(AppConfig.getContext(),
				1048580);
	}
	
	/**
	 * <p>删除指定的收藏夹数据</p>
	 */
	public void deleteFavorites(ArrayList<DbFavoriteListItem> dbList) {
		// The deletion itself runs in the service; this method returns as soon as the request is
		// started.
		FavouriteService.startServiceWithData(AppConfig.getContext(),
				dbList, 1048593);
	}
	
	/**
	 * <p>删除指定的轻小说收藏夹数据</p>
	 */
	public void deleteBookFavorites(ArrayList<DbBookFavoriteListItem> dbList) {
		FavouriteService.startServiceWithData(AppConfig.getContext(),
				dbList, 1048594);
	}

	/**
	 * <p>判断收藏夹是否已经加载数据</p>
	 */
	public boolean hasFavorites() {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).hasFavouriteData(AppConfig.getContext());
	}

	/**
	 * <p>添加收藏数据</p>
	 */
	public void addFavorites(ArrayList<SimpleFavoriteComicItem> list,
			int numOfRefresh){
		// Names are URL-decoded before the list goes to the service. A null list skips decoding
		// but is still passed on.
		if(!CommonUtil.isEmptyList(list)){
			for(int i = 0; i < list.size(); i++){
				SimpleFavoriteComicItem item = list.get(i);
				if(!CommonUtil.isNull(item)){
					String name = item.getName();
					if(!TextUtils.isEmpty(name)){
						try{
							// Applies standard form decoding, so "a%20b" and "a+b" both become "a
							// b". A malformed escape such as "%zz" throws. The exception is
							// logged, that item keeps its raw name, and the loop moves on.
							name = URLDecoder.decode(name, "UTF-8");
							if(!TextUtils.isEmpty(name)){
								// Writes back into the caller's list: the same objects that were
								// passed in are changed in place.
								list.get(i).setName(name);
							}
						} catch (Exception e) {
							LogUtils.log("H5AddFavourite", "startForCollectComic: Exception:" + e.getMessage());
						}
					}
				}
			}
		}	
		// Runs whether or not any name was decoded, and also for a null or empty list.
		FavouriteService.startAddFavorites(AppConfig.getContext(), list,
				numOfRefresh);
	}
	
	/**
	 * <p>修改收藏数据</p>
	 */
	public void updateFavorites(ArrayList<SimpleFavoriteComicItem> list,
			int numOfRefresh){
		// Updates go through the service's startDeleteFavorites entry point, with the same refresh
		// count that addFavorites takes.
		FavouriteService.startDeleteFavorites(AppConfig.getContext(), list,
				numOfRefresh);
	}

	/**
	 * <p>读取漫画的收藏数据</p>
	 */
	public ArrayList<? extends IFavoriteListItem> loadFavoriteItems() {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadFavoriteListItems(AppConfig.getContext());
	}
	
	/**
	 * <p>读取轻小说的收藏数据</p>
	 */
	public ArrayList<? extends IFavoriteListItem> loadBookFavoriteItems() {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadBookFavoriteListItems(AppConfig.getContext());
	}
	
	/**
	 * <p>读取默认的漫画收藏数据</p>
	 */
	public ArrayList<? extends IFavoriteListItem> loadDefaultFavoriteItems() {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadDefaultFavoriteListItems(AppConfig.getContext());
	}
	
	/**
	 * <p>读取普通漫画的所有收藏数据</p>
	 */
	public ArrayList<? extends IFavoriteListItem> loadNormalFavoriteItems(){
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadNormalFavoriteListItems(AppConfig.getContext());
	}
	
	/**
	 * <p>读取普通轻小说的所有收藏数据</p>
	 */
	public ArrayList<? extends IFavoriteListItem> loadNormalFavoriteBookItems(){
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadNormalFavoriteBookListItems(AppConfig.getContext());
	}

	/**
	 * <p>获取指定ID的漫画收藏数据</p>
	 */
	public IFavoriteListItem getFavoriteItem(long comicId) {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).getFavoriteItem(AppConfig.getContext(), comicId);
	}

	/**
	 * <p>检查指定ID的漫画收藏数据是否存在</p>
	 */
	public boolean isFavoriteExist(long comicId) {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).isFavoriteExist(AppConfig.getContext(), comicId);
	}

	/**
	 * <p>获取漫画阅读记录</p>
	 */
	public DbReadRecordItem loadReadRecord(int comicId) {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadReadRecordItem(AppConfig.getContext(), comicId);
	}

	/**
	 * <p>获取轻小说阅读记录</p>
	 */
	public DbBookReadRecordItem loadBookReadRecord(int bookId) {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadBookReadRecordItem(AppConfig.getContext(), bookId);
	}

	/**
	 * <p>保存收藏夹分组</p>
	 */
	public void saveFavoriteGroups(ArrayList<IFavoriteGroup> groups) {
		DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
				.saveFavoriteGroup(AppConfig.getContext(), groups);
	}

	/**
	 * 读取漫画更新数量
	 */
	public int loadUpdateComicCount() {
		return DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadUpdateComicNumber(AppConfig.getContext());
	}
	
	/**
	 * 获取轻小说收藏信息是否可用
	 * @param id 轻小说收藏ID
	 * @return 可用性
	 */
	public boolean isBookFavoriteAvailable(long id){
		// An item counts as available only when it exists, its type is non-null and not 2, and
		// either a user is signed in or its type is 3. For example: type 3 with nobody signed in
		// gives true, type 1 with nobody signed in gives false, and type 2 always gives false.
		boolean result = false;
		DbBookFavoriteListItem item = null;
		IFavoriteListItem tItem = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
				.getBookFavoriteItem(AppConfig.getContext(), id);
		if (tItem != null) {
			// Assumes the DAO object is a DbBookFavoriteListItem. Any other class throws
			// ClassCastException here.
			item = (DbBookFavoriteListItem) tItem.getDaoInfo();
			if (item != null && item.getType() != null && item.getType() != 2)
				result = true;
		}
		return result
				&& (UserManager.getCurrentUser() != null || (item != null && item
						.getType() == 3));
	}

	/**
	 * 获取收藏信息是否可用
	 */
	public boolean isFavoriteAvailable(long id) {
		boolean result = false;
		DbFavoriteListItem item = null;
		// Uses the same rule as isBookFavoriteAvailable, but reads from the comic table through
		// getFavoriteItem.
		IFavoriteListItem tItem = getFavoriteItem(id);
		if (tItem != null) {
			item = (DbFavoriteListItem) tItem.getDaoInfo();
			if (item != null && item.getType() != null
					&& item.getType() != 2)
				result = true;
		}
		return result
				&& (UserManager.getCurrentUser() != null || (item != null && item
						.getType() == 3));
	}
	
	/**
	 * 启动漫画阅读记录同步任务
	 */
	public void startReadRecordSync() {
		FavouriteService.startServiceWithType(AppConfig.getContext(),
				1048581);
	}
	
	/**
     * <p>保存轻小说阅读记录</p>
     */
    public void saveBookReadRecord(Bundle chapterIds, long comicId,
            int chapterId, String chapterName,
            int changeState, DbBookReadRecordItem originRecord, int worksType) {
        // The service reads these values back by key name, so the keys here must match the ones it
        // expects.
        Bundle itemData = new Bundle();
        itemData.putBundle("chapterIds", chapterIds);
        itemData.putLong("comicId", comicId);
        itemData.putInt("chapterId", chapterId);
        itemData.putString("lastReadChapterName", chapterName);
        itemData.putInt("changeState", changeState);
        // The novel and comic save methods share request code 16777222 and differ in this
        // parcelable key and the record class.
        itemData.putParcelable("dbBookReadRecordItem", originRecord);
        itemData.putInt("worksType", worksType);
        FavouriteService.startServiceWithBundle(AppConfig.getContext(),
                itemData, 16777222);
    }

	/**
	 * <p>保存漫画阅读记录</p>
	 */
	public void saveReadRecord(Bundle chapterIds, long comicId,
							   int chapterId, String chapterName,
							   int changeState, DbReadRecordItem originRecord, int worksType) {
		Bundle itemData = new Bundle();
		itemData.putBundle("chapterIds", chapterIds);
		itemData.putLong("comicId", comicId);
		itemData.putInt("chapterId", chapterId);
		itemData.putString("lastReadChapterName", chapterName);
		itemData.putInt("changeState", changeState);
		itemData.putParcelable("dbReadRecordItem", originRecord);
		itemData.putInt("worksType", worksType);
		FavouriteService.startServiceWithBundle(AppConfig.getContext(),
				itemData, 16777222);
	}


	/**
	 * 备份收藏夹
	 */
	public void uploadFavorites(boolean needClearLocalData, String uploadUrl) {
		// Both values travel in the Bundle; uploadUrl may be null, and this method passes it on
		// unchecked.
		Bundle targetBundle = new Bundle();
		targetBundle.putBoolean("needClearLocalData", needClearLocalData);
		targetBundle.putString("uploadUrl", uploadUrl);
		FavouriteService.startServiceWithBundle(AppConfig.getContext(),
				targetBundle, 1048583);
	}

	/**
	 * 停止同步收藏夹
	 */
	public void stopFavoriteSync() {
		FavouriteService.startServiceWithType(AppConfig.getContext(),
				1048584);
	}
}
