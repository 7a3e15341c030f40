/*
 * Read-only holder of one consumption record. It has no setters, and the value and time are kept
 * as strings.
 */
package com.u17.comic.model;

/**
 * 一条妖气币消费记录，字段名同返回的json
 */
public class ConsumeRecords {

	/** 消费的妖气币数，带负号 */
	private String consumeValue;
	/** 消费时间（秒） */
	private String recordTime;
	/** 消费说明 */
	private String consumeMessage;

	public String getConsumeValue() {
		return consumeValue;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public String getConsumeMessage() {
		return consumeMessage;
	}
}
