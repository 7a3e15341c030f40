/*
 * Resolves image Uris to file paths and checks the API level. Content Uris are resolved through a
 * MediaStore query of the DATA column. File Uris are resolved by rewriting a legacy /sdcard or
 * /mnt/sdcard prefix onto the external storage directory.
 */
package com.u17.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtil {

	public static final String SDCARD_PATH = "/sdcard";
	public static final String MNT_SDCARD_PATH = "/mnt/sdcard";

	/**
	 * Android 3.0 及以上（inBitmap 复用位图需要）
	 */
	public static boolean hasHoneycomb() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 获取Content Uri 对应的文件绝对路径
	 */
	public static String getPathFromContentUri(Activity activity, Uri uri){
		// Returns "" when the query gives no cursor, no DATA column or no rows. The cursor is
		// closed on every non-null path.
		String filePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if(cursor != null) {
			int index = cursor.getColumnIndex(proj[0]);
			if(index != -1 && cursor.getCount() > 0 && cursor.moveToFirst()) {
				filePath = cursor.getString(index);
			}
			cursor.close();
		}
		return filePath;
	}

	/**
	 * 获取File Uri 对应的文件绝对路径
	 */
	public static String getPathFromFileUri(Uri uri){
		// Returns null, not "", when neither prefix matches. The string is percent-decoded first,
		// so %20 becomes a space before the prefix checks.
		String filePath = null;
		String decodeUri = Uri.decode(uri.toString());
		// "file://" + "/sdcard" + "/"
		String prefix = "file://" + SDCARD_PATH + File.separator;
		// "file://" + "/mnt/sdcard" + "/"
		String mntPrefix = "file://" + MNT_SDCARD_PATH + File.separator;
		if(decodeUri.startsWith(prefix)) {
			// 是sdcard上路径的前缀
			filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + decodeUri.substring(prefix.length());
		}else if(decodeUri.startsWith(mntPrefix)) {
			// 是sdcard上路径的前缀
			filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + decodeUri.substring(mntPrefix.length());
		}
		return filePath;
	}

}
