/*
 * Puts one in-memory window in front of a RandomAccessFile, aligned to 64 KiB boundaries, so small
 * reads and writes do not each reach the file. The logical pointer (position) moves inside the
 * window, and the real file pointer (rafPosition) moves only when the window is flushed or
 * refilled. seek is the central step: when a target falls outside the window, seek flushes dirty
 * bytes, aligns bufferStart with BUFFER_MASK and refills. Buffered writes reach the file only
 * through flush, sync, close or a seek that moves the window.
 */
package com.u17.downloader.thread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class BufferedRandomAccessFile extends RandomAccessFile {

	/**
	 * Default and minimum buffer length; a larger size passed to the constructor replaces it.
	 */
	public static final int BUFFER_SIZE = 65536;
	static final int BUFFER_SHIFT = 16;
	/**
	 * Masking clears the low 16 bits of a position, e.g. 70000 & BUFFER_MASK = 65536.
	 */
	static final long BUFFER_MASK = -65536L; // aligns buffer start to 64k

	private String path;
	/**
	 * Logical file pointer that callers see; it can run ahead of rafPosition inside the buffer.
	 */
	private long position;

	private long rafPosition; // position of underlying RandomAccessFile
	private byte[] buffer;

	private long bufferStart; // file position of first byte in buffer
	private long bufferEnd; // file position just past the last valid byte in buffer
	private long bufferLimit; // end of the file range the buffer can hold
	private boolean bufferDirty; // true iff buffer has been modified
	/**
	 * Set by every write and cleared only by sync, so sync forces the channel only if data changed
	 * since the last sync.
	 */
	private boolean fileDirty;
	private boolean endReached;

	public BufferedRandomAccessFile(File file, String mode)
			throws IOException {
		this(file, mode, 0);
	}

	public BufferedRandomAccessFile(File file, String mode, int size)
			throws IOException {
		super(file, mode);
		this.path = file.getAbsolutePath();
		init(size);
	}

	public BufferedRandomAccessFile(String path, String mode)
			throws IOException {
		this(path, mode, 0);
	}

	public BufferedRandomAccessFile(String path, String mode, int size)
			throws FileNotFoundException {
		super(path, mode);
		this.path = path;
		init(size);
	}

	private void init(int size) {
		this.bufferDirty = false;
		this.bufferEnd = 0;

		this.position = 0;
		this.bufferStart = 0;

		// A size of zero, or any size up to BUFFER_SIZE, gets a 64 KiB buffer.
		this.buffer = (size > BUFFER_SIZE) ? new byte[size] : new byte[BUFFER_SIZE];
		this.bufferLimit = BUFFER_SIZE;
		this.endReached = false;
		this.rafPosition = 0;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Flushes the buffer, then forces data and metadata to the device through the channel; it does
	 * nothing if there was no write since the last sync.
	 */
	public void sync() throws IOException {
		if (this.fileDirty) {
			flush();
			getChannel().force(true);
			this.fileDirty = false;
		}
	}

	@Override
	public void close() throws IOException {
		// Flushing before super.close is what writes pending buffered bytes to the file.
		flush();
		this.buffer = null;
		super.close();
	}

	public void flush() throws IOException {
		writeBuffer();
	}

	/**
	 * Writes the buffer bytes from bufferStart up to the logical position, seeking the real file
	 * only when its pointer is elsewhere; rafPosition then records where the write left the real
	 * pointer.
	 */
	private void writeBuffer() throws IOException {
		if (this.bufferDirty) {
			if (this.rafPosition != this.bufferStart)
				super.seek(this.bufferStart);
			int len = (int) (this.position - this.bufferStart);
			super.write(this.buffer, 0, len);
			this.rafPosition = this.position;
			this.bufferDirty = false;
		}
	}

	private int fillBuffer() throws IOException {
		int cnt = 0;
		int rem = this.buffer.length;
		// Loops because one read may return fewer bytes than asked; it stops at end of file or
		// when the buffer is full.
		while (rem > 0) {
			int n = super.read(this.buffer, cnt, rem);
			if (n < 0)
				break;
			cnt += n;
			rem -= n;
		}
		if (cnt < 0) {
			this.endReached = (cnt < this.buffer.length);
			if (this.endReached) {
				Arrays.fill(this.buffer, cnt, this.buffer.length, (byte) -1);
			}
		}
		// Advancing rafPosition by the bytes consumed lets later seeks skip a redundant
		// super.seek.
		this.rafPosition += cnt;
		return cnt;
	}

	@Override
	public void seek(long pos) throws IOException {
		// A target outside [bufferStart, bufferEnd) flushes, realigns and refills the window; e.g.
		// with a window of 0..65536, seek(70000) sets bufferStart to 65536 and reads up to
		// buffer.length bytes from there.
		if (pos >= this.bufferEnd || pos < this.bufferStart) {
			writeBuffer();
			this.bufferStart = (pos & BUFFER_MASK);
			this.bufferLimit = (this.bufferStart + this.buffer.length);
			if (this.rafPosition != this.bufferStart) {
				super.seek(this.bufferStart);
				this.rafPosition = this.bufferStart;
			}
			int n = fillBuffer();
			this.bufferEnd = (this.bufferStart + n);
		} else if (pos < this.position) {
			writeBuffer();
		}
		this.position = pos;
	}

	@Override
	public long getFilePointer() {
		return this.position;
	}

	@Override
	public long length() throws IOException {
		// Bytes written into the buffer past the old end are not yet on disk, so the logical
		// pointer can exceed the file's length.
		return Math.max(this.position, super.length());
	}

	@Override
	public int read() throws IOException {
		// When the window is used up, seek(position) refills it; if the refill gives no byte at
		// position, the file has ended.
		if (this.position >= this.bufferEnd) {
			if (this.endReached) {
				return -1;
			}
			seek(this.position);
			if (this.position == this.bufferEnd) {
				return -1;
			}
		}
		byte res = this.buffer[(int) (this.position - this.bufferStart)];
		this.position += 1L;
		// Masking maps the signed byte to 0..255, so -1 means only end of file.
		return res & 0xFF;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (this.position >= this.bufferEnd) {
			if (this.endReached) {
				return -1;
			}
			seek(this.position);
			if (this.position == this.bufferEnd) {
				return -1;
			}
		}
		// Returns at most what remains in the current window, so a caller can get fewer than len
		// bytes before end of file.
		int cnt = Math.min(len,
				(int) (this.bufferEnd - this.position));
		int bufferPosition = (int) (this.position - this.bufferStart);
		System.arraycopy(this.buffer, bufferPosition, b, off, cnt);
		this.position += cnt;
		return cnt;
	}

	@Override
	public void write(int b) throws IOException {
		if (this.position >= this.bufferEnd) {
			// Past the valid bytes, this refills the window at position; if nothing is found
			// there, bufferEnd grows by one so the new byte counts as valid.
			if ((!this.endReached) || (this.bufferEnd >= this.bufferLimit)) {
				seek(this.position);
				if (this.position == this.bufferEnd) {
					this.bufferEnd += 1L;
				}
			} else
				this.bufferEnd += 1L;
		}
		this.buffer[(int) (this.position - this.bufferStart)] = ((byte) b);
		this.position += 1L;
		this.bufferDirty = true;
		this.fileDirty = true;
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Loops because writeIntoBuffer copies only up to the window end; once the window is full,
		// the next pass seeks and so flushes it.
		while (len > 0) {
			int n = writeIntoBuffer(b, off, len);
			off += n;
			len -= n;
			this.bufferDirty = true;
			this.fileDirty = true;
		}
	}

	private int writeIntoBuffer(byte[] b, int off, int len) throws IOException {
		if (this.position >= this.bufferEnd) {
			if ((!this.endReached) || (this.bufferEnd >= this.bufferLimit)) {
				seek(this.position);
				if (this.position == this.bufferEnd) {
					// At end of file, the rest of the window up to bufferLimit becomes writable.
					this.bufferEnd = this.bufferLimit;
				}
			} else
				this.bufferEnd = this.bufferLimit;
		}
		int cnt = Math.min(len,
				(int) (this.bufferEnd - this.position));
		int bufferPosition = (int) (this.position - this.bufferStart);
		System.arraycopy(b, off, this.buffer, bufferPosition, cnt);
		this.position += cnt;
		return cnt;
	}
}
