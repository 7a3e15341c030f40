package com.u17.phone.model;

import java.io.Serializable;

/**
 * 包月折扣（如0.8为八折）
 */
public class VipDiscount implements Serializable {

	private Double discount;


	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

}
