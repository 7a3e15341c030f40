/*
 * A growable byte array that keeps appended bytes in one backing array and tracks the used length
 * apart from capacity. Callers can copy the bytes out with toByteArray, or use rawBuffer directly
 * and set the valid count with setLength. clear only resets the length, so the array is kept for
 * reuse.
 */
package com.u17.downloader.thread;

public class ByteArrayBuffer {
	private static final String TAG = "b";

	public static int DEFAULT_CAPACITY = 4096 * 64;
	private byte[] buffer;
	private int length;

	public ByteArrayBuffer(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("Buffer capacity may not be negative");
		}
		this.buffer = new byte[capacity];
	}

	private int ensureCapacity(int requiredCapacity) {
		// Grows to at least double the current size, e.g. a 4096-byte buffer that needs 4100
		// becomes 8192; a zero-length buffer jumps straight to the required size.
		int capacity = Math.max(this.buffer.length << 1, requiredCapacity);
		byte[] newBuffer = new byte[capacity];

		System.arraycopy(this.buffer, 0, newBuffer, 0, this.length);
		this.buffer = newBuffer;

		return this.buffer.length;
	}

	public void append(byte[] b, int off, int len) {
		if (b == null) {
			return;
		}
		// The off+len < 0 test catches int overflow; a null array is ignored rather than rejected.
		if ((off < 0) || (off > b.length) || (len < 0)
				|| ((off + len) < 0) || ((off + len) > b.length)) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return;
		}
		int newLen = this.length + len;
		if (newLen > this.buffer.length) {
			ensureCapacity(newLen);
		}
		System.arraycopy(b, off, this.buffer, this.length, len);
		this.length = newLen;
	}

	public void append(int b) {
		int newLen = this.length + 1;
		if (newLen > this.buffer.length) {
			ensureCapacity(newLen);
		}
		this.buffer[this.length] = (byte) b;
		this.length = newLen;
	}

	public void clear() {
		this.length = 0;
	}

	public byte[] toByteArray() {
		byte[] b = new byte[this.length];
		if (this.length > 0) {
			System.arraycopy(this.buffer, 0, b, 0, this.length);
		}
		return b;
	}

	/**
	 * Returns the signed byte value, -128..127, and checks i only against the array bounds, not
	 * against length.
	 */
	public int byteAt(int i) {
		return this.buffer[i];
	}

	public int capacity() {
		return this.buffer.length;
	}

	public int length() {
		return this.length;
	}

	public byte[] rawBuffer() {
		return this.buffer;
	}

	/**
	 * Lets a caller that wrote into rawBuffer declare how many bytes are valid; the upper bound is
	 * capacity, not the current length.
	 */
	public void setLength(int len) {
		if ((len < 0) || (len > this.buffer.length)) {
			throw new IndexOutOfBoundsException();
		}
		this.length = len;
	}

	public boolean isEmpty() {
		return this.length == 0;
	}

	public boolean isFull() {
		return this.length == this.buffer.length;
	}
}
