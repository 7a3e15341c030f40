/*
 * Writes the downloaded bytes to fileName inside dir, creating the directory if needed, and
 * returns the File. A null body, a directory that can't be created or a write error returns null.
 */
package com.u17.comic.visit;

import android.content.Context;

import com.u17.core.visit.net.BaseNetVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载网络文件，存为 目录/文件名；结果为保存的文件，保存失败时为null
 */
public class NetFileLoadVisitor extends BaseNetVisitor {

	private final String dir;
	private final String fileName;

	public NetFileLoadVisitor(Context context, String dir, String fileName) {
		super(context);
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	protected Object covert(byte[] data) {
		if (data == null) {
			return null;
		}
		File folder = new File(dir);
		// If mkdirs fails there is nowhere to write the file.
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			// An existing file with the same name is overwritten.
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					// Closing in finally releases the stream on the error path too.
					out.close();
				} catch (IOException e) {
					// 已写完，忽略关闭失败
				}
			}
		}
	}
}
