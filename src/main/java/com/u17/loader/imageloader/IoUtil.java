/*
 * File helpers for the image cache on external storage: creating directories and files, listing,
 * deleting recursively, and reading or writing whole files with an optional ByteCipher. Most
 * methods first check ContextUtil.isSdCardAvailable. When no card is available, listFiles,
 * createFileIfAbsent and the delete methods throw U17NoSDCardException, while createDirectory,
 * readFileBytes and writeFileBytes return false, null or nothing. writeFileBytes calls fileExists
 * and createFileIfAbsent before opening its file. readFileBytes applies the cipher's decrypt2 and
 * writeFileBytes its encrypt2.
 */
package com.u17.loader.imageloader;

import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.utils.ContextUtil;
import com.u17.utils.ULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {

	private static final String TAG = IoUtil.class.getSimpleName(); 
	private static boolean enabled = true;
	
	/**
	 * 递归地创建路径
	 * 
	 * @param parent
	 * @return true: 路径存在或创建成功
	 */
	public static boolean createDirectory(String parent) throws U17NoSDCardException{
		if( !ContextUtil.isSdCardAvailable() ){
			return false;
		}
		File dir = new File(parent);
		if( !dir.exists() ){
			// Returns the mkdirs result, so false means the directory could not be made; a missing
			// card also gives false rather than the declared exception.
			return dir.mkdirs();
		} 
		return true;
	}
	
	/**
	 * 列出当前路径下所有文件
	 * 
	 * @param parent
	 * @return
	 * @throws U17NoSDCardException 
	 */
	public static File[] listFiles(String parent) throws U17NoSDCardException{
		if( !ContextUtil.isSdCardAvailable() ){
			throw new U17NoSDCardException();
		}
		File dir = new File(parent); 
    	if(!dir.exists()){
    		// A missing directory is created first, and the result is whatever File.listFiles
    		// gives, which is null when the path is not a directory.
    		dir.mkdirs();
    	}
    	return dir.listFiles();
	}
	
	public static File getOrCreateFile(String path,String fileName) throws IOException, U17NoSDCardException{
		// The creation result is ignored; the File is returned whether or not creation succeeded.
		IoUtil.createFileIfAbsent(path, fileName);
		return new File(path, fileName);
	}
	
	/**
	 * 创建文件, 目录不存在时先创建目录
	 * @param path
	 * @param fileName
	 * @return
	 * @throws IOException 
	 * @throws U17NoSDCardException 
	 */
	public static boolean createFileIfAbsent(String path,String fileName) throws IOException, U17NoSDCardException{
		if( !ContextUtil.isSdCardAvailable() ){
			throw new U17NoSDCardException();
		}
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if( !file.exists() ){
			// Returns createNewFile's result, and an existing file counts as success; the mkdirs
			// result above is ignored, so a directory that could not be made shows up here as an
			// IOException.
			return file.createNewFile();
		}
		return true;
	}

	/**
	 * 递归删除path下所有文件
	 * 
	 * @param path
	 */
	public static void deleteDirectory(String path) throws U17NoSDCardException{
		if( !ContextUtil.isSdCardAvailable() ){
			throw new U17NoSDCardException();
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// Directories named localcomic or app are kept at any depth of the recursion; File.delete
		// fails on a non-empty directory, so their parents stay as well.
		if (file.getName().equals("localcomic")
				|| file.getName().equals("app")) {
			return;
		}
		File files[] = file.listFiles();
		int len = 0;
		if (files != null && (len = files.length) > 0) {
			for (File f : files) {
				if (f.isFile()) {
					if (f.exists()) {
						f.delete();
					}
				} else if (f.isDirectory()) {
					// Subdirectories are emptied depth-first before this level's own delete.
					deleteDirectory(f.getAbsolutePath());
				}
			}
		}
		file.delete();
	}

	/**
	 * 删除一个文件，并且检查如果是空目录则删除
	 * @param pathname
	 * @param fileName
	 */
	public static void deleteFile(String pathname, String fileName) throws U17NoSDCardException{
		if( !ContextUtil.isSdCardAvailable() ){
			throw new U17NoSDCardException();
		}
		File dir = new File(pathname);
		if( !dir.exists() ){
			return;
		}
		File file = new File(dir, fileName);
		// The directory is removed too, but only when this delete succeeded and the directory is
		// now empty.
		if( file.exists() && file.delete() ){
			//判断dir目录下的文件数量
			File[] files = dir.listFiles();
			if( files != null && files.length == 0 ){
				dir.delete();
			}
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param pathName
	 * @param fileName
	 * @return
	 */
	public static boolean fileExists(String pathName, String fileName) {
		File dir = new File(pathName);
		// Unlike the other helpers, this one does not check the SD card.
		if( !dir.exists() )
			return false;
		return new File(dir, fileName).exists();
	}

	public static byte[] readFileBytes(String pathname, String fileName, ByteCipher encrypt) throws FileNotFoundException {
		byte[] content = null;
		if( !ContextUtil.isSdCardAvailable() ) {
			return null;
		}
		File file = new File(pathname, fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		// Sized to the whole file and filled by one read; an IOException during that read still
		// returns the buffer, with unread bytes left at zero.
		content = new byte[(int) file.length()];
		// Opened outside the try, so a FileNotFoundException reaches the caller.
		fis = new FileInputStream(file);
		try {
			fis.read(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					ULog.error(TAG, "file close error when read");
				}
			}
		}
		if (content != null && encrypt != null)
			encrypt.decrypt2(content);
		return content;
	}
	
	public static void writeFileBytes(String pathname, String fileName, byte[] content, boolean append, ByteCipher encrypt) throws IOException, U17NoSDCardException {
		if (!ContextUtil.isSdCardAvailable()) { 
			return;
		}
		if( !fileExists(pathname, fileName) ){
			if( !createFileIfAbsent(pathname, fileName) ){// 创建文件
				return;
			}
		}
		File file = new File(pathname, fileName);
		OutputStream os = null;
		// With append the new bytes follow the existing ones; otherwise the file is truncated
		// first.
		os = new FileOutputStream(file, append);
		byte[] encrypteContent = null; 
		if (encrypt != null) {
			// If encrypt2 returns null, the plain content is written instead.
			encrypteContent = encrypt.encrypt2(content);
		}
		os.write(encrypteContent != null ? encrypteContent : content);
		if( os != null ){
			try {
				os.close();
			} catch (IOException e) { }
		}
	}
	
	public static void copyStreamToFile(InputStream is, File destFile){
		// destFile must already exist, or nothing is copied; the input stream is never closed
		// here.
		if( is == null || !destFile.exists() ){
			return;
		}
		FileOutputStream fos = null;
		boolean copied = false;
        byte[] buffer = new byte[32*1024];
        try {
        	int len;
			fos = new FileOutputStream(destFile);
			while ((len = is.read(buffer)) != -1) {  
			    fos.write(buffer,0,len);  
			} 
			copied = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Runs even when the copy fails, just before a failed destination is deleted.
			destFile.setLastModified(System.currentTimeMillis());
			if( fos != null ){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A partial copy is removed, so the caller sees the destination file missing.
			if( !copied ){
				destFile.delete();
			}
		}
	}
}
