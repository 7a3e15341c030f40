/*
 * Immutable pair of a database file name and its schema version. SimpleSQLDataBaseManager caches
 * one helper per file name.
 */
package com.u17.core.sql;

/**
 * 一个数据库文件：名字（可带"/"分隔的子目录，最后一段为文件名）和版本
 */
public class DataBase {

	private String name;

	private int version;

	public DataBase(String name, int version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}
}
