/*
 * Wraps the common server response envelope. The payload stays as a raw JsonElement in data or
 * content until a caller decodes it. result is transient, so Gson neither reads nor writes it, and
 * it holds whatever parsed object a caller stores.
 */
package com.u17.phone.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 接口返回的通用结果：code、message，分页接口另有success、page、hasNext，
 * 数据在data或content里；result放解析后的对象。
 */
public class JsonResult {

	private int code;
	private String message;
	private boolean success;
	private int page;
	private boolean hasNext;
	private JsonElement data;
	private JsonElement content;
	private transient Object result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getSuccess() {
		return success;
	}

	public int getPage() {
		return page;
	}

	public boolean getHasNext() {
		return hasNext;
	}

	public JsonElement getData() {
		return data;
	}

	public JsonElement getContent() {
		return content;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * 从content对象中取key对应的值，按type解析；没有时返回null
	 */
	public <T> T readContent(String key, Type type) {
		// Returns null when content is absent or is not a JSON object, and when the key is
		// missing.
		if (content == null || !content.isJsonObject()) {
			return null;
		}
		JsonElement value = content.getAsJsonObject().get(key);
		if (value == null) {
			return null;
		}
		// A new Gson instance is built on every call.
		return new Gson().fromJson(value, type);
	}
}
