package com.u17.loader.imageloader.utils;

import android.util.Log;

import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 不考虑磁盘
	 * 判断目录是否存在，不存在则创建目录
	 *
	 * @param dir 路径
	 * @return 目录已存在或创建成功时返回 true
	 */
	public static boolean ensureDir(String dir) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			return dirFile.mkdirs();
		}
		return true;
	}

	/**
	 * 不考虑磁盘
	 * 首先判断目录是否存在，不存在则创建目录
	 * 然后遍历目录下的所有文件
	 *
	 * @param dir 文件目录
	 * @return 返回目录下所有的文件
	 */
	public static File[] listFiles(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// listFiles returns null when the path is not a readable directory, so callers must handle
		// null.
		return file.listFiles();
	}

	public static File getOrCreateFile(String dir, String file) throws IOException {
		touchFile(dir, file);
		// The File is returned even when touchFile reported false.
		return new File(dir, file);
	}

	/**
	 * 不考虑磁盘
	 * 判断目录是否存在，不存在则创建目录
	 * 然后判断文件是否存在，不存在则创建文件
	 *
	 * @param dir 文件所在目录
	 * @param file 文件名
	 * @return true:目录存在、文件存在
	 * @throws IOException 创建文件失败时
	 */
	public static boolean touchFile(String dir, String file) throws IOException {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			// The mkdirs result is ignored. If it failed, createNewFile below throws IOException.
			dirFile.mkdirs();
		}
		File targetFile = new File(dirFile, file);
		if (!targetFile.exists()) {
			return targetFile.createNewFile();
		}
		return true;
	}

	/**
	 * 不考虑磁盘
	 * 判断目录和文件是否存在，如果存在则删除；
	 * 判断目录下是否还有其他文件，如果没有其他文件，则删除该目录
	 *
	 * @param dir 文件所在的目录
	 * @param file 文件名
	 */
	public static void deleteFile(String dir, String file) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			return;
		}
		File targetFile = new File(dirFile, file);
		if (!targetFile.exists()) {
			return;
		}
		// The directory is removed only when this deletion left it empty.
		if (!targetFile.delete()) {
			return;
		}
		File[] files = dirFile.listFiles();
		if (files != null && files.length == 0) {
			dirFile.delete();
		}
	}

	/**
	 * 不考虑磁盘
	 * 判断目录和文件是否存在，如果存在则递归将目录下的所有文件删除；
	 * 跳过名为 localcomic 或 app 的目录
	 *
	 * @param dir 文件所在的目录
	 */
	public static void deleteRecursively(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			return;
		}
		// The check runs on every recursive call, so directories named localcomic or app are kept
		// with their contents at any depth.
		if (file.getName().equals("localcomic") || file.getName().equals("app")) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			for (File temp : files) {
				if (temp.isFile()) {
					if (temp.exists()) {
						temp.delete();
					}
				} else if (temp.isDirectory()) {
					deleteRecursively(temp.getAbsolutePath());
				}
			}
		}
		// This delete fails silently when a kept subdirectory remains inside.
		file.delete();
	}

	/**
	 * 不考虑磁盘
	 * 文件的目录不存在，则文件也不存在，返回false
	 * 判断文件真的不存在时返回false
	 *
	 * @param dir 文件所在的目录
	 * @param file 文件名
	 * @return 文件存在时返回 true
	 */
	public static boolean fileExists(String dir, String file) {
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			return false;
		}
		File targetFile = new File(dirFile, file);
		if (!targetFile.exists()) {
			return false;
		}
		return true;
	}


	/**
	 * 存储卡不可用，返回null
	 * 判断文件不存在时，返回null
	 * 读取文件，然后解密；如果解密函数ByteCipher不存在，则原样返回
	 *
	 * @param dir 文件所在的目录
	 * @param file 文件名
	 * @param decrypt 解密函数
	 * @return 返回读文件的数据
	 * @throws FileNotFoundException 文件无法打开时
	 */
	public static byte[] readFile(String dir, String file, ByteCipher decrypt)
			throws FileNotFoundException {
		if (!DensityUtils.isStorageAvailable()) {
			return null;
		}
		File targetFile = new File(dir, file);
		if (!targetFile.exists()) {
			return null;
		}
		// The int cast assumes the whole file fits in one array.
		byte[] buffer = new byte[(int) targetFile.length()];
		FileInputStream fis = new FileInputStream(targetFile);
		try {
			// After an IOException the buffer is still returned and decrypted.
			fis.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try{
				fis.close();
			}catch (IOException e){
			}
		}
		if (decrypt != null) {
			// Decryption changes buffer in place.
			decrypt.decrypt2(buffer);
			return buffer;
		}
		return buffer;
	}

	/**
	 * 不考虑磁盘
	 * 不存在，则创建目录和文件
	 * 创建文件，然后加密；如果加密函数ByteCipher不存在，则原样写入
	 * 文件写相应的数据
	 *
	 * @param dir 文件所在的目录
	 * @param file 文件名
	 * @param data 写入文件的数据
	 * @param append 跟加数据，续写，不打算删除重写文件
	 * @param encrypt 加密函数
	 */
	public static void writeFile(String dir, String file, byte[] data,
								 boolean append, ByteCipher encrypt) {
		File targetFile = new File(dir, file);
		if (!targetFile.exists()) {
			try {
				File parent = targetFile.getParentFile();
				if (!parent.exists()) {
					// If the directory cannot be created, nothing is written.
					if (!parent.mkdirs()) {
						return;
					}
				}
				if (!targetFile.createNewFile()) {
					if (debugEnabled) {
						Log.e(logTag,
								"faild create file:"
										+ targetFile.getAbsolutePath());
					}
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] temp = null;
		if (encrypt != null) {
			// temp may be null, in which case data is written unchanged. A non-null temp must be
			// no longer than data.
			temp = encrypt.encrypt2(data);
		}
		if (temp != null) {
			for (int i = 0; i < temp.length; i++) {
				data[i] = temp[i];
			}
		}
		FileOutputStream fos = null;
		try {
			// append true adds to the end. False truncates the file first.
			fos = new FileOutputStream(targetFile, append);
			fos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}

		}
	}

	private static final String logTag = ("b");

	private static final boolean debugEnabled = LogUtils.debugEnabled;
}
