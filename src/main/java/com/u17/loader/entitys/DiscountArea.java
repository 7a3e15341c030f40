/*
 * Half-open range [min, max) with a discount and a day count; inArea(2) is true for min 1, max 3.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class DiscountArea {

	public int max;
	public int min;
	public double discount;
	
	@SerializedName("left_day")
	public int leftDay;
	
	public boolean inArea(int value) {
		return value < max && value >= min;
	}

}
