/*
 * Public-field pair of vote and reward counts, with no logic.
 */
package com.u17.loader.entitys;

public class RewardTicketData {
	public int votenum;
	public int rewardnum;
}
