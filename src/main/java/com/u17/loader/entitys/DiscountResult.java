/*
 * Discount rules and related reply fields. getDiscount and getLeftDay scan rule in list order and
 * take the first DiscountArea whose range holds the argument.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class DiscountResult {
	
	public List<DiscountArea> rule;
	public int reading_ticket;
	
	public String message;
	
	@SerializedName("disenable_type")
	public List<Integer> payTypeList;
	public boolean isRenew;
	public int amount;
	public List<Integer> recommendations;
	
	/**
	 * With no rule list or no matching range it returns 1. For ranges [0,3)→0.9 and [2,5)→0.8, an
	 * argument of 2 gives 0.9, because the first match wins.
	 */
	public double getDiscount(int payType){
		if (rule != null) {
			Iterator<DiscountArea> iterator = rule.iterator();
			while (iterator.hasNext()) {
				DiscountArea area = iterator.next();
				if (area.inArea(payType))
					return area.discount;
			}
		}
		return 1d;
	}
	
	public int getLeftDay(int payType){
		if (rule != null) {
			Iterator<DiscountArea> iterator = rule.iterator();
			while (iterator.hasNext()) {
				DiscountArea area = iterator.next();
				if (area.inArea(payType))
					return area.leftDay;
			}
		}
		// Returns 0 days when rule is null or no range matches.
		return 0;
	}

}
