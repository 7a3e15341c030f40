/*
 * Parses shelf API replies into a result object and reads its success flag and message, with
 * fallbacks for missing data.
 */
package com.u17.comic.fragment.favorite;

import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.u17.phone.model.JsonResult;

/**
 * 书架接口返回的结果
 */
final class ShelfJson {

	private ShelfJson() {
	}

	/** 解析失败时为null */
	static JsonResult parse(String data) {
		return JsonUtils.readJsonResult(data);
	}

	static boolean isSuccess(JsonResult result) {
		// A reply counts as success if its success flag is true or its code is 1; for example,
		// code 1 with the flag false still passes.
		return result != null && (result.getSuccess() || result.getCode() == 1);
	}

	static String message(JsonResult result) {
		// A null result or an empty message gives the generic bad-data message instead.
		return result == null || TextUtils.isEmpty(result.getMessage()) ? "网络数据有误" : result.getMessage();
	}
}
