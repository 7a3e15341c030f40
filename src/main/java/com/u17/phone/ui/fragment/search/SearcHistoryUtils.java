/*
 * Keeps search keywords in the "history" preference as one comma-joined string, newest first, with
 * no duplicate of the newest entry, capped at 200 entries.
 */
package com.u17.phone.ui.fragment.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 名称 ： SearcHistoryUtils
 * 功能 ： 存储历史工具
 */
public class SearcHistoryUtils {
	public  static final String HISTORY = "history";
	public  static final String SPLITE_CHAR = ",";
	private static final int RECORD_HISTORY_ITEM_COUNT = 200;
	public  static void saveHistoryData(Context context,String key){
		// Plain commas inside a keyword become full-width commas so they cannot split the stored
		// string; " a,b " is stored as "a，b".
		String searchComicName = key.trim().replace(SPLITE_CHAR,"，");

		if (TextUtils.isEmpty(searchComicName)) {  // 输入为空,不保存
			return;
		}

		SharedPreferences historyPref = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
		String history = historyPref.getString(HISTORY, "");
		String[] split = history.split(SPLITE_CHAR);   // 存储的所有keyword
		// 判断是否 存储 相同的key
		int length = split.length;
		// Removes an earlier copy of the keyword before it is re-added at the front: "k,x" becomes
		// "x", "x,k,y" becomes "x,y", "x,k" becomes "x".
		for (int i = 0; i < length; i++) {
			String itemStr = split[i];
			if (!TextUtils.isEmpty(searchComicName) && searchComicName.equals(itemStr)) { // 与存储的某条相同
					if (length > 1) {        // 存储多条
						if (i == 0) { // 第一条
							history = history.replaceFirst(Pattern.quote(itemStr +SPLITE_CHAR), "");
						} else if (i > 0){
							if (i == length-1) {
								int lastIndexOf = history.lastIndexOf(SPLITE_CHAR +itemStr );
								if (lastIndexOf != -1) {
									history = history.substring(0,lastIndexOf);
								}
							}else{
								history = history.replace(SPLITE_CHAR + itemStr + SPLITE_CHAR,SPLITE_CHAR);
							}
						}
					} else if (length == 1) {
						history = "";
					}
			     break;
			}
		}

		if (!TextUtils.isEmpty(searchComicName)) {
			// With empty history this gives "k,", whose trailing comma is trimmed below.
			history = searchComicName + SPLITE_CHAR + history;
		}

		String [] history_array = history.split(SPLITE_CHAR);
		// With 201 or more items, cuts the string just before the 201st, keeping the first 200.
		if(history_array.length>RECORD_HISTORY_ITEM_COUNT){
			int first_index = history.lastIndexOf(SPLITE_CHAR + history_array[RECORD_HISTORY_ITEM_COUNT]);
			if(first_index!=-1){
				history = history.substring(0,first_index);
			}
		}

		if(history.endsWith(SPLITE_CHAR)){
			history = history.substring(0,history.length()-1);
		}
		historyPref.edit().putString(HISTORY, history).commit();

	}
}
