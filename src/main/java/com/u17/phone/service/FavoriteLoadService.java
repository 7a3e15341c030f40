/*
 * Runs favorites work on the IntentService worker thread. Each intent carries an action code and a
 * Bundle whose "data" entry holds one FavoriteListItem or a list, and onHandleIntent sends it to a
 * load, insert, delete, toggle, update or sync routine. The routines work on the local database
 * through DataBaseUtils, and toggle, update and sync call AccountApi on the server first. Every
 * outcome goes through updateState, which sets FavoriteManager's shared state and message, may
 * replace its favorite list, and then posts the message code to the manager's Handler.
 * IntentService handles queued intents one at a time, so these routines never overlap inside this
 * service.
 */
package com.u17.phone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.u17.core.cache.FileCache;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.GenericUtils;
import com.u17.core.visit.VisitResult;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.model.FavoriteSychronizeResult;
import com.u17.phone.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FavoriteLoadService extends IntentService {
	private static final String TAG = "AddListItemService";
	public static final String EXTRA_IS_TIP ="isTip";
	
	public static final String LOAD_COMPLETE_ACTION = "FavoriteLoadService.Load.complete";
	
	public static final String MSG_DB_ERROR = "数据库存在异常";
	
	/**
	 * Action codes that callers pass under EXTRA_ACTION; any other value reaches the default
	 * branch of onHandleIntent and nothing happens.
	 */
	public static final int ACTION_LOAD = 10001;
	public static final int ACTION_INSERT_LIST = 10002;
	public static final int ACTION_INSERT_ITEM = 10003;
	public static final int ACTION_DELETE_LIST = 10004;
	public static final int ACTION_DELETE_ITEM = 10005;
	public static final int ACTION_RETRY_LOAD = 10006;
	public static final int ACTION_SYNC = 10007;
	public static final int ACTION_UPDATE_ITEM = 10008;
	public static final int ACTION_TOGGLE_ITEM = 10009;
	
	/**
	 * EXTRA_ACTION holds the int action code, and EXTRA_PARAM holds a Bundle whose "data" key
	 * carries the item or list (plus a Boolean "tag" for toggles).
	 */
	public static final String EXTRA_ACTION  = "FavoriteLoadService.EXTRA_BUNDLE";
	public static final String EXTRA_PARAM = "FavoriteLoadService.EXTRA_PARAM";
	
	/**
	 * Codes written into VisitResult objects passed to updateState; the failure codes are
	 * negative, while server replies are treated as accepted when their code is zero or above.
	 */
	public static final int RESULT_CODE_SUCCESS = 20002;
	public static final int RESULT_CODE_ERROR = -20001;
	public static final int RESULT_CODE_PARAM_ERROR = -20004;
	public static final int RESULT_CODE_NOTHING_TO_SYNC = -20003 ;
	public static final int RESULT_CODE_NOT_LOGGED_IN = -20005 ;
	public static final int RESULT_CODE_OK = 1;
	
	/**
	 * Default returned when the intent has no action extra, so such an intent falls through to the
	 * default branch.
	 */
	private static int NO_VALUE = -1;

	/**
	 * These fields are filled in onCreate, which runs before the first onHandleIntent, so the
	 * handlers can use them without null checks.
	 */
	private DataBaseUtils db;
	private FileCache coverCache;
	private boolean enabled = true;
	private FavoriteManager favoriteManager = null;
	

	public FavoriteLoadService() {
		super("FavoriteLoadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		favoriteManager = FavoriteManager.getInstance();
		db = U17Comic.getInstance().getDataBaseUtils();
		// The same cover cache is used when a toggle removes a cover on delete or downloads one on
		// add.
		coverCache =  U17Comic.getInstance().getFileCache("/u17phone/favorite/cover");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int actionType = intent.getIntExtra(EXTRA_ACTION, NO_VALUE);
		switch(actionType) {
		case ACTION_DELETE_ITEM:
			// getBundleExtra returns null when EXTRA_PARAM is absent, and the dereference on the
			// next line then throws; every branch that reads a bundle relies on startAction having
			// supplied one.
			Bundle delitem = intent.getBundleExtra(EXTRA_PARAM);
			FavoriteListItem topara = (FavoriteListItem)delitem.get("data");
			deleteItem(topara);
			break;
		case ACTION_DELETE_LIST:
			Bundle delList = intent.getBundleExtra(EXTRA_PARAM);
			ArrayList<FavoriteListItem>  param = (ArrayList<FavoriteListItem>)delList.get("data");
			deleteItems(param, true);
			break;
		case ACTION_INSERT_ITEM:
			Bundle additem = intent.getBundleExtra(EXTRA_PARAM);
			FavoriteListItem addparam = (FavoriteListItem)additem.get("data");
			insertItem(addparam);
			break;
		case ACTION_INSERT_LIST:
			Bundle addList = intent.getBundleExtra(EXTRA_PARAM);
			ArrayList<FavoriteListItem> list = (ArrayList<FavoriteListItem>)addList.get("data");
			insertItems(list, true);
			break;
		case ACTION_LOAD:
			loadLocalFavorites(true,true);
			break;
		case ACTION_RETRY_LOAD:
			loadLocalFavorites(false,true);
			break;
		case ACTION_SYNC:
			Bundle synList = intent.getBundleExtra(EXTRA_PARAM);
			ArrayList<FavoriteListItem> synarray = (ArrayList<FavoriteListItem>)synList.get("data");
			syncFavorites(synarray);
			break;
		case ACTION_UPDATE_ITEM:
			Bundle updateItem = intent.getBundleExtra(EXTRA_PARAM);
			FavoriteListItem updataparam = (FavoriteListItem)updateItem.get("data");
			updateItem(updataparam);
			break;
		case ACTION_TOGGLE_ITEM:
			Bundle b = intent.getBundleExtra(EXTRA_PARAM);
			FavoriteListItem item = (FavoriteListItem)b.get("data");
			// The "tag" entry is unboxed here, so it must be present; true means remove the
			// favorite and false means add it.
			boolean isDel = (Boolean)b.get("tag");
			changeItem(item, isDel);
			break;
		default:
			break;
		}
	}

	/**
	 * Entry point for other components: packs the action code and parameter bundle into an
	 * explicit intent, and the work then runs later on the service's worker thread.
	 */
	public static void startAction(Context context, int fromAction, Bundle extra) {
		Intent intent = new Intent(context, FavoriteLoadService.class);
		intent.putExtra(EXTRA_ACTION, fromAction);
		intent.putExtra(EXTRA_PARAM, extra);
		context.startService(intent);
	}
	
	private void updateStateNoList(int msgWhat,VisitResult result, Bundle bundle){
		updateState(msgWhat, result, bundle, null);
	}
	
	/**
	 * Maps a FavoriteManager message code to the matching state constant and, for the load, reload
	 * and sync completions, replaces the manager's favorite data with the given list. Codes
	 * without a case leave the state unchanged but are still posted.
	 */
	private void updateState(int msgWhat,VisitResult result, Bundle bundle,ArrayList<FavoriteListItem> favoritedatas){
		switch (msgWhat) {
			// initial load failed
			case FavoriteManager.MESSAGE_FAVORITE_LOAD_ERROR:
				favoriteManager.state =  favoriteManager.state.initFavoriteError;
				break;
			// initial load started
			case FavoriteManager.MESSAGE_FAVORITE_LOAD_START:
				favoriteManager.state = favoriteManager. state.initFavoriteStart;
				break;
			// initial load finished
			case FavoriteManager.MESSAGE_FAVORITE_LOAD_COMPLETE:
				favoriteManager.setFavoriteData(favoritedatas);
				favoriteManager.state = favoriteManager.state.initFavoriteCompleted;
				break;
			// reload failed
			case FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_ERROR:
				favoriteManager.state = favoriteManager.state.retryLoadLocalFavoriteDataError;
				break;
			// reload finished
			case FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_COMPLETE:
				favoriteManager.setFavoriteData(favoritedatas);
				favoriteManager.state = favoriteManager.state.retryLoadLocalFavoriteDataCompleted;
				break;
			// synchronization started
			case FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_START:
				favoriteManager.state = favoriteManager.state.synchronourFavoriteStart;
				break;
			// synchronization failed
			case FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR:
				favoriteManager.state = favoriteManager.state.synchronourFavoriteError;
				break;
			// synchronization finished
			case FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE:
				favoriteManager.state = favoriteManager.state.synchronourFavoriteSuccess;
				favoriteManager.setFavoriteData(favoritedatas);
				break;
			// local insert/delete and single item change finished
			case FavoriteManager.MESSAGE_FAVORITE_INSERT_FAVORITEITMES_COMPLETE:
			case FavoriteManager.MESSAGE_FAVORITE_INSERT_SINGLE_FAVORITEITME_COMPLETE:
			case FavoriteManager.MESSAGE_FAVORITE_DELETE_FAVORITEITMES_COMPLETE:
			case FavoriteManager.MESSAGE_FAVORITE_DELETE_SINGLE_FAVORITEITME_COMPLETE:
			case FavoriteManager.MESSAGE_FAVORITE_SINGLE_COMPLETE:
				favoriteManager.state = favoriteManager.state.synchronourFavoriteSuccess;
				break;
			// single item change failed
			case FavoriteManager.MESSAGE_FAVORITE_SINGLE_ERROR:
				favoriteManager.state = favoriteManager.state.synchroSingleError;
				break;
			default:
				break;
		}
		
		// When result is null the state keeps whatever message it held before, so a start
		// notification does not clear an earlier text.
		if (result !=null){
			favoriteManager.state.setMessage(result.getMessage());			
		}
		// Only msg.what is sent; the receiving Handler has to read the details from
		// favoriteManager.state, so the state must be set before the post, as it is above.
		if(favoriteManager.getHandler()!=null){
			Handler uiMesses = favoriteManager.getHandler();
			Message msg = uiMesses.obtainMessage();
			msg.what = msgWhat;
			uiMesses.sendMessage(msg);
		}
	}
	
	
	/**
	 * Reads all favorites from the database. With notify true it reports start, error or
	 * completion through updateState and returns null on success or the error result on failure.
	 * With notify false it reports nothing and returns a VisitResult holding the list with
	 * RESULT_CODE_SUCCESS, or an error result.
	 */
	private VisitResult loadLocalFavorites(boolean isInit, boolean notify) {
		if (notify) {
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_LOAD_START, null,null);
		}

		VisitResult result = new VisitResult();

		// With notify true a failed check does not return here; the code falls through to the
		// error branch below. If both storage checks fail, the second message overwrites the
		// first.
		if (!ContextUtil.isInternalSDCardExists()) {
			result.setCode(RESULT_CODE_ERROR);
			result.setMessage("请在插入SD卡后查看书架");

			if (!notify) {

				return result;
			}
		}

		if (!ContextUtil.getInternalSDCardEnoughspace()) {
			result.setCode(RESULT_CODE_ERROR);
			result.setMessage("SD卡没有空间了，请先清理SD卡，再查看书架");

			if (!notify) {

				return result;
			}
		}

		// The error branch is taken only in notify mode, because with notify false each failed
		// check has already returned.
		if (result.getCode() == RESULT_CODE_ERROR && notify) {
			if (isInit) {
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_LOAD_ERROR, result,null);
			} else {
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_ERROR, result,null);
			}
		} else {
			ArrayList<FavoriteListItem> favoriteList = new ArrayList<FavoriteListItem>();
			int stateChangeCount;

			try {
				// Both reads must succeed before anything is stored; the count goes into
				// AppSettings only after the try block completes.
				stateChangeCount = db.getStateChangeItemsCount();
				favoriteList = (ArrayList<FavoriteListItem>) db.selectAll(FavoriteListItem.class);
			} catch (U17DbException e) {
				result.setCode(RESULT_CODE_ERROR);
				result.setMessage("读取数据库异常");
				if (notify) {
					if (isInit) {
						updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_LOAD_ERROR, result,null);
					} else {
						updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_ERROR, result,null);
					}
				}
				return result;
			}

			AppSettings.getInstance().setStateChangeItemsCount(stateChangeCount);
			if (!notify) {
				result.setCode(RESULT_CODE_SUCCESS);
				result.setResult(favoriteList);
			} else {
				if (isInit) {
					updateState(FavoriteManager.MESSAGE_FAVORITE_LOAD_COMPLETE, null, null, favoriteList);
				} else {
					updateState(FavoriteManager.MESSAGE_FAVORITE_RETRYLOAD_COMPLETE, null, null, favoriteList);
				}
				// In notify mode the list has already been handed to FavoriteManager, so the
				// caller gets null instead of a result.
				result = null;
			}
		}

		return result;
	}

	/**
	 * Inserts a batch of items. With notify false (as called from sync) an empty or null list
	 * returns RESULT_CODE_PARAM_ERROR at once; otherwise the result code reflects the boolean from
	 * db.insertItems.
	 */
	private VisitResult insertItems(ArrayList<FavoriteListItem> mArrayList, boolean notify) {
		VisitResult result = new VisitResult();
		if (DataTypeUtils.isEmpty(mArrayList)) {
			result.setCode(RESULT_CODE_PARAM_ERROR);
			result.setMessage("参数有误");
			if ((!notify)) {
				return result;
			} else {
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_INSERT_FAVORITEITMES_COMPLETE, result,null);
			}
		}

		boolean insertSuccess = db.insertItems(mArrayList);

		if (!insertSuccess) {
			result.setCode(RESULT_CODE_ERROR);
			result.setMessage(MSG_DB_ERROR);
		} else {
			result.setCode(RESULT_CODE_SUCCESS);
			result.setMessage("");
		}
		// The message is posted only for notify callers; sync calls with notify false and reads
		// the returned result itself.
		if (notify) {
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_INSERT_FAVORITEITMES_COMPLETE, result,null);
		}
		return result;
	}

	/**
	 * A null item is ignored silently, with no message posted.
	 */
	private void insertItem(FavoriteListItem item) {
		if (item != null) {
			VisitResult result = new VisitResult();
			if (!db.insert(item)) {
				result.setCode(RESULT_CODE_ERROR);
				result.setMessage(MSG_DB_ERROR);
			} else {
				result.setCode(RESULT_CODE_SUCCESS);
				result.setMessage("");
			}
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_INSERT_SINGLE_FAVORITEITME_COMPLETE, result,null);
		}
	}
	/**
	 * Deletes a batch after first removing type-3 entries from the caller's own list through its
	 * iterator, so the caller sees the shortened list. Returns the number left to delete only when
	 * notify is false, otherwise -1; -1 also comes back for a null or empty list. For example, 5
	 * items with 2 of type 3 delete 3 rows and return 3 with notify false. The count does not
	 * depend on whether the database call succeeded.
	 */
	private int deleteItems(ArrayList<FavoriteListItem> mArrayList, boolean notify) {
		int count = -1;
		if (!DataTypeUtils.isEmpty(mArrayList)) {
			Iterator<FavoriteListItem> itr = mArrayList.iterator();
			while (itr.hasNext()) {
				FavoriteListItem temp = itr.next();
				if (temp != null && temp.getType() == 3) {
					itr.remove();
				}
			}
			
			count = mArrayList.size() ;
		
			VisitResult result = new VisitResult();

			boolean deleteSuccess = db.deleteItems(mArrayList);

			if (notify) {
				if (!deleteSuccess) {
					result.setCode(RESULT_CODE_ERROR);
					result.setMessage(MSG_DB_ERROR);
				} else {
					result.setCode(RESULT_CODE_SUCCESS);
					result.setMessage("");
				}
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_DELETE_FAVORITEITMES_COMPLETE, result,null);
				count = -1;
			}
		}
		return count;
	}

	/**
	 * Same pattern as insertItem: a null item is skipped, otherwise the delete outcome is posted
	 * with the single-delete completion code.
	 */
	private void deleteItem(FavoriteListItem item) {
		if (item != null) {
			VisitResult result = new VisitResult();
			if (!db.delete(item)) {
				result.setCode(RESULT_CODE_ERROR);
				result.setMessage(MSG_DB_ERROR);
			} else {
				result.setCode(RESULT_CODE_SUCCESS);
				result.setMessage("");
			}
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_DELETE_SINGLE_FAVORITEITME_COMPLETE, result,null);
		}
	}

	/**
	 * Builds the sync payload as records "id|action|time|1" joined by "^". Type 0 becomes "add",
	 * type 2 becomes "delete", and all other types and null entries are left out. For example, id
	 * 5 of type 0 with time 100 and id 7 of type 2 with time 200 give
	 * "5|add|100|1^7|delete|200|1".
	 */
	private String buildSyncString(ArrayList<FavoriteListItem> synList) {
		StringBuffer baseInfoSb = new StringBuffer();
		String synContent = null;
		if (!DataTypeUtils.isEmpty(synList)) {
			for (FavoriteListItem item : synList) {
				if (item != null) {
					long time = item.getAddTime();
					// A missing or non-positive add time is replaced by the current time in
					// seconds, matching the unit used by changeItem.
					if (time <= 0) {
						time  = System.currentTimeMillis() / 1000L;
					}
					
					if (item.getType() == 0) {
						
						baseInfoSb.append(item.getId())
								.append("|")
								.append("add")
								.append("|").append(time).append("|")
								.append(1).append("^");
						
					} else if (item.getType() == 2) { 
						baseInfoSb
								.append(item.getId())
								.append("|")
								.append("delete")
								.append("|")
								.append(time).append("|")
								.append(1).append("^");
					}
				}

			}
		}

		// When nothing qualified, including a null or empty list, the method returns an empty
		// string.
		if (baseInfoSb.length() > 0) {
			synContent = baseInfoSb.toString();
		} else {
			synContent = "";
		}

		if (synContent != null && synContent.length() > 0) {
			// Drops the "^" that follows the last record.
			synContent = synContent.substring(0, synContent.length() - 1);
		}
		
		return synContent;
	}
	
	/**
	 * Toggles one favorite. The server is asked first with a single record in the same format as
	 * buildSyncString, except that its trailing "^" is kept. Only when the reply code is zero or
	 * above does the item change locally: the database row, then FavoriteManager's item and id
	 * lists, then the cover cache. The item must not be null, because its id is read before any
	 * check.
	 */
	private void changeItem(FavoriteListItem item, boolean isDel){
		long time = System.currentTimeMillis() / 1000L;
		String param = isDel? 
				item.getId()+"|delete|"+time+"|1^":
				item.getId()+"|add|"+time+"|1^";
		boolean insertSuccess = true;
		
		VisitResult result = AccountApi.changeFavorite(FavoriteLoadService.this,param);	
		if (result!=null && result.getCode() >= 0){
			if(isDel){
				insertSuccess = db.delete(item);
				if(insertSuccess){
					favoriteManager.mLocalFavoriteListItems.remove(item);
					favoriteManager.mLocalFavoriteListItemIds.remove(item.getId());
					// A failure to remove the cover is only printed, so the delete still counts as
					// successful.
					try {
						coverCache.remove(item.getCover());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				insertSuccess = db.insert(item);
				if (insertSuccess) {
					favoriteManager.mLocalFavoriteListItems.add(item);
					favoriteManager.mLocalFavoriteListItemIds.add(item.getId());
					// The cover is fetched only after the database insert and the in-memory lists
					// are updated.
					favoriteManager.downloadCoverToFavariteCache(this,item.getCover(),coverCache);
				}
			}

			if(!insertSuccess){
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SINGLE_ERROR, result,null);
			} else {
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SINGLE_COMPLETE, result,null);
			}
		} else {
			// A null server result is passed along, in which case the manager's earlier message is
			// kept.
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SINGLE_ERROR, result,null);
		}
		
	}

	private void updateItem(FavoriteListItem item) {
		updateItemOnServer(item);
	}

	/**
	 * Refreshes one item from the server. Without a network connection it returns without posting
	 * any message, so listeners see no start or end.
	 */
	private void updateItemOnServer(FavoriteListItem item) {
		if (ContextUtil.isNetWorking(getApplicationContext())) {
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_START, null,null);
				VisitResult itemResult = null;
				itemResult = AccountApi.getFavoriteItem(this, false,
						item.getId() + "", false);
				VisitResult result = new VisitResult();
				Logger.log("AddListItemServiceupdataitems",
						"now start update" + (itemResult == null ? "" : itemResult.getCode()));
				if (itemResult != null && itemResult.getCode() >= 0) {
					FavoriteSychronizeResult itemreresult = (FavoriteSychronizeResult) itemResult
							.getResult();
					HashSet<FavoriteListItem> syncSet = itemreresult
							.getLatestData();
					if (!DataTypeUtils.isEmpty(syncSet)) {
						for (FavoriteListItem syncitem : syncSet) {
							// A local item with a null id is matched as id 0. The first server
							// item with the same id takes the local item's type, so the local
							// add/delete marker survives the refresh.
							int sorce = item.getId() == null ? 0 : item.getId();
							if (syncitem.getId() != null
									&& syncitem.getId().intValue() == sorce) {
								syncitem.setType(item.getType());
								Logger.log("AddListItemServiceupdataitems",
										"now find target item");
								break;
							}
						}
					}

					boolean insertSuccess = false;
					if (syncSet != null && syncSet.size() > 0) {
						if (!DataTypeUtils.isEmpty(syncSet)) {
							// The outer check already rules out an empty set, so only a non-empty
							// server set reaches db.updateItems.
							insertSuccess = db.updateItems(new ArrayList<FavoriteListItem>(
									syncSet));
						}
					}
					if (insertSuccess) {
						// After a successful database update, each in-memory entry whose id
						// matches a server item is replaced by that server item.
						for (FavoriteListItem syncitem : syncSet) {
							for (int i = 0; i < favoriteManager.getFavoriteData().size(); i++) {
								FavoriteListItem localitem = favoriteManager.getFavoriteData().get(
										i);
								if (syncitem.getId().equals(localitem.getId())) {
									favoriteManager.getFavoriteData().remove(localitem);
									favoriteManager.getFavoriteData().add(syncitem);
								}
							}
						}
					}
					// Success is posted whenever the server call succeeded, whether or not any
					// local row changed.
					result.setCode(RESULT_CODE_SUCCESS);
					result.setMessage("");
					updateState(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE,
							result, null,null);
				} else {
					result.setCode(RESULT_CODE_ERROR);
					result.setMessage("");
					updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
							result, null);
				}
		}
	}

	
	/**
	 * Merges local favorites with the server. It sends local adds and deletes, then uses the
	 * server's latest set: items only on the server are inserted, items only local are deleted,
	 * and items on both sides are updated. Protected items are never deleted or updated here; they
	 * are type-3 items and items the server reported as failed. Finally it reloads from the
	 * database and posts the new list. Each failure posts a sync error with its own message and
	 * stops.
	 */
	private void syncFavorites(ArrayList<FavoriteListItem> updataFavouriteList){
		VisitResult result = new VisitResult();
		if (!ContextUtil.isNetWorking(getApplicationContext())) {
			result.setCode(RESULT_CODE_ERROR);
			result.setMessage("同步失败,网络不佳");
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
					result, null);
		}else{
			updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_START, result,null);
			String mergeResult = buildSyncString(updataFavouriteList);
			VisitResult raw = AccountApi.synchronizeFavorites(FavoriteLoadService.this, false,
					mergeResult,false);
			if (raw != null && raw.getCode() >= 0) {
				FavoriteSychronizeResult syncResult = (FavoriteSychronizeResult) raw
						.getResult();
				if (syncResult == null) {
					result.setCode(RESULT_CODE_ERROR);
					result.setMessage("同步失败，请稍候重试");
					updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
							result, null);
				} else {
					// A transport-level success is not enough; the main result inside the sync
					// reply must carry code 1.
					if (syncResult.getMainResult().getCode() != 1) {
						result.setCode(RESULT_CODE_ERROR);
						result.setMessage("同步失败，请稍候再试");
						updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
								result, null);
					} else {
						// Local items whose ids the server listed as failed, kept out of the local
						// delete and update steps below.
						HashSet<FavoriteListItem> synchrosetitems = (HashSet<FavoriteListItem>) filterItemsByIds(updataFavouriteList, syncResult.getSynchronizeFailedResults());
						HashSet<FavoriteListItem> serverList = syncResult.getLatestData();
						HashSet<FavoriteListItem> localList = (HashSet<FavoriteListItem>) GenericUtils.getHashSet(updataFavouriteList);
						// the server sent no latest data
						boolean isLocalThree = false;
						if (serverList == null) {
							isLocalThree = true;
						}
						Set<FavoriteListItem> deleteSet3Type = collectTypeThreeItems(updataFavouriteList);
						if (!DataTypeUtils.isEmpty(synchrosetitems)) {
							deleteSet3Type.addAll(synchrosetitems);
						}

						int changecount = -1;
						// Set difference and intersection depend on FavoriteListItem's equals and
						// hashCode, since both sides are HashSets. For example, server {A,B} and
						// local {B,C} give insertset {A} and inserters {B}.
						Set<FavoriteListItem> insertset = GenericUtils.differenceHashSet(
								serverList, localList);
						Set<FavoriteListItem> inserters = 
								GenericUtils.intersectHashSet(serverList, localList);
						if (insertset != null && insertset.size() > 0) {
							VisitResult insertResult = insertItems(
									new ArrayList<FavoriteListItem>(insertset), false);
							// Only when there is something to insert does result become the insert
							// outcome, so the error check below only sees an insert failure.
							result = insertResult;
						}
						if (result.getCode() == RESULT_CODE_ERROR) {
							result.setCode(RESULT_CODE_ERROR);
							updateStateNoList(
									FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
									result, null);
						} else {
							int syncresultcount = 0;
							if (!DataTypeUtils.isEmpty(insertset)) {
								syncresultcount += insertset.size();
							}

							HashSet<FavoriteListItem> deleteSet = (HashSet<FavoriteListItem>) GenericUtils.getHashSet(localList);
							// Local items absent from the server are candidates for deletion,
							// minus the protected set; with the example above, C is deleted unless
							// it has type 3 or failed on the server.
							Set<FavoriteListItem> deletress = GenericUtils.differenceHashSet(
									deleteSet, serverList);
							if (deletress != null && deletress.size() > 0) {
								deletress = GenericUtils.differenceHashSet(
										deletress, deleteSet3Type);
								if (!DataTypeUtils.isEmpty(deletress)) {
									changecount = deleteItems(
											new ArrayList<FavoriteListItem>(deletress),
											false);
								}
							}
							// changecount stays -1 when nothing was deleted, so only real
							// deletions add to the total.
							if (changecount != -1) {
								syncresultcount += changecount;
							}

							// This login check comes after the inserts and deletes, so those local
							// changes remain even when the not-logged-in error is posted.
							if (U17Comic.getInstance().getCurrentUser() == null) {
								result.setCode(RESULT_CODE_NOT_LOGGED_IN);
								result.setMessage("同步出错，用户尚未登陆");
								updateStateNoList(
										FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
										result, null);
							} else {
								// Runs before the matched items are updated, so the rows written
								// from the server set below come after this type change.
								db.updateFavoriteItemsType(2, 1);

								Set<FavoriteListItem> roster = null;
								if (inserters != null && inserters.size() > 0) {
									roster = GenericUtils.differenceHashSet(inserters,
											deleteSet3Type);
									if (!DataTypeUtils.isEmpty(roster)) {
										db.updateItems(new ArrayList<FavoriteListItem>(
												roster));
									}
								}
								if (!DataTypeUtils.isEmpty(roster)) {
									syncresultcount += roster.size();
								}

								// "Nothing to sync" is reported only when the server sent no
								// latest data and no row was inserted, deleted or updated. With
								// the earlier example the total would be 3: one insert, one delete
								// and one update.
								if (isLocalThree && syncresultcount == 0) {
									result.setCode(RESULT_CODE_NOTHING_TO_SYNC);
									result.setMessage("没有可以同步的漫画");
									updateStateNoList(
											FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
											result, null);
								} else {
									// Reloads quietly (notify false) so the fresh list can go out
									// with the sync completion instead of a load message.
									VisitResult loadResult = loadLocalFavorites(false, false);
									if(loadResult.getCode() == RESULT_CODE_ERROR){
										result.setCode(RESULT_CODE_ERROR);
										result.setMessage(loadResult.getMessage());
										updateStateNoList(
												FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
												result, null);
									}else{
										ArrayList<FavoriteListItem> favoritedatas = ((ArrayList<FavoriteListItem>)loadResult.getResult());
										result.setCode(RESULT_CODE_OK);
										// The bundle carries the change total and a tip flag for
										// updateState's bundle parameter.
										Bundle bundle = new Bundle();
										bundle.putInt("synchrosuccesscount", syncresultcount);
										bundle.putBoolean(EXTRA_IS_TIP, true);
										updateState(
												FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE,
												result, bundle,favoritedatas);
									}
								}
							}
						}
					}
				}
			} else {
				result.setCode(RESULT_CODE_ERROR);
				result.setMessage("同步失败，请稍候重试");
				updateStateNoList(FavoriteManager.MESSAGE_FAVORITE_SYNCHOROUS_ERROR,
						result, null);
			}
		}
	}
	

	

	/**
	 * Returns the type-3 items of the list, or null when the list is null or empty; sync only adds
	 * to this set when the failed-id set is non-null, which also requires a non-empty list.
	 */
	private Set<FavoriteListItem> collectTypeThreeItems(
			ArrayList<FavoriteListItem> synList) {
		Set<FavoriteListItem> synSet = null;
		if (!DataTypeUtils.isEmpty(synList)) {
			synSet = new HashSet<FavoriteListItem>();
			for (FavoriteListItem item : synList) {
				if (item.getType() == 3) {
					synSet.add(item);
				}
			}
		}
		return synSet;
	}


	/**
	 * Returns the local items whose id appears in the server's failed-id list, or null when either
	 * list is empty. For example, local ids 4, 5 and 6 with failed ids [5] give a set holding item
	 * 5. Null items and items with null ids are skipped.
	 */
	private Set<FavoriteListItem> filterItemsByIds(
			ArrayList<FavoriteListItem> localList,
			ArrayList<Integer> synErrorList) {
		Set<FavoriteListItem> refreshSet = null;
		if (!DataTypeUtils.isEmpty(localList)
				&& !DataTypeUtils.isEmpty(synErrorList)) {
			ArrayList<FavoriteListItem> refreshList = new ArrayList<FavoriteListItem>();

			Iterator<FavoriteListItem> itr = localList.listIterator();

			Integer currentId = -1;
			FavoriteListItem current = null;

			while (itr.hasNext()) {
				current = itr.next();
				if (current != null) {
					currentId = current.getId();
					for (int id : synErrorList) {
						// currentId is unboxed here, so the comparison is by value and not by
						// Integer identity.
						if (currentId != null && currentId == id) {
							refreshList.add(current);
						}
					}
				}
			}
			refreshSet = GenericUtils
					.getHashSet(refreshList);
		}
		return refreshSet;
	}
	
	

	/**
	 * Writes one line per item as "id,name,type,lastUpdateTime", ending each with "\n\r"; a null
	 * set gives an empty string.
	 */
	private String serializeItems(Set<FavoriteListItem> nonviewpermit) {
		String result = null;
		if (nonviewpermit == null) {
			result = "";
		} else {
			StringBuffer buf = new StringBuffer();
			for (FavoriteListItem item : nonviewpermit) {
				buf.append(item.getId());
				buf.append(",");
				buf.append(item.getName());
				buf.append(",");
				buf.append(item.getType());
				buf.append(",");
				buf.append(item.getLastUpdateTime());
				buf.append("\n\r");
			}
			result = buf.toString();
		}
		return result;
	}

}
