/*
 * Mutable configuration for one table: the entity's full class name, a version and the database
 * file that holds the table. SQLiteConfiguration fills it from the XML.
 */
package com.u17.core.sql.bean;

import com.u17.core.sql.DataBase;

/**
 * database.xml里配置的一张表：name是实体类的完整类名，表名取其简单类名；dataBase是表所在的数据库文件
 */
public class Bean {

	private String name;

	/**
	 * Defaults to 1. SQLiteConfiguration overwrites it with the version of the enclosing database
	 * element.
	 */
	private int version = 1;

	private DataBase dataBase;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 表名：类名去掉包名
	 */
	public String getSimpleName() {
		// For example, a.b.Comic gives Comic. A name without a dot gives lastIndexOf -1, so the
		// whole name is returned; a name that was never set throws.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public DataBase getDataBase() {
		return dataBase;
	}

	public void setDataBase(DataBase dataBase) {
		this.dataBase = dataBase;
	}
}
