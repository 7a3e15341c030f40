/*
 * Helpers for raw image data. readStream drains an InputStream into a byte array and always closes
 * the stream. isWebp checks for the RIFF/WEBP container signature. getImageType sorts a comic
 * image URL by how its file name ends.
 */
package com.u17.loader.imageloader;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFormatUtil {

	public static final int TYPE_INVALID = -1;
	public final static int TYPE_THUMB_05 = 0;
	public final static int TYPE_THUMB_50 = 1;
	public final static int TYPE_OTHER = 2;

	/**
	 * convert inputstream to byte array ,taking care of stream close
	 *
	 * @param in
	 *            Inputstream
	 * @return
	 */
	public static byte[] readStream(InputStream in) {
		byte[] content = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			// Reads to the end of the stream; an IOException stops the loop, and the bytes read so
			// far are still returned, never null.
			while ((len = in.read(buffer)) >= 0) {
				baos.write(buffer, 0, len);
				baos.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		content = baos.toByteArray();
		return content;
	}

	public static boolean isWebp(byte[] bytes) {
		// Needs more than 12 bytes: RIFF sits at offsets 0-3 and WEBP at 8-11, with the four-byte
		// RIFF size field between them.
		if (bytes != null
				&& bytes.length > 12
				&& bytes[0] == 82 // R
				&& bytes[1] == 73 // I
				&& bytes[2] == 70 // F
				&& bytes[3] == 70 // F
				&& bytes[8] == 87 // W
				&& bytes[9] == 69 // E
				&& bytes[10] == 66 // B
				&& bytes[11] == 80) { // P
			return true;
		}
		return false;
	}

	/**
	 * 传入漫画图片URL， 返回对应的图片类型，(是否为封面图片 or 缩略图)
	 *
	 * @param imageUrl
	 * @return
	 */
	public static int getImageType(String imageUrl) {
		// Null or empty gives TYPE_INVALID; otherwise only the suffix counts, so .../p_05.jpg
		// gives TYPE_THUMB_05, .../p_50.jpg gives TYPE_THUMB_50, and a .png or any other ending
		// gives TYPE_OTHER.
		if (TextUtils.isEmpty(imageUrl)) {
			return TYPE_INVALID;
		} else if (imageUrl.endsWith("05.jpg")) {
			return TYPE_THUMB_05;
		} else if (imageUrl.endsWith("50.jpg")) {
			return TYPE_THUMB_50;
		} else {
			return TYPE_OTHER;
		}
	}
}
