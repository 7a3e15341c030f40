/*
 * Vote data holder. Gson fills totalTicket from "total_ticket" and commentItemRD from
 * "newComment"; the other fields bind under their own names.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class VoteTicketData {
    public String name;
    public String rank;//排名
    public String month_ticket;
	public int ticketNum; //用户赠送的月票数目
	public int voteNum;  //用户赠送的推荐票数目
	public int voteLogNum; //投票次数
	public int allowCast; //允许使用月票
	@SerializedName("total_ticket")
	public int totalTicket;

    @SerializedName("newComment")
    public CommentItemRD commentItemRD;
}
