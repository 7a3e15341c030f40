/*
 * Top-level user response holding the user, a session key read from the JSON key "key", a
 * RepeateEntity, and the last-read record from "user_last_read". It has only getters, plus one
 * public field.
 */
package com.u17.models;

import com.google.gson.annotations.SerializedName;

/**
 * 和服务器交互真实的用户实体
 */
public class UserReturnData {
	private UserEntity user;
	@SerializedName("key")
	private String sSesionkey;
	private RepeateEntity repeate;
	@SerializedName("user_last_read")
	public UserLastRead userLastRead;

	public RepeateEntity getRepeate() {
		return repeate;
	}

	public String getSesionkey() {
		return sSesionkey;
	}

	public UserEntity getUser() {
		return user;
	}
}
