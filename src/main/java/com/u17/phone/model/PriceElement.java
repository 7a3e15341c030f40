package com.u17.phone.model;

/**
 * 充值面值表
 * 
 * 
 */
public class PriceElement {

	// 消费类型：0--积分,1--代币
	private int nTicketId;

	// 数目
	private int nTicketNum;

	// 费用，单位分
	private int nCost;

	/**
	 * @return the nTicketId
	 */
	public int getTicketId() {
		// Getters drop the n prefix of the fields. nTicketId holds the consumption type given in
		// its field comment, not an identifier.
		return nTicketId;
	}

	/**
	 * @param nTicketId
	 *            the nTicketId to set
	 */
	public void setTicketId(int nTicketId) {
		this.nTicketId = nTicketId;
	}

	/**
	 * @return the nTicketNum
	 */
	public int getTicketNum() {
		return nTicketNum;
	}

	/**
	 * @param nTicketNum
	 *            the nTicketNum to set
	 */
	public void setTicketNum(int nTicketNum) {
		this.nTicketNum = nTicketNum;
	}

	/**
	 * @return the nCost
	 */
	public int getCost() {
		// The cost is in fen, so 100 is one yuan.
		return nCost;
	}

	/**
	 * @param nCost
	 *            the nCost to set
	 */
	public void setCost(int nCost) {
		this.nCost = nCost;
	}

}
