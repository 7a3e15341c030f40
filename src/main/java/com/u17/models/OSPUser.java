/*
 * Wraps user data as a raw JSON string kept in a public field.
 */
package com.u17.models;

/**
 * 用户实体ospbean
 */
public class OSPUser {
	public String jsonData;
}
