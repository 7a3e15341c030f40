/*
 * Pairs a key string with an OUser, both held in public fields.
 */
package com.u17.models;

public class OUserReturnData{
	public String key;
	public OUser user;
}
