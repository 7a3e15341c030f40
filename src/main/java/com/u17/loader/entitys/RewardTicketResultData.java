/*
 * Read-only holder of vote, reward, rank and monthTicket values and a UserEntity. commentItemRD
 * and totalTicket map from the keys newComment and total_ticket and are public, so callers can
 * also write them directly.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;
import com.u17.models.UserEntity;

public class RewardTicketResultData {
	private int votenum;
	private int rewardnum;
	private String rank;
	private int monthTicket;
	@SerializedName("newComment")
	public CommentItemRD commentItemRD;
	@SerializedName("total_ticket")
	public int totalTicket;

	private UserEntity user;

	public UserEntity getUser() {
		return user;
	}

	public int getVotenum() {
		return votenum;
	}

	public int getRewardnum() {
		return rewardnum;
	}

	public String getRank() {
		return rank;
	}

	public int getMonthTicket() {
		return monthTicket;
	}

	public int getTotalTicket() {
		return totalTicket;
	}
}
