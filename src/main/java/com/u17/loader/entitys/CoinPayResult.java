/*
 * Public-field holder for coin, ticket, group, end-time and VIP values, with no logic.
 */
package com.u17.loader.entitys;

public class CoinPayResult {
	public double coin;
	public int ticket;
	public int group_user;
	public long end_time;
	public int vip_type;
	public int vip_level;
}
