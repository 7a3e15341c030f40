/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters, or returns null if
 * hashing throws.
 */
package com.u17.downloader.utils;

import java.security.MessageDigest;

public class Md5Utils {

	/**
    * 对字符串md5加密(小写+数字)
    *
    * @param inStr 传入要加密的字符串
    * @return  MD5加密后的字符串
    */
	public static String md5(String inStr) {
		MessageDigest md5 = null;
		String returnStr = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] byteArray = inStr.getBytes();
			byte[] md5Bytes = md5.digest(byteArray);
			int length = md5Bytes.length;
			char[] chars = new char[length * 2];
			int k = 0;
			for (byte b : md5Bytes) {
				// Each byte gives two chars, high nibble first: byte 0xAB is -85, and >>> 4 then &
				// 0xf gives 0xA, so 'a'; & 0xf alone gives 0xB, so 'b'.
				chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				chars[k++] = HEX_DIGITS[b & 0xf];
			}
			returnStr = new String(chars);
		} catch (Exception e) {
			returnStr = null;
		}
		return returnStr;
	}

	/** 用来将字节转换成 16 进制表示的字符 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

}
