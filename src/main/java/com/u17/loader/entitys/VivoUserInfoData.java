/*
 * Holds a single openid string from user info data.
 */
package com.u17.loader.entitys;

public class VivoUserInfoData {
	public String openid;
}
