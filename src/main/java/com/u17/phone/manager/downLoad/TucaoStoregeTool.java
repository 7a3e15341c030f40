/*
 * Stores TucaoEntity lists as JSON files under the root path given at construction. Each comic
 * gets its own directory and each chapter one file in it, so comic 12, chapter 345 is file "345"
 * in directory root/12. put and get are the write and read halves. delete removes one comic's
 * directory, and deleteAll removes the whole root.
 */
package com.u17.phone.manager.downLoad;

import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.IoUtil;
import com.u17.loader.entitys.TucaoEntity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class TucaoStoregeTool {

	private static final String TAG = TucaoStoregeTool.class.getSimpleName();
	
	// 存储根目录
	private String path = null;
	
	public TucaoStoregeTool(String path){
		this.path = path;
	}

	/**
	 * 是否存在指定目录、名称的文件？
	 * 
	 * @param comicId
	 *            漫画ID
	 * @param chapterId
	 *            章节ID
	 * @return boolean 存在（TRUE）、不存在（FALSE）
	 */
	public boolean isExist(int comicId, int chapterId) {
		return IoUtil.fileExists(path + "/" + comicId , String.valueOf(chapterId));
	}

	/**
	 * 获取文件数据
	 * @param comicId
	 * @param chapterId
	 * @return
	 */
	public List<TucaoEntity> get(int comicId, int chapterId) throws FileNotFoundException, IOException {
		// Read and JSON parse failures are not caught here; they reach the caller.
		byte[] data = IoUtil.read(path + "/" + comicId, String.valueOf(chapterId), null);
		return DataTypeUtils.jsonBytesToList(data);
	}

	/**
	 * 保存数据
	 * @param comicId
	 * @param chapterId
	 * @param data
	 */
	public void put(int comicId, int chapterId, List<TucaoEntity> data) throws FileNotFoundException, IOException {
		// A null or empty list writes nothing, so isExist keeps reporting whatever file was
		// already there.
		if (data != null && data.size() != 0) {
			String dir = path + "/" + comicId ;
			String filename = String.valueOf(chapterId);
			byte[] bytes = DataTypeUtils.listToJsonBytes(data);
			// A missing SD card is only logged. Other I/O errors still propagate through the
			// declared exceptions.
			try {
				IoUtil.write(dir, filename, bytes, false, null);
			} catch (U17NoSDCardException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空指定漫画的章节缓存信息
	 * @param comicId
	 */
	public void delete(int comicId) {
		String dir = path + "/" + comicId ;
		// A missing SD card is only logged, and nothing tells the caller that the directory was
		// left in place.
		try {
			IoUtil.deleteAll(dir);
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有漫画的缓存信息
	 */
	public void deleteAll() {
		try {
			IoUtil.deleteAll(path);
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		}
	}

}
