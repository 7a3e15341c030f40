/*
 * Wraps the group_list JSON array as a read-only GroupInfo list, null when absent.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupInfoReturnData {
	@SerializedName("group_list")
	private List<GroupInfo> groupList;

	public List<GroupInfo> getGroupList() {
		return groupList;
	}

}
