/*
 * Gson model of one page of comments and their total. The list getter replaces a null list with a
 * stored empty one, and the total reads "0" when absent. This lets clear work even when Gson left
 * the list null.
 */
package com.u17.comic.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页评论列表：评论和评论总数（content中的comments、total_comment）
 */
public class CommentTotalEntity {

	@SerializedName("comments")
	private List<CommentEntity> commentEntityList = new ArrayList<CommentEntity>();

	private String total_comment;

	public List<CommentEntity> getCommentEntityList() {
		if (commentEntityList == null) {
			commentEntityList = new ArrayList<CommentEntity>();
		}
		return commentEntityList;
	}

	public String getTotal_comment() {
		return total_comment == null ? "0" : total_comment;
	}

	/** 清空评论 */
	public void clear() {
		getCommentEntityList().clear();
	}
}
