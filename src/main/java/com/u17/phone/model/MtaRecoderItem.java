/*
 * Holds one statistics event (comic, user, action, count and a timestamp) and renders it as a
 * JSON-like fragment.
 */
package com.u17.phone.model;

public class MtaRecoderItem {
	private String comicId;// 漫画ID
	private String userId;// 用户id
	private String actionType;// 操作类型
	private long timeStamp;// 当前时间
	private String count;

	public MtaRecoderItem(String comicId, String userId, String actionType,
			long timeStamp, String count) {
		super();
		this.comicId = comicId;
		this.userId = userId;
		this.actionType = actionType;
		this.timeStamp = timeStamp;
		this.count = count;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Values are added without quotes and a trailing comma is appended, for example
		// {"comicid":12,"userid":3,"type":1,"count":2},. timeStamp is not written.
		buffer.append("{")
				.append("\"comicid\":").append(comicId).append(",")
				.append("\"userid\":").append(userId).append(",")
				.append("\"type\":").append(actionType).append(",")
				.append("\"count\":").append(count)
				.append("},");
		return buffer.toString();
	}

}
