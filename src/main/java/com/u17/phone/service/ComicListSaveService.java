/*
 * Saves a list of Parcelable items, or a single item, into a file cache on a worker thread.
 * startSave packs the data into a bundle and puts the cache key, cache path and timestamp key on
 * an intent. The IntentService then handles each intent in turn, writing the list (or, when no
 * list is present, the single item) through ModelJsonCacheVisitor into the FileCache for that path
 * under the cache key. When a timestamp key is given, it also records the current time in
 * AppSettings under that key.
 */
package com.u17.phone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;

import java.util.ArrayList;

public class ComicListSaveService <T extends Parcelable> extends IntentService {
	
	/**
	 * IntentService needs a no-argument constructor so the system can create it; the string names
	 * its worker thread.
	 */
	public ComicListSaveService() {
		super("ComicListSaveService");
	}

	public static final String EXTRA_BUNDLE = "ComicListSaveService.EXTRA_BUNDLE";
	public static final String EXTRA_UPDATE_MILLS_CACHEKEY = "ComicListSaveService.EXTRA_UPDATE_MILLS_CACHEKEY";
	public static final String EXTRA_LIST = "ComicListSaveService.EXTRA_LIST";
	public static final String EXTRA_CACHE_PATH = "ComicListSaveService.EXTRA_CACHE_PATH";
	public static final String EXTRA_SINGLE_DATA = "ComicListSaveService.EXTRA_SINGLE_DATA";
	public static final String EXTRA_CACHEKEY = "ComicListSaveService.EXTRA_CACHEKEY";
	public static final String DELETE_ITEM_COMPLETE_ACTION = "AddListItemService.BROADCAST_DELETE_ITEM_COMPLETE";
	
	private static final String ADD_LIST_ITEM_SERVICE = "AddListItemService";
	
	
	private boolean saving = false;
	
	
	/**
	 * An empty list and a null single item are left out of the bundle; cacheKey and cachePath must
	 * both be non-empty, or saveFromIntent writes nothing.
	 */
	public static <T extends Parcelable> void startSave(Context context,
			T singleData, ArrayList<T> bundls,String cacheKey, String cachePath,String updateMillsCacheKey) {
		Intent intent = new Intent(context, ComicListSaveService.class);
		Bundle bundle = new Bundle();
		if (!DataTypeUtils.isEmpty(bundls)) {
			bundle.putParcelableArrayList(EXTRA_LIST, bundls);
		}

		if (singleData != null) {
			bundle.putParcelable(EXTRA_SINGLE_DATA, singleData);
		}
		intent.putExtra(EXTRA_CACHE_PATH, cachePath);
		intent.putExtra(EXTRA_BUNDLE, bundle);
		intent.putExtra(EXTRA_CACHEKEY, cacheKey);
		intent.putExtra(EXTRA_UPDATE_MILLS_CACHEKEY, updateMillsCacheKey);
		context.startService(intent);
	}

	
	/**
	 * Reads back the extras set by startSave; nothing is written, and no timestamp is stored,
	 * unless both the cache path and the cache key are present.
	 */
	private void saveFromIntent(Intent intent) throws Exception {
		Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
		String singleCacheKey = intent.getStringExtra(EXTRA_CACHEKEY);
		String cachePath = intent.getStringExtra(EXTRA_CACHE_PATH);
		String updateMillsKey = intent.getStringExtra(EXTRA_UPDATE_MILLS_CACHEKEY);
		
		if(!TextUtils.isEmpty(cachePath)&&!TextUtils.isEmpty(singleCacheKey)){
			ArrayList<T> bundls = bundle.getParcelableArrayList(EXTRA_LIST);
			T singleData = bundle.getParcelable(EXTRA_SINGLE_DATA);
			
			FileCache cache = U17Comic.getInstance().getFileCache(cachePath);
			ModelJsonCacheVisitor<T> visitor = new ModelJsonCacheVisitor<T>(cache,getApplicationContext());
			
			// a non-empty list takes precedence over a single item
			if (!DataTypeUtils.isEmpty(bundls)) {
				visitor.setUpdateListBean(singleCacheKey, bundls);
			} else if (singleData != null) {
				visitor.setWrite(singleCacheKey, singleData);
			}
			
			visitor.start();
			
			// The save time is stored only after visitor.start() has returned, and only when a key
			// for it was supplied.
			if(!TextUtils.isEmpty(updateMillsKey)){
				long updateMillis = System.currentTimeMillis();
				AppSettings.getInstance().putLong(updateMillsKey, updateMillis);
			}
		}
	}



	@Override
	public void onHandleIntent(Intent intent) {
		try {
			saveFromIntent(intent);
		} catch (Exception e) {
			// Any failure is rethrown as an unchecked exception, so it propagates out of the
			// worker thread instead of being dropped.
			throw new RuntimeException(e);
		}
	}

}
