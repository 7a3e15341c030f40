/*
 * Static file helpers for the app's storage. Most methods first call
 * ContextUtil.isInternalSDCardExists and throw U17NoSDCardException when it is false; read and the
 * byte-array write skip their work instead, and fileExists and the stream write do no such check.
 * getFiles, create and write make missing directories on demand, so callers may pass paths that do
 * not exist yet. read and write move whole byte arrays and pass them through an optional
 * ByteCipher. The stream-based write copies an InputStream into a file that already exists and
 * deletes that file if the copy does not finish.
 */
package com.u17.core.util;

import com.u17.core.error.U17Exception;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.phone.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
	private static final String TAG = IoUtil.class.getSimpleName();

	private static boolean isDebug = true;

	/**
	 * 创建目录
	 * 
	 * @param dirPath
	 *            目录
	 * @return 创建是否成功
	 */
	public static boolean createDir(String dirPath) throws U17NoSDCardException {
		// The card check comes before any File access, so with no card nothing is created and the
		// caller gets the exception, not false.
		if (!ContextUtil.isInternalSDCardExists()) {
			throw new U17NoSDCardException();
		}

		File fileDir = new File(dirPath);
		// An existing path gives true at once. Otherwise the result is that of mkdirs, which also
		// creates any missing parents.
		return (!fileDir.exists() ? fileDir.mkdirs() : true);
	}

	/**
	 * 返回目录下的文件数组
	 * 
	 * @param dirPath
	 *            目录
	 * @return 文件数组
	 * @throws U17Exception
	 */
	public static File[] getFiles(String dirPath) throws U17Exception,
			U17NoSDCardException {
		if (!ContextUtil.isInternalSDCardExists()) {
			throw new U17NoSDCardException();
		}

		File fileDir = new File(dirPath);

		// Creating the directory first means a fresh path gives an empty array, not null.
		// listFiles still returns null when the path is not a directory or cannot be read.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		return fileDir.listFiles();
	}

	/**
	 * 返回文件，根据完整路径新建文件
	 * 
	 * @param dirPath
	 *            文件路径
	 * @param fileName
	 *            文件名
	 * @return 新建文件对象
	 * @throws IOException
	 * @throws U17NoSDCardException
	 */
	public static File getFile(String dirPath, String fileName)
			throws IOException, U17NoSDCardException {
		// create runs first, so the returned File normally exists on disk. Its boolean result is
		// ignored, though.
		create(dirPath, fileName);
		return new File(dirPath, fileName);
	}

	/**
	 * 创建一个文件，如果文件不存在，则创建，如果存，就不作改变
	 * 
	 * @param dirPath
	 *            文件路径
	 * @param fileName
	 *            文件名
	 * @return 是否创建成功
	 * @throws IOException
	 * @throws U17NoSDCardException
	 */
	public static boolean create(String dirPath, String fileName)
			throws IOException, U17NoSDCardException {
		if (!ContextUtil.isInternalSDCardExists()) {
			throw new U17NoSDCardException();
		}

		File fileDir = new File(dirPath);

		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		File file = new File(fileDir, fileName);

		// An existing file counts as success and is left unchanged. createNewFile returns false if
		// the file appeared between the exists check and the call.
		return (!file.exists() ? file.createNewFile() : true);
	}

	/**
	 * 根据路径删除一个文件，目录为空时一并删除目录
	 * 
	 * @param dirPath
	 *            文件目录
	 * @param fileName
	 *            文件名
	 * @throws U17NoSDCardException
	 */
	public static void delete(String dirPath, String fileName)
			throws U17NoSDCardException {
		if (!ContextUtil.isInternalSDCardExists()) {
			throw new U17NoSDCardException();
		}

		File fileDir = new File(dirPath);

		if (fileDir.exists()) {
			File file = new File(fileDir, fileName);

			if (file.exists()) {
				if (file.delete()) {
					// The directory goes only after the file was actually deleted and no other
					// entries remain. A failed file delete leaves both in place.
					if (fileDir.listFiles().length == 0) {
						// dir为空，删除空目录
						fileDir.delete();
					}
				}
			}
		}
	}

	/**
	 * 以路径方式扫码删除文件夹以及文件夹下所有文件
	 * 
	 * @param dirPath
	 *            文件路径
	 * @throws U17NoSDCardException
	 */
	public static void deleteAll(String dirPath) throws U17NoSDCardException {
		if (!ContextUtil.isInternalSDCardExists()) {
			throw new U17NoSDCardException();
		}
		File fileDir = new File(dirPath);

		// A directory named "localcomic" or "app" is skipped along with everything under it.
		// Because each recursive call repeats this test, such directories are spared at any depth.
		if (fileDir.exists() && !fileDir.getName().equals("localcomic")
				&& !fileDir.getName().equals("app")) {
			File[] files = fileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isFile()) {
						if (file.exists()) {
							file.delete();
						}
					} else if (file.isDirectory()) {
						// Recursion is depth first, so a subdirectory is emptied before the delete
						// of its own directory runs.
						deleteAll(file.getAbsolutePath());
					}
				}
			}

			// File.delete removes only empty directories. This step succeeds only when every child
			// above was removed.
			fileDir.delete();
		}
	}
	
	/**
	 * Works like deleteAll, but the directory itself is kept and top-level subdirectories whose
	 * names end in "data" are skipped. Other subdirectories go through deleteAll, so the "data"
	 * rule does not apply below the first level.
	 */
	public static void deleteAllExcludeDb(String dirPath) throws U17NoSDCardException {
		if (!ContextUtil.isInternalSDCardExists()) {
			throw new U17NoSDCardException();
		}
		File fileDir = new File(dirPath);

		if (fileDir.exists() && !fileDir.getName().equals("localcomic")
				&& !fileDir.getName().equals("app")) {
			File[] files = fileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isFile()) {
						if (file.exists()) {
							file.delete();
						}
					} else if (file.isDirectory() && !file.getName().endsWith("data")) {
						deleteAll(file.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * 以路径方式导入文件是否存在
	 * 
	 * @param dirPath
	 *            文件路径
	 * @param fileName
	 *            文件的名字
	 * @return 是否存在
	 */
	public static boolean fileExists(String dirPath, String fileName) {
		// There is no card check here. A missing directory simply gives false.
		File fileDir = new File(dirPath);
		if (fileDir.exists()) {
			File file = new File(fileDir, fileName);
			return file.exists();
		}
		return false;
	}

	/**
	 * 根据路径去读一个文件，然后进行解码
	 * 
	 * @param dirPath
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @param encrypt
	 *            是否解码
	 * @return
	 * @throws FileNotFoundException
	 */
	public static byte[] read(String dirPath, String fileName, ByteCipher encrypt)
			throws FileNotFoundException {
		// Stays null when there is no card or no such file, so callers must handle a null result
		// rather than an exception.
		byte[] data = null;
		if (ContextUtil.isInternalSDCardExists()) {
			File file = new File(dirPath, fileName);

			if (file.exists()) {
				// The buffer is sized to the whole file, cast from long to int.
				data = new byte[(int) file.length()];
				InputStream is = new FileInputStream(file);

				try {
					// An IOException here is only printed. The buffer is still returned and still
					// goes through decryption below.
					is.read(data);
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException ex) {
						Logger.log(TAG, "file close error when read");
					}
				}

				// decrypt2 gets the same array that is returned. Nothing it returns is used.
				if (data != null && encrypt != null) {
					encrypt.decrypt2(data);
				}
			}
		}

		return data;
	}

	/**
	 * 根据路径把一个字符数组进行存一个数据流
	 * 
	 * @param dirPath
	 *            文件路径
	 * @param fileName
	 *            文件名字
	 * @param bytes
	 *            字符数组
	 * @param append
	 *            是否拼接
	 * @param encrypt
	 *            是否编码
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws U17NoSDCardException
	 */
	public static void write(String dirPath, String fileName, byte[] bytes,
			boolean append, ByteCipher encrypt) throws FileNotFoundException,
			IOException, U17NoSDCardException {
		if (ContextUtil.isInternalSDCardExists()) {
			// A missing file is created first. If create returns false, nothing is written and no
			// error is raised.
			if (fileExists(dirPath, fileName) || create(dirPath, fileName)) {
				File file = new File(dirPath, fileName);

				// append=true adds to the end of the file; false truncates it before writing.
				OutputStream os = new FileOutputStream(file, append);

				byte[] result = null;
				if (encrypt != null) {
					result = encrypt.encrypt2(bytes);
				}

				// When encrypt2 returns null, or no cipher was given, the plain bytes are written.
				os.write(result != null ? result : bytes);

				if (os != null) {
					try {
						os.close();
					} catch (IOException ex) {
					}
				}
			}
		}
	}

	/**
	 * 以文件输入流为写入源写入文件 
	 *
	 * @param is
	 *            文件输入流
	 * @param file
	 *            写入文件
	 */
	public static void write(InputStream is, File file) {
		// The target must already exist, and a null stream is ignored. The input stream is never
		// closed here, so the caller keeps ownership of it.
		if(is == null || !file.exists()) {
			return;
		}

		// The copy runs in 32 KB chunks. Only the l bytes actually read in each pass are written.
		byte[] buf = new byte[32768];  

		FileOutputStream fos = null;  
		boolean copied = false;
		try {  
		    fos = new FileOutputStream(file);  
		    while (true) {  
		        int l = is.read(buf);  
		        if (l == -1) {  
		            break;  
		        }  
		        fos.write(buf, 0, l);  
		    }  
		    // Set only after read returns -1, so any exception leaves it false and triggers the
		    // delete in finally.
		    copied = true;
		} catch (FileNotFoundException nf) {  
		    nf.printStackTrace();  
		} catch (IOException io) {  
		    io.printStackTrace();  
		} finally {  
		    if (fos != null) {  
		        try {  
		            fos.close();
		            // The modified time is updated only when close succeeds.
		            file.setLastModified(System.currentTimeMillis());
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
		    }  
		    // A partial copy is removed, so the caller sees the file missing.
		    if (!copied) {
		        file.delete();
		    }
		}  
	}
}
