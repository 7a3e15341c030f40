/*
 * The default methods chain the new callbacks to the old ones. onCompelete(tag, result) calls
 * onVisitFinish(result, 0, null), which calls onCompleted(result). onError(tag, code, message)
 * calls onError(code, message), which calls onErrored(null). The tag is dropped on both paths.
 */
package com.u17.core.visit;

/**
 * 旧的界面回调。实现onVisitFinish/onError（完成时errorCode为0），或onCompleted/onErrored之一即可，
 * 其余方法按下面的默认实现互相转交
 */
public interface VisitorListener<T> extends Visitor.SimpleVisitorListener<T> {

	/**
	 * 默认：errorCode为0时转给onCompleted，否则转给onErrored
	 */
	default void onVisitFinish(T data, int errorCode, String errorMsg) {
		if (errorCode == 0) {
			onCompleted(data);
		} else {
			onErrored(data);
		}
	}

	/**
	 * 默认转给onErrored，没有数据
	 */
	default void onError(int errorCode, String description) {
		onErrored(null);
	}

	default void onCompleted(T data) {
	}

	default void onErrored(T data) {
	}

	@Override
	default void onCompelete(Object tag, T result) {
		onVisitFinish(result, 0, null);
	}

	@Override
	default void onError(Object tag, int errorCode, String message) {
		onError(errorCode, message);
	}
}
