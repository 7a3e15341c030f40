/*
 * Holds the openid, access token, unionid and expiry returned for a WeChat login. The getters map
 * the snake-case fields to camel-case names.
 */
package com.u17.phone.model;

/**
 * 用微信授权code换得的登录信息
 */
public class WeiXinLoginInfo {

	private String openid;
	private String access_token;
	private String unionid;
	private long expires_in;

	public String getOpenid() {
		return openid;
	}

	public String getAccessToken() {
		return access_token;
	}

	public String getUnionid() {
		return unionid;
	}

	public long getExpiresIn() {
		return expires_in;
	}
}
