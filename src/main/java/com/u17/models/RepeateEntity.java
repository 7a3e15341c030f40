/*
 * Plain user record held by UserReturnData as its repeate field. It has one setter and one getter
 * per field and no other logic. Its types differ from OUser for the same names: ticket is a String
 * here but an int there, and bound_email and nickname_edit are ints here but Strings there. Any
 * code copying between the two must convert these values.
 */
package com.u17.models;

/**
 * 是否重复
 */
public class RepeateEntity {
	private String nickname; // 昵称
	private String user_id; // id
	private String username; // 账号
	/**
	 * site has no field of the same name in OUser.
	 */
	private String site; // 站点
	private String other_user_id; // 其他用户id
	private String group_user; // user
	private String face; // 头像
	/**
	 * ticket and coin are kept as text, so callers must parse them before doing arithmetic.
	 */
	private String ticket; // 漫画券
	private String coin; // 漫币
	private int level; // 等级
	/**
	 * vip_level is the numeric level, and vip_type beside it is a string.
	 */
	private int vip_level; // vip数字等级
	private String vip_type; // vip字符等级
	private int bound_email; // 绑定邮箱
	private int nickname_edit; // 是否有改昵称的权限
	private int year_pay; // 是否为年费会员

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setOther_user_id(String other_user_id) {
		this.other_user_id = other_user_id;
	}

	public void setGroup_user(String group_user) {
		this.group_user = group_user;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public void setBound_email(int bound_email) {
		this.bound_email = bound_email;
	}

	public void setNickname_edit(int nickname_edit) {
		this.nickname_edit = nickname_edit;
	}

	public void setYear_pay(int year_pay) {
		this.year_pay = year_pay;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getSite() {
		return site;
	}

	public String getOther_user_id() {
		return other_user_id;
	}

	public String getGroup_user() {
		return group_user;
	}

	public String getFace() {
		return face;
	}

	public String getTicket() {
		return ticket;
	}

	public String getCoin() {
		return coin;
	}

	public int getLevel() {
		return level;
	}

	public int getVip_level() {
		return vip_level;
	}

	public String getVip_type() {
		return vip_type;
	}

	public int getBound_email() {
		return bound_email;
	}

	public int getNickname_edit() {
		return nickname_edit;
	}

	public int getYear_pay() {
		return year_pay;
	}

}
