/*
 * Keeps one SQLiteHelper per split database, keyed by the name of the DataBase a Bean reports, and
 * creates helpers lazily for PartBean requests that match an entry in the SQLiteConfiguration.
 * init must run first because it loads the configuration and builds the helper map that every
 * other method reads. getReadDB, getWriteDB and delte look a helper up and fall back to
 * createHelper, which derives directory and file name from the database name and registers the new
 * helper. closeAll closes every helper, empties the map and clears inited so the next init reloads
 * both.
 */
package com.u17.core.sql.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.DataBase;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.config.SQLiteConfiguration;
import com.u17.core.sql.helper.SQLiteHelper;
import com.u17.core.sql.helper.SimpleSQLiteHelper;
import com.u17.core.util.ContextUtil;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分表实现
 * 
 */
public class PartSQLDataBaseManager implements SQLDataBaseManager{

	private static final String TAG = SimpleSQLDataBaseManager.class.getSimpleName();
	
	/**
	 * Created lazily without locking; getInstance hands out the same object afterwards.
	 */
	private  static PartSQLDataBaseManager instance = null;
	
	private SQLiteConfiguration configuration = null;
	
	private Context context = null;
	
	private boolean inited = false;
	
	//key是数据库的名字，value是对应的helper
	private ConcurrentHashMap<String, SQLiteHelper> helpers = null;
	
	SQLDataBaseManager.UpdateListener  updateListener = null;
	
	private PartSQLDataBaseManager(){
		
	}
	
	/**
	 * 获取对应的Manager
	 * @return
	 */
	public static PartSQLDataBaseManager getInstance(){
		if(instance == null){
			instance = new PartSQLDataBaseManager();
		}
		return instance;
	}
	
	public void init(Context context){
		this.context = context;
		// A repeated init only replaces the context; configuration and map are kept until closeAll
		// clears inited.
		if(!inited){
			configuration = SQLiteConfiguration.getSQLiteConfiguration();
			configuration.init(context);
			helpers = new ConcurrentHashMap<String, SQLiteHelper>();
			inited = true;
		}
	}
	
	public Boolean isInited(){
		return this.inited;
	}
	
	private SQLiteHelper getHelper(Bean bean){
		DataBase mDataBase = bean.getDataBase();
		// Lookup is by exact database name, so beans naming the same database share one helper.
		SQLiteHelper sqLiteHelper = helpers.get(mDataBase.getName());
		return sqLiteHelper;
	}
	
	private void removeHelper(Bean bean){
		DataBase mDataBase = bean.getDataBase();
		ULog.d(TAG, "database remove name:"+mDataBase.getName());
		helpers.remove(mDataBase.getName());
	}
	
	/**
	 * 创建一个helper，这时候还不知道是单文件的还是多文件的，通过判断一些参数执行不同操作
	 * @return
	 */
	private SQLiteHelper createHelper(Bean bean){
		SQLiteHelper sqLiteHelper = null;
		// Returns null when the bean is not a PartBean, the configuration has no split beans, the
		// split value is null or no configured name equals the bean's name exactly.
		if(bean instanceof PartBean){
			ULog.d(TAG, "initPartDataBaseBean");
			PartBean[] dbBeans = configuration.getPartDbBeans();
			if(dbBeans.length != 0){
				PartBean pBean = (PartBean) bean;
				if(pBean.getDivFieldValue() != null){
					for (int i = 0; i < dbBeans.length; i++) {
						PartBean partBean = dbBeans[i];
						if(partBean.getName().equals(pBean.getName())){
							// The configured split field name and version are copied onto the
							// caller's bean before its DataBase is read.
							pBean.setDivFieldName(partBean.getDivFieldName());
							pBean.setVersion(partBean.getVersion());
							DataBase mdb = pBean.getDataBase();
							String path = ContextUtil.getDataBasePath();
							// Example: name "part/12" appends "part/" to the base path and uses
							// file name "12"; a name without "/" adds an empty suffix and uses the
							// whole name as file name.
							path = path + mdb.getName().substring(0,mdb.getName().lastIndexOf("/")+1);
							sqLiteHelper = new SimpleSQLiteHelper(context, path, getFileName(mdb.getName()),
									new String[]{pBean.getName()}, null, mdb.getVersion());
							// File name "0" is rejected after the helper is built but before it is
							// registered, so nothing is added to the map.
							if (getFileName(mdb.getName()).equals("0")) {
								throw new IllegalArgumentException("error params");
							}
							// 设置数据库回调
							sqLiteHelper.setSqliteListener(new PartSQLiteListener(this, pBean));
							// Registered under the full name, the key getHelper looks up on the
							// next request.
							helpers.put(mdb.getName(), sqLiteHelper);
							break;
						}
					}
				}
			}
		}
		return sqLiteHelper;
	}
	
	@Override
	public SQLiteDatabase getReadDB(Bean bean) {
		SQLiteDatabase db = null;
		SQLiteHelper helper = getHelper(bean);
		if(helper != null){
			db = helper.getReadHanlder();
		}else{
			ULog.d(TAG, "getReadDB:"+bean.getDataBase().getName());
			// Before creating a helper, each cached helper's read handle is fetched only to log
			// whether another thread holds its lock.
			Set<Entry<String, SQLiteHelper>> entrySet = helpers.entrySet();
			Iterator<Entry<String, SQLiteHelper>> iterator = entrySet.iterator();
			while(iterator.hasNext()){
				Entry<String, SQLiteHelper> next = iterator.next();
				SQLiteHelper value = next.getValue();
				ULog.d(TAG, "name:"+next.getKey() + " is locked:"+value.getReadHanlder().isDbLockedByOtherThreads());
			}
			helper = createHelper(bean);
			// Null when createHelper finds no matching configuration.
			db = helper == null ? null : helper.getReadHanlder();
		}
		return db;
	}
	
	@Override
	public SQLiteDatabase getWriteDB(Bean bean) {
		SQLiteDatabase db = null;
		SQLiteHelper helper = getHelper(bean);
		if(helper != null){
			db = helper.getWriteHandler();
		}else{
			ULog.d(TAG, "getWriteDB"+bean.getDataBase().getName());
			Set<Entry<String, SQLiteHelper>> entrySet = helpers.entrySet();
			Iterator<Entry<String, SQLiteHelper>> iterator = entrySet.iterator();
			while(iterator.hasNext()){
				Entry<String, SQLiteHelper> next = iterator.next();
				SQLiteHelper value = next.getValue();
				ULog.d(TAG, "name:"+next.getKey() + " is locked:"+value.getReadHanlder().isDbLockedByOtherThreads());
			}
			helper = createHelper(bean);
			db = helper == null ? null : helper.getWriteHandler();
		}
		return db;
	}
	
	@Override
	public void close(Bean bean) {
		SQLiteHelper helper = getHelper(bean);
		if(helper != null){
			helper.close();
			// Removed after closing so the next request builds a new helper instead of reusing a
			// closed one.
			removeHelper(bean);
		}
	}
	
	@Override
	public void delte(Bean bean) {
		SQLiteHelper helper = getHelper(bean);
		if(helper == null){
			helper = createHelper(bean);
			// createHelper has already registered any helper it made, so this lookup returns it or
			// null.
			helper = getHelper(bean);
		}
		if(helper != null){
			helper.delete();
			removeHelper(bean);
		}
	}
	
	private static String getFileName(String dbName){
		// Text after the last "/", or the whole name when it has none.
		return dbName.substring(dbName.lastIndexOf("/")+1);
	}
	
	@Override
	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}
	
	/**
	 * 关闭所有的数据库连接
	 */
	@Override
	public void closeAll(){
		// Cleared first so a later init reloads the configuration and replaces the map.
		this.inited = false;
		Set<Entry<String, SQLiteHelper>> entrySet = helpers.entrySet();
		Iterator<Entry<String, SQLiteHelper>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			SQLiteHelper helper = iterator.next().getValue();
			helper.close();
		}
		helpers.clear();
	}

	@Override 
	public Bean getBeanConfig(String beanName) {
		Bean bean = null;
		PartBean[] partBeans = configuration.getPartDbBeans();
		for (PartBean bean2 : partBeans) {
			// Matching here ignores case, while createHelper compares names exactly.
			if(bean2.getName().equalsIgnoreCase(beanName)){
				bean = bean2;
				break;
			}
		}
		return bean;
	}
}
