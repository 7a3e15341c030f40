/*
 * Holds the signed-in user's profile, login key, state code, group, level and counts. It is
 * Serializable with a fixed serialVersionUID, so saved instances stay readable as long as the
 * field set stays compatible. isVip is its only logic and depends solely on groupUser.
 */
package com.u17.phone.model;

import java.io.Serializable;

/**
 * 用户信息。groupUser：1为VIP用户，0为普通用户，99为过期用户
 */
public class User implements Serializable {

	/**
	 * Kept fixed so that Java serialization does not derive a new id when the class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * userId, vip_level, coin and ticket are boxed Integers and can be null. Unboxing a null into
	 * an int throws NullPointerException.
	 */
	private Integer userId;
	private String username;
	private String nickname;
	private String face;
	private String site;
	private String loginKey;
	private int stateCode;
	private int groupUser;
	private int level;
	private Integer vip_level;
	private Integer coin;
	private Integer ticket;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public int getGroupUser() {
		return groupUser;
	}

	public void setGroupUser(int groupUser) {
		this.groupUser = groupUser;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Integer getVip_level() {
		return vip_level;
	}

	public void setVip_level(Integer vip_level) {
		this.vip_level = vip_level;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public Integer getTicket() {
		return ticket;
	}

	public void setTicket(Integer ticket) {
		this.ticket = ticket;
	}

	/** 只有groupUser为1（VIP用户）时为true */
	public boolean isVip() {
		// Expired users (99) and ordinary users (0) both return false, as does any value other
		// than 1.
		return groupUser == 1;
	}
}
