/*
 * Gives cacheable models a byte-array form. Subclasses implement writer and reader over the same
 * field order; toByteArray drives writer, and toFieldValue drives reader. The two must agree
 * exactly, because the bytes carry no field names or version, and a mismatch shifts every later
 * field.
 */
package com.u17.phone.model;

import com.u17.core.cache.Cacheable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 可缓存对象的基类：子类用writer/reader按同一顺序写读字段，
 * toByteArray/toFieldValue把它们变成字节数组或从字节数组读回。读失败时isReadError为true。
 */
public abstract class BaseCacheable implements Cacheable {

	/**
	 * Reset at the start of each toFieldValue call, so it reflects only the latest read.
	 */
	private boolean readError;

	public abstract void writer(DataOutputStream dos) throws IOException;

	public abstract void reader(DataInputStream dis) throws IOException;

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			writer(dos);
			dos.flush();
		} catch (IOException e) {
			// Any IOException yields null instead of partial bytes. This includes writeUTF's
			// UTFDataFormatException for a string longer than 65535 encoded bytes.
			return null;
		}
		return bos.toByteArray();
	}

	@Override
	public void toFieldValue(byte[] value) {
		readError = false;
		// Null input counts as a failed read and leaves every field unchanged.
		if (value == null) {
			readError = true;
			return;
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(value));
		try {
			// When this fails partway, the fields read before the failure keep their new values
			// and the rest keep their old ones.
			reader(dis);
		} catch (IOException e) {
			readError = true;
		}
	}

	public boolean isReadError() {
		return readError;
	}

	/** writeUTF不接受null，null按空串写 */
	protected static void writeString(DataOutputStream dos, String value) throws IOException {
		// After a round trip a null string comes back as "", so readers never see null for these
		// fields.
		dos.writeUTF(value == null ? "" : value);
	}
}
