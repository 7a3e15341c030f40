/*
 * Gson model of one comment: the ReplyEntity fields plus the reply count and the recent replies
 * read from replies. The getters never return null. A missing count reads as "0", and a missing
 * list becomes an empty list that is stored on the entity.
 */
package com.u17.comic.entity;

import com.google.gson.annotations.SerializedName;
import com.u17.phone.model.ReplyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论：作者和内容的字段同回复，另有回复总数和最新的几条回复
 */
public class CommentEntity extends ReplyEntity {

	/** 回复总数 */
	private String item_total_reply;

	/** 最新的几条回复 */
	@SerializedName("replies")
	private List<ReplyEntity> replyEntityList = new ArrayList<ReplyEntity>();

	public String getItem_total_reply() {
		return item_total_reply == null ? "0" : item_total_reply;
	}

	public List<ReplyEntity> getReplyEntityList() {
		if (replyEntityList == null) {
			replyEntityList = new ArrayList<ReplyEntity>();
		}
		return replyEntityList;
	}
}
