/*
 * Holds the dynamic part of a comic detail: counters, a thread id, the last-read position, the
 * auto-buy flag and the chapter access list. Only getters exist, so the snake_case fields are
 * filled by reflection and exposed under camelCase names.
 */
package com.u17.phone.model;

import java.util.List;

/**
 * 漫画详情的动态部分：点击、月票、吐槽、评论数，上次阅读位置，自动订阅状态与各章节的阅读权限
 */
public class DynamicComicDetail {

	private long total_ticket;
	private long total_click;
	private long total_tucao;
	private int thread_id;
	/**
	 * A string, unlike the other counters, so it must be parsed before any numeric use.
	 */
	private String comment_total;
	private int month_ticket;
	private LastRead last_read;
	private int is_auto_buy;
	/**
	 * Null unless filled, so a missing list must be handled before looping over chapters.
	 */
	private List<AuthorityEntity> authority;

	public long getTotalTicket() {
		return total_ticket;
	}

	public long getTotalClick() {
		return total_click;
	}

	public long getTotalTucao() {
		return total_tucao;
	}

	public int getThreadId() {
		return thread_id;
	}

	public String getTotalComment() {
		return comment_total;
	}

	public int getMonthTicket() {
		return month_ticket;
	}

	public LastRead getLastRead() {
		return last_read;
	}

	/**
	 * Returns is_auto_buy under a different name, so searching for one name will not find the
	 * other.
	 */
	public int getIsautoSubscribe() {
		return is_auto_buy;
	}

	public List<AuthorityEntity> getAuthorityEntities() {
		return authority;
	}
}
