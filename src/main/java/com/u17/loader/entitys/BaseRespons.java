/*
 * Outer envelope of an API reply: a status code, two message strings read from the keys msg and
 * message, and a data block carrying the typed payload.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

/**
 * 接口通用返回结构
 */
public class BaseRespons<T> {
	public int code;
	@SerializedName("msg")
	public String message;
	@SerializedName("message")
	public String messageInfo;
	public BaseResponsData<T> data;

	@Override
	public String toString() {
		return "BaseRespons{\n" +
				"code=" + code +
				"\n, message='" + message + '\'' +
				"\n, data=" + data +
				'}';
	}
}
