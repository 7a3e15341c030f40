/*
 * Performs one read or write of a byte payload through a FileCache chosen by directory path.
 * setReadVisitor or setWriteVisitor must run before onVisitor to fix the operation, file name and
 * cache; a read result goes through the subclass's covert and is stored with setResult.
 */
package com.u17.core.visit;

import com.u17.core.cache.FileCache;
import com.u17.phone.U17Comic;

public abstract class BaseNormalFileVisitor extends BaseVisitor {
	
	private static final String TAG = BaseNormalFileVisitor.class.getSimpleName();

	private static final String OP_READ = "read";
	private static final String OP_WRITE = "write";
	
	private String path;
	private String fileName;
	private String opType;
	private byte[] data;
	private FileCache fileCache;
	
	public BaseNormalFileVisitor() {
		this.path = null;
		this.fileName = null;
		this.opType = null;
		this.data = null;
	}
	/**
	 * 设置为读文件操作
	 * @param path
	 * @param fileName
	 */
	public void setReadVisitor(String path, String fileName) {
		this.opType = OP_READ;
		this.path = path;
		this.fileName = fileName;
		
		this.fileCache = U17Comic.getInstance().getFileCache(path);
	}
	
	public void setWriteVisitor(String path, String fileName, byte[] data) {
		this.opType = OP_WRITE;
		this.path = path;
		this.fileName = fileName;
		this.data = data;
		
		this.fileCache = U17Comic.getInstance().getFileCache(path);
	}
	
	private byte[] read() {
		byte[] b = null;
		try {
			b = (byte[]) fileCache.get(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	private void write() {
		try {
			fileCache.put(fileName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected VisitResult onVisitor() {
		VisitResult vResult = new VisitResult();
		vResult.setCode(-1);
		
		// BaseVisitor starts the tag as a new Object, so this fails only after setTag(null) or
		// after cancel, which clears the tag.
		if(this.getTag() == null) {
			vResult.setMessage("没有设置任务标识");
			return vResult;
		}
		
		if(opType == null) {
			vResult.setMessage("没有设置操作");
			return vResult;
		}
		
		// read and write print and swallow cache exceptions, so the code is still 1 after a
		// failure, and a failed read passes null to covert.
		if(opType.equals(OP_READ)) {
			setResult(covert(read()));
		} else {
			write();
		}
		
		vResult.setCode(1);
		return vResult;
	}
	
	protected abstract Object covert(final byte[] data);
	
}
