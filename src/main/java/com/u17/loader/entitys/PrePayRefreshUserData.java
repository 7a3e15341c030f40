/*
 * Holds the user account values that are refreshed after a prepaid recharge: coin balance, reading
 * tickets, VIP status, level and end time, ticket count, group flag and sign type. The fields are
 * private and are reached through getter and setter pairs whose names keep the fields' snake_case.
 */
package com.u17.loader.entitys;

/**
 * 预付充值刷新数据到U17
 * 
 */
public class PrePayRefreshUserData {
	private int coin;
	private int reading_ticket;
	private String ctcc_mobile;
	private int vip_status;
	private int vip_level;
	/**
	 * This is a long, unlike the other numeric fields, which are ints; the unit is not fixed
	 * anywhere in this class.
	 */
	private long vip_end_time;
	private int ticket;
	private int group_user;
	private int sign_type;
	public int getSign_type() {
		return sign_type;
	}
	public void setSign_type(int sign_type) {
		this.sign_type = sign_type;
	}
	public int getGroup_user() {
		return group_user;
	}
	public void setGroup_user(int group_user) {
		this.group_user = group_user;
	}
	public int getTicket() {
		return ticket;
	}
	public void setTicket(int ticket) {
		this.ticket = ticket;
	}
	public long getVip_end_time() {
		return vip_end_time;
	}
	public void setVip_end_time(long vip_end_time) {
		this.vip_end_time = vip_end_time;
	}
	public int getVip_level() {
		return vip_level;
	}
	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}
	public int getVip_status() {
		return vip_status;
	}
	public void setVip_status(int vip_status) {
		this.vip_status = vip_status;
	}
	public String getCtcc_mobile() {
		return ctcc_mobile;
	}
	public void setCtcc_mobile(String ctcc_mobile) {
		this.ctcc_mobile = ctcc_mobile;
	}
	public int getCoin() {
		return coin;
	}
	/**
	 * reading_ticket has this getter but no setter, so no method in this class ever assigns it.
	 */
	public int getReadingTicket() {
		return reading_ticket;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
}
