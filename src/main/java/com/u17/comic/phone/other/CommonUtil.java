/*
 * Static helpers: rounding dp to pixels, an MD5 hex fingerprint of an object's Java-serialized
 * bytes, and an album directory path. The path falls back to app-private storage when external
 * storage is not mounted.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.os.Environment;

import com.u17.configs.U17AppCfg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String md5Hex(Object obj) {
		byte[] digest;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			digest = messageDigest.digest(serialize(obj));
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 the digest is empty, and the method returns an empty string.
			digest = new byte[0];
		}
		StringBuilder builder = new StringBuilder(2 * digest.length);
		byte[] bytes = digest;
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// Bytes below 16 get a leading zero so every byte yields two hex characters, e.g. 0x0a
			// becomes "0a". A 16-byte digest gives 32 characters.
			if ((0xff & b) < 16)
				builder.append("0");
			builder.append(Integer.toHexString(0xff & b));
		}
		return builder.toString();
	}

	/**
	 * Writes obj with ObjectOutputStream. On any IOException, including a non-serializable object,
	 * it prints the trace and returns null.
	 */
	public static byte[] serialize(Object obj) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byte[] buf = null;
		try {
			ObjectOutputStream objectStream = new ObjectOutputStream(
					byteStream);
			objectStream.writeObject(obj);
			objectStream.flush();
			buf = byteStream.toByteArray();
			objectStream.close();
			byteStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}

	public static String getAlbumDir() {
		String tempPath;
		if (isExternalStorageMounted())
			tempPath = Environment.getExternalStorageDirectory().getPath()
					+ "/albumSelect";
		else
			tempPath = U17AppCfg.getContext().getFilesDir().getPath();
		// The trailing slash lets callers append a file name directly.
		if (!tempPath.endsWith("/"))
			tempPath += "/";
		return tempPath;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals("mounted");
	}
}
