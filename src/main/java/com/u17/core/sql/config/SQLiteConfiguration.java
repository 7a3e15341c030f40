/*
 * Loads table configuration from the database.xml asset into two arrays: plain tables grouped
 * under database files, and split tables. A lazily created singleton holds both arrays. Until init
 * runs, the getters return empty arrays. SimpleSQLDataBaseManager calls init, then reads
 * getDbBeans to find every table that belongs to one file.
 */
package com.u17.core.sql.config;

import android.content.Context;
import android.util.Xml;

import com.u17.core.ULog;
import com.u17.core.sql.DataBase;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.bean.PartBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取assets/database.xml中的建库建表配置：
 * <pre>
 * &lt;databases&gt;
 *     &lt;database name="文件名" version="1"&gt;
 *         &lt;bean name="实体完整类名"/&gt;
 *     &lt;/database&gt;
 *     &lt;partbean name="实体完整类名" divField="分表字段" version="1"/&gt;
 * &lt;/databases&gt;
 * </pre>
 */
public class SQLiteConfiguration {

	private static final String TAG = SQLiteConfiguration.class.getSimpleName();

	public static final String CONFIG_FILE = "database.xml";

	private static SQLiteConfiguration instance = null;

	/**
	 * Starts empty, so the getters never return null. init replaces the whole array at the end
	 * instead of filling it in place.
	 */
	private Bean[] dbBeans = new Bean[0];

	private PartBean[] partDbBeans = new PartBean[0];

	private SQLiteConfiguration() {
	}

	public static synchronized SQLiteConfiguration getSQLiteConfiguration() {
		if (instance == null) {
			instance = new SQLiteConfiguration();
		}
		return instance;
	}

	/**
	 * 每次调用都重新读取配置；读取失败时没有任何表
	 */
	public synchronized void init(Context context) {
		List<Bean> beans = new ArrayList<Bean>();
		List<PartBean> partBeans = new ArrayList<PartBean>();
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// The current database element; bean tags take their file and version from it. Closing
			// tags are ignored, so a bean that comes after a database element's end still joins
			// that database.
			DataBase dataBase = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("database".equals(tag)) {
					// A missing version attribute means 1. A non-numeric one throws, which stops
					// parsing of the rest of the file.
					dataBase = new DataBase(parser.getAttributeValue(null, "name"), getVersion(parser));
				} else if ("bean".equals(tag) && dataBase != null) {
					Bean bean = new Bean();
					bean.setName(parser.getAttributeValue(null, "name"));
					bean.setVersion(dataBase.getVersion());
					bean.setDataBase(dataBase);
					beans.add(bean);
				} else if ("partbean".equals(tag)) {
					PartBean bean = new PartBean();
					bean.setName(parser.getAttributeValue(null, "name"));
					bean.setDivFieldName(parser.getAttributeValue(null, "divField"));
					// Takes its own version attribute, not that of an enclosing database.
					bean.setVersion(getVersion(parser));
					partBeans.add(bean);
				}
			}
		} catch (Exception e) {
			// Parsing stops at the first error, but the beans collected before it are still
			// published below. A bad entry therefore loses itself and every entry after it.
			ULog.e(TAG, "read " + CONFIG_FILE + " error", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		// Runs after the finally block, whether or not parsing failed.
		dbBeans = beans.toArray(new Bean[beans.size()]);
		partDbBeans = partBeans.toArray(new PartBean[partBeans.size()]);
	}

	private static int getVersion(XmlPullParser parser) {
		String version = parser.getAttributeValue(null, "version");
		// For example, version="3" gives 3, no attribute gives 1, and "x" throws
		// NumberFormatException.
		return version == null ? 1 : Integer.parseInt(version);
	}

	public Bean[] getDbBeans() {
		return dbBeans;
	}

	public PartBean[] getPartDbBeans() {
		return partDbBeans;
	}
}
