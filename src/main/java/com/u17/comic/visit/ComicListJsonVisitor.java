/*
 * Parses a comic list response into ComicListDatas. The list comes from data when that field is a
 * JSON array, otherwise from the list field of content. The total comes from content, or defaults
 * to the list size.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.phone.model.JsonResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 漫画列表接口：结果为ComicListDatas（data或content中的list为漫画数组，page为页号）；
 * 没有数据、解析失败或服务器返回失败时为空列表，没有字节时为null
 */
public class ComicListJsonVisitor extends JsonVisitor {

	public ComicListJsonVisitor(Context context) {
		super(context);
	}

	@Override
	protected Object covert(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			JsonResult result = new Gson().fromJson(new String(data, "UTF-8"), JsonResult.class);
			ComicListDatas datas = new ComicListDatas();
			// Gson returns null for an empty body. That case, and a negative code, give an empty
			// ComicListDatas rather than null.
			if (result == null || result.getCode() < 0) {
				return datas;
			}
			ArrayList<ComicListItem> items;
			JsonElement list = result.getData();
			if (list != null && list.isJsonArray()) {
				items = new Gson().fromJson(list, new TypeToken<ArrayList<ComicListItem>>() {
				}.getType());
			} else {
				items = result.readContent("list", new TypeToken<ArrayList<ComicListItem>>() {
				}.getType());
			}
			datas.setListItems(items);
			datas.setCurPageNo(result.getPage());
			Integer total = result.readContent("total", Integer.class);
			// Falls back to the item count when no total is sent: 20 items with no total gives 20.
			datas.setTotalNum(total == null ? datas.getListItems().size() : total);
			return datas;
		} catch (UnsupportedEncodingException | JsonSyntaxException e) {
			return new ComicListDatas();
		}
	}
}
