/*
 * Writes and reads image bytes on disk under path/comicId/key, where the key may be rewritten by
 * the KeyMaker. The way argument picks the encryption used for reading and writing. Reads decode
 * the bytes into a Bitmap with one shared Options object.
 */
package com.u17.comic.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.u17.comic.U17Comic;
import com.u17.core.ULog;
import com.u17.utils.KeyMaker;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;

/**
 * 对文件进行统一管理
 */
public class ImageManager {
	private static final String TAG = ImageManager.class.getSimpleName();
	public String path = null;
	public KeyMaker keyMaker = null;
	public BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * RGB_565 stores two bytes per pixel instead of four and drops alpha; the purgeable and
	 * shareable flags are only honoured on older Android releases.
	 */
	public ImageManager(String path,KeyMaker keyMaker)	{
		this.path = path;
		this.keyMaker = keyMaker;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
	}
	
	/**
	 * A null keyMaker uses the key unchanged as the file name.
	 */
	public String getRealKey(String key)	{
		if(keyMaker!=null)	{
			return keyMaker.makeKey(key);
		}else	{
			return key;
		}
	}
	
	/**
	 * Existence checks and deletes use a file IO with no encryption set, because they never read
	 * file contents.
	 */
	public boolean isExist(int comicId,String key)	{
		String aim = getRealKey(key);
		String aimpath = path+"/"+comicId;
		NormalFileIO fileIo = new SimpleNormalFileIO();
		return fileIo.isExist(aimpath, aim);
	}
	
	/**
	 * 获取io
	 * @param way 1:预加载 其他：正常读取
	 */
	public NormalFileIO getFileIo(int way)	{
		NormalFileIO fileIo = new SimpleNormalFileIO();
		if(way == 1)	{
			fileIo.setEncrypt(U17Comic.getPreLoadEncrypt());
		}else	{
			fileIo.setEncrypt(U17Comic.getEncrypt());
		}
		return fileIo;
	}
	public Bitmap get(int comicId, String key,int way) {
		String aim = getRealKey(key);
		String aimpath = path+"/"+comicId;
		NormalFileIO fileIo = getFileIo(way);
		byte[] value = fileIo.read(aimpath, aim);
		ULog.d(TAG, "read:"+aimpath+"/"+aim);
		// BitmapFactory returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(value,0,value.length,options);
	}

	public void put(int comicId, String key, byte[] value,int way) {
		String aim = getRealKey(key);
		String aimpath = path+"/"+comicId;
		ULog.d(TAG, "write:"+aimpath+"/"+aim);
		NormalFileIO fileIo = getFileIo(way);
		fileIo.write(aimpath, aim, value, false);
	}

	public void delete(int comicId) {
		String aimpath = path+"/"+comicId;
		NormalFileIO fileIo = new SimpleNormalFileIO();
		fileIo.deleteAll(aimpath);
	}
	
	/**
	 * Removes the whole root folder, which holds the files of every comic.
	 */
	public void deleteAll()	{
		NormalFileIO fileIo = new SimpleNormalFileIO();
		fileIo.deleteAll(path);
	}
}
