/*
 * Inner data block of a reply: its own state code and message, the typed payload returnData and a
 * list of ads.
 */
package com.u17.loader.entitys;

import java.util.List;

public class BaseResponsData<T> {
	public int stateCode;
	public String message;
	public T returnData;
	public List<AD> activityData;

	@Override
	public String toString() {
		return "BaseResponsData{" +
				"stateCode=" + stateCode +
				", message='" + message + '\'' +
				", returnData=" + returnData +
				", activityData=" + activityData +
		'}';
	}
}
