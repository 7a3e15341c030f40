/*
 * A VIP discount rate and the month range it covers. It is Serializable, and only the rate has a
 * setter.
 */
package com.u17.phone.model;

import java.io.Serializable;

/**
 * 包月折扣（如0.8为八折）
 */
public class VipDiscount implements Serializable {

	/**
	 * Boxed, so it may be null.
	 */
	private Double discount;
	/** 适用的月数范围 [min, max) */
	private int min;
	private int max;

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}


	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

}
