/*
 * Turns legacy server replies into model objects: toJsonArray normalises raw text into a
 * JSONArray, and the parse methods read the result object from its first element with Gson. data()
 * pulls out the result's data element and throws JSONException when it is absent, and the chapter,
 * comic and page-comment parsers map that element into their model types.
 */
package com.u17.comic;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.JsonResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧接口返回的json：结果对象（code、message、data）放在数组的第一项。
 * 访问器返回的文本用toJsonArray转成数组，单个对象也包成只有一项的数组。
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	/** 文本或数组转成数组，解析失败时为空数组 */
	public static JSONArray toJsonArray(Object data) {
		if (data instanceof JSONArray) {
			return (JSONArray) data;
		}
		if (data instanceof String) {
			String text = ((String) data).trim();
			try {
				// Example: "[{...}]" parses directly, "{...}" is wrapped as a one-element array,
				// and any other text, such as a plain word, falls through to an empty array.
				if (text.startsWith("[")) {
					return new JSONArray(text);
				}
				if (text.startsWith("{")) {
					JSONArray array = new JSONArray();
					array.put(new JSONObject(text));
					return array;
				}
			} catch (JSONException e) {
				return new JSONArray();
			}
		}
		return new JSONArray();
	}

	/** 接口返回的json文本转成结果对象；文本为空或不是json时为null */
	public static JsonResult readJsonResult(String data) {
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		try {
			// Gson reports malformed text with RuntimeException subclasses, so catching them gives
			// null instead of a crash.
			return GSON.fromJson(data, JsonResult.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 数组为空或第一项不是对象时code为-1 */
	public static JsonResult parseJsonResult(JSONArray json) {
		// optJSONObject gives null for an empty array or a non-object first item, which leads to
		// the -1 result instead of an exception.
		JSONObject object = json == null ? null : json.optJSONObject(0);
		if (object == null) {
			JsonResult result = new JsonResult();
			result.setCode(-1);
			result.setMessage("数据解析失败");
			return result;
		}
		return GSON.fromJson(object.toString(), JsonResult.class);
	}

	private static JsonElement data(JSONArray json) throws JSONException {
		// getJSONObject throws JSONException on an empty array or a non-object item, so callers
		// see the same exception type as for missing data.
		JSONObject object = json.getJSONObject(0);
		JsonResult result = GSON.fromJson(object.toString(), JsonResult.class);
		if (result.getData() == null) {
			throw new JSONException("没有数据");
		}
		return result.getData();
	}

	public static ChapterDetail parseChapterInfoData(JSONArray json, int chapterId) throws JSONException {
		ChapterDetail detail = GSON.fromJson(data(json), ChapterDetail.class);
		// Overwrites any id parsed from the data with the one the caller requested.
		detail.setChapterId(chapterId);
		return detail;
	}

	public static ComicDetail parseComicInfoData(JSONArray json, int comicId) throws JSONException {
		ComicDetail detail = GSON.fromJson(data(json), ComicDetail.class);
		detail.setComicId(comicId);
		return detail;
	}

	/** 一页图片的吐槽，没有数据时为空列表 */
	public static List<TucaoEntity> parseTucaoList(JSONArray json, int chapterId, int imageId) throws JSONException {
		JsonElement data = data(json);
		// A data value that is not an array, such as an object, gives an empty list instead of a
		// Gson type error.
		if (!data.isJsonArray()) {
			return new ArrayList<TucaoEntity>();
		}
		List<TucaoEntity> list = GSON.fromJson(data, new TypeToken<ArrayList<TucaoEntity>>() {
		}.getType());
		return list == null ? new ArrayList<TucaoEntity>() : list;
	}
}
