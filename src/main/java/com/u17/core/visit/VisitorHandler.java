/*
 * A main-thread singleton that takes the visitor from msg.obj and extra values from the message
 * bundle, then calls the visitor's listener.
 */
package com.u17.core.visit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程把访问器发出的消息交给它的界面回调：800完成，801进度，802出错。已取消的访问器不再回调。
 */
public class VisitorHandler extends Handler {

	private static VisitorHandler instance = null;

	private VisitorHandler() {
		// Bound to the main looper, so handleMessage runs on the main thread whichever thread sent
		// the message.
		super(Looper.getMainLooper());
	}

	public static synchronized VisitorHandler getInstance() {
		if (instance == null) {
			instance = new VisitorHandler();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof BaseVisitor)) {
			return;
		}
		BaseVisitor visitor = (BaseVisitor) msg.obj;
		Visitor.SimpleVisitorListener listener = visitor.getVisitorListener();
		// Checked at delivery time, so a message queued before a cancel is dropped.
		if (listener == null || visitor.isCancel()) {
			return;
		}
		Bundle data = msg.getData();
		switch (msg.what) {
			case 800:
				listener.onCompelete(visitor.getTag(), visitor.result);
				break;
			case 801:
				// Progress reaches only NormalVisitorListener implementations; other listeners
				// ignore 801.
				if (listener instanceof Visitor.NormalVisitorListener) {
					((Visitor.NormalVisitorListener) listener).onProgress(visitor.getTag(),
							data.getLong("curByteNum"), data.getLong("totalByteNum"));
				}
				break;
			case 802:
				listener.onError(visitor.getTag(), data.getInt("code"), data.getString("errorMessage"));
				break;
			default:
				break;
		}
	}
}
