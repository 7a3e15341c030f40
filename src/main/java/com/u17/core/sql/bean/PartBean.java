/*
 * Table configuration split into one database file per value of a dividing field. The file is only
 * known once that value has been set.
 */
package com.u17.core.sql.bean;

import com.u17.core.sql.DataBase;

/**
 * 分表的配置：按divFieldName字段的值分文件，每个值一个数据库文件"表名/值"
 */
public class PartBean extends Bean {

	private String divFieldName;

	private String divFieldValue;

	public String getDivFieldName() {
		return divFieldName;
	}

	public void setDivFieldName(String divFieldName) {
		this.divFieldName = divFieldName;
	}

	public String getDivFieldValue() {
		return divFieldValue;
	}

	public void setDivFieldValue(String divFieldValue) {
		this.divFieldValue = divFieldValue;
	}

	/**
	 * 分表值未设置时没有对应的数据库文件
	 */
	@Override
	public DataBase getDataBase() {
		if (divFieldValue == null) {
			return null;
		}
		// Builds a new DataBase on each call, named like Comic/42 for entity a.b.Comic and value
		// 42, carrying this bean's own version.
		return new DataBase(getSimpleName() + "/" + divFieldValue, getVersion());
	}
}
