package com.u17.core.visit;

/**
 * 旧的界面回调：完成时errorCode为0，出错时调用onError
 */
public abstract class VisitorListener<T> implements Visitor.SimpleVisitorListener<T> {

	public abstract void onVisitFinish(T data, int errorCode, String errorMsg);

	public void onError(int errorCode, String description) {
	}

	@Override
	public void onCompelete(Object tag, T result) {
		onVisitFinish(result, 0, null);
	}

	@Override
	public void onError(Object tag, int errorCode, String message) {
		onError(errorCode, message);
	}
}
