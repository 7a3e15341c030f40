/*
 * Contract for objects that turn themselves into a byte array and restore their fields from one.
 */
package com.u17.core.cache;

public interface Cacheable {
	byte[] toByteArray();
	void toFieldValue(byte[] value);
}
