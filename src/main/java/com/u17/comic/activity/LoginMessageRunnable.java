/*
 * Closes the login progress dialog and shows the message as a toast, only when a message is given.
 */
package com.u17.comic.activity;

/**
 * 在界面线程上关闭进度框并提示登录消息
 */
class LoginMessageRunnable implements Runnable {

	private final U17LoginActivity activity;
	private final String message;

	LoginMessageRunnable(U17LoginActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		if (message != null) {
			activity.displayToast(message);
		}
	}
}
