/*
 * Turns download broadcasts into calls on one registered ComicLoadListener. Each action is
 * compared against string resources, and for per-task actions the DownLoadTask serialized under
 * "task" in the extras is passed on. For a completed task it also checks whether the comic is a
 * favorite and, if it is not, starts a comic-detail visitor whose listener holds this receiver.
 * setListener must be called before broadcasts arrive, or they are dropped.
 */
package com.u17.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.read.GetComicDetailVisitor;

/**
 * 漫画下载广播接收者
 */

public class ComicLoadReceiver extends BroadcastReceiver {

	/**
	 * The single callback target; each setListener call replaces it.
	 */
	private ComicLoadListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Checked before the extras are read, so broadcasts that arrive with no listener set are
		// ignored entirely.
		if (listener == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		DownLoadTask task;
		// Actions are compared in order and the first match wins; an action that matches none of
		// the strings does nothing.
		if (action.equals(context.getResources().getString(
				R.string.INTENT_COMPELETE_MSG))) {// 下载完成
			task = (DownLoadTask) bundle
					.getSerializable("task");
			if (task != null) {
				// The listener hears of completion before the favorite check starts the detail
				// visitor.
				listener.onCompelete(task);
				// 如果未收藏 执行收藏
				loadIfNotFavorite(context, task);
			}

		} else if (action.equals(context.getResources().getString(
				R.string.INTENT_ERROR_MSG))) {// 下载出错
			task = (DownLoadTask) bundle
					.getSerializable("task");
			String errorMsg = bundle.getString("msg");
			if (task != null) {
				listener.onError(task, errorMsg);
			}
		} else if (action.equals(context.getResources().getString(
				R.string.INTENT_PAUSE_MSG))) {// 暂停下载
			task = (DownLoadTask) bundle
					.getSerializable("task");
			if (task != null) {
				listener.onPause(task);
			}
		} else if (action.equals(context.getResources().getString(
				R.string.INTENT_PROCESS_MSG))) {// 下载进度
			task = (DownLoadTask) bundle
					.getSerializable("task");
			if (task != null) {
				listener.onProcess(task);
			}
		} else if (action.equals(context.getResources().getString(
				R.string.INTENT_START_MSG))) {// 开始下载
			task = (DownLoadTask) bundle
					.getSerializable("task");
			if (task != null) {
				listener.onStart(task);
			}

		} else if (action.equals(context.getResources().getString(
				R.string.INTENT_PAUSEALL_MSG))) {// 任务全部暂停
			// Bulk actions carry no task, so no extras are read.
			listener.onPauseAll();
		}else if (action.equals(context.getResources().getString(
				R.string.INTENT_STARTALL_MSG))) {// 任务全部开始
			listener.onStartAll();
		}else if (action.equals(context.getResources().getString(
				R.string.INTENT_LOADSTATE_MSG))) {// 下载状态改变
			listener.onLoadStateChanged();
		}else if (action.equals(context.getResources().getString(
				R.string.INTENT_BEAN_LOADED_MSG))) {// 实体加载完毕
			// Unlike the other task branches, this one forwards the task without a null check, so
			// onBeanLoadSuccess can receive null.
			task = (DownLoadTask) bundle
					.getSerializable("task");
			listener.onBeanLoadSuccess(task);
		}
	}

	/**
	 * 如果未收藏 执行收藏
	 * @param context
	 * @param task
	 */
	private void loadIfNotFavorite(Context context, DownLoadTask task) {
        // A null result or a code of 0 or less is treated as a failed lookup, and nothing more is
        // done.
        VisitResult result = U17Comic.getInstance().getFavoriteManager().isCurrentComicFavoriteItem(task.getComicId());
        if(null == result || result.getCode() <= 0)
        {
            return ;
        }

        // When the code is positive, the result is expected to be a Boolean and is unboxed.
        boolean isFavorite = (Boolean)result.getResult();
        if(!isFavorite)
        {
            // The visitor is started through the strategy from getDsStrategy, and its outcome goes
            // to a ComicDiveListener built with this receiver.
            GetComicDetailVisitor visitor = new GetComicDetailVisitor(context, -1L, task.getComicId(), false);
            visitor.setVisitorListener(new ComicDiveListener(this));
            U17Comic.getInstance().getDsStrategy().startVisitor(visitor);
        }
    }


	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(ComicLoadListener listener) {
		// Can be called with null, which makes onReceive drop later broadcasts again.
		this.listener = listener;
	}

	/**
	 * 漫画下载监听器
	 */
	public static interface ComicLoadListener {
		/**
		 * 下载章节完成
		 */
		public void onCompelete(DownLoadTask task);

		/**
		 * 下载章节出错
		 */
		public void onError(DownLoadTask task, String errorMsg);

		/**
		 * 停止下载
		 */
		public void onPause(DownLoadTask task);

		/**
		 * 下载进度改变
		 */
		public void onProcess(DownLoadTask task);

		/**
		 * 开始下载
		 */
		public void onStart(DownLoadTask task);
		
		/**
		 * 全部停止 
		 */
		public void onPauseAll();

		/**
		 * 实体加载完毕
		 * @param task
		 */
		void onBeanLoadSuccess(DownLoadTask task);
		
		/**
		 * 全部开始
		 */
		public void onStartAll();
		
		
		/**
		 * 下载状态改变
		 */
		public void onLoadStateChanged();
		
	}

}
