package com.u17.core.visit;

import android.os.Handler;

public interface Visitor<T> {

	/**
	 * test whether visitor is cancelled
	 * 
	 * @return
	 */
	boolean isCancel();

	/**
	 * cancel visitor
	 */
	void cancel();

	/**
	 * activate visitor
	 */
	VisitResult start();

	/**
	 * whether result need callback
	 * 
	 * @return
	 */
	boolean isNeedCheckUi();

	/**
	 * set visitor unique tag
	 * 
	 * @param tag
	 */
	void setTag(Object tag);

	/**
	 * get visitor unique tag
	 * 
	 * @return
	 */
	Object getTag();

	/**
	 * 
	 * @param handler
	 */
	void setHandler(Handler handler);
	
	/**
	 * set Operation throws Error
	 * 
	 * @param message
	 */

	void error(String message);
	
	/**
	 * whether normal run visitor finished
	 * 
	 * @param isExecute
	 */
	
	void setIsExecuted(boolean isExecute);
	
	/**
	 * check is normal finished run visitor
	 */
	
	boolean isExecuted();
	
	/**
	 * wheteher current visitor is asyn visitor
	 * 
	 * @return
	 */
	
	boolean isAsynVisitor();
	

	void setAsynVisitor(boolean isAsyn);
	
	void setVisitorListener(SimpleVisitorListener<T> listener);
	public static interface SimpleVisitorListener<T> {
		void onCompelete(Object tag, T result);

		void onError(Object tag, int errorCode, String message);
	}

	public static interface NormalVisitorListener<T> extends SimpleVisitorListener<T> {

		void onProgress(Object tag, long curByteNum, long totalByteNum);
	}

}
