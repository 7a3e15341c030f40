/*
 * Static bridge to a native encoder that takes left and right short sample buffers and fills a
 * byte buffer; initWithDefaults forwards to init with the mode fixed at 7.
 */
package com.u17.phone.record;

public class SimpleLame {

	public static void initWithDefaults(int inSampleRate, int outChannel,
			int outSampleRate, int outBitrate) {
		init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
	}

	public static native void init(int inSampleRate, int outChannel,
			int outSampleRate, int outBitrate, int mode);

	public static native int encode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);

	public static native int flush(byte[] mp3buf);

	public static native void close();
}
