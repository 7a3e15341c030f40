/*
 * Refreshes one list row when a content change fires. The View is held only through a
 * WeakReference, so the observer does not keep a recycled or discarded row alive. The row is
 * redrawn only if the view still exists, its tag still equals the task given at construction, and
 * the subclass reports it visible.
 */
package com.u17.phone.manager.downLoad;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 用来提供下载管理断点下载刷新的
 *
 */
public abstract class DownloadViewObserver extends ContentObserver {

	private WeakReference<View> ref;
	private Object task;

	public DownloadViewObserver(Handler handler, View view,Object task) {
		super(handler);
		ref = new WeakReference<>(view);
		this.task = task;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		View view = ref.get();
		Object viewTask = null;
		if (view != null) {
			viewTask = view.getTag();
		}
		// 只有视图仍绑定着同一任务且可见时才刷新
		if (viewTask != null ) {
			if (viewTask.equals(task)) {
				if (isViewVisiable()) {
					bindDataToView(viewTask, view);
				}
			}
		}
	}

	public abstract boolean isViewVisiable();

	public abstract void bindDataToView(Object task, View view);

}
