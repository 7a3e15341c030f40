/*
 * Runs one file-cache operation per start. A set method records the operation name and uses the
 * key as the tag. onVisitor then dispatches by name to FileCache get, put, update or remove, or to
 * the subclass hook for any other name. Writes, updates and deletes also call notifyDataChanged
 * and leave data null. Every path passes its data through convert and reports completion, and any
 * exception becomes error -1.
 */
package com.u17.core.visit;

import android.content.Context;

import com.u17.core.cache.FileCache;

/**
 * 文件缓存的访问器：tag为缓存的key。setRead/setWrite/setUpdate/setDelete选好操作，
 * 其它操作由子类的onVisitor(op)执行；读出的数据经convert转型后作为结果
 */
public abstract class BaseCacheVisitor<T> extends BaseVisitor<T> {

	protected static String OP_READ = "read";
	protected static String OP_WRITE = "write";
	protected static String OP_UPDATE = "update";
	protected static String OP_DELETE = "delete";

	protected FileCache fileCache;

	/** 当前的操作 */
	protected String opType;

	/** 要写入的数据 */
	protected Object saveData;

	public BaseCacheVisitor(FileCache fileCache) {
		this.fileCache = fileCache;
	}

	/**
	 * The context is not used.
	 */
	public BaseCacheVisitor(FileCache fileCache, Context context) {
		this(fileCache);
	}

	public void setRead(String key) {
		// Each setter overwrites the previous operation; saveData from an earlier write stays set,
		// but only write and update read it.
		opType = OP_READ;
		setTag(key);
	}

	public void setWrite(String key, byte[] data) {
		opType = OP_WRITE;
		saveData = data;
		setTag(key);
	}

	public void setUpdate(String key, byte[] data) {
		opType = OP_UPDATE;
		saveData = data;
		setTag(key);
	}

	public void setDelete(String key) {
		opType = OP_DELETE;
		setTag(key);
	}

	private String getKey() {
		return getTag().toString();
	}

	protected Object read() throws Exception {
		return fileCache.get(getKey());
	}

	protected void write() throws Exception {
		fileCache.put(getKey(), saveData);
	}

	protected void update() throws Exception {
		fileCache.update(getKey(), saveData);
	}

	protected void delete() throws Exception {
		fileCache.remove(getKey());
	}

	protected void notifyDataChanged() {
		fileCache.notifyDataChanged();
	}

	/**
	 * 执行读写以外的操作，返回读出的数据
	 */
	protected abstract Object onVisitor(String op) throws Exception;

	/**
	 * 读出的数据转为结果
	 */
	protected abstract Object convert(Object data);

	@Override
	protected VisitResult onVisitor() {
		// Fails with -1 when no cache, key or operation was set.
		if (fileCache == null || getTag() == null || opType == null) {
			return sendErrorMsg(-1, "缓存参数错误");
		}
		try {
			Object data = null;
			if (OP_READ.equals(opType)) {
				data = read();
			} else if (OP_WRITE.equals(opType)) {
				write();
				notifyDataChanged();
			} else if (OP_UPDATE.equals(opType)) {
				update();
				notifyDataChanged();
			} else if (OP_DELETE.equals(opType)) {
				delete();
				notifyDataChanged();
			} else {
				data = onVisitor(opType);
			}
			// convert gets null after write, update and delete, so it must accept null.
			setResult(convert(data));
			return sendCompleteMsg();
		} catch (Exception e) {
			return sendErrorMsg(-1, "缓存读写失败");
		}
	}
}
