/*
 * Abstract base for payloads with a msg, which starts as an empty string.
 */
package com.u17.loader.entitys;

public abstract class BaseReturnData {
	public String msg = "";
}
