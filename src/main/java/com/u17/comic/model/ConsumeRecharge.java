/*
 * Read-only holder of one recharge record. It has no setters, and the amount and time are kept as
 * strings.
 */
package com.u17.comic.model;

/**
 * 一条充值记录，字段名同返回的json
 */
public class ConsumeRecharge {

	/** 订单号 */
	private String recordId;
	/** 充值金额 */
	private String rechargeAmount;
	/** 充值成功的时间（秒） */
	private String sucessTime;

	public String getRecordId() {
		return recordId;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public String getSucessTime() {
		return sucessTime;
	}
}
