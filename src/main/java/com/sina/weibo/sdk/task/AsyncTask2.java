/*
 * Runs doInBackground through a FutureTask and delivers its result on the main thread. The worker
 * sets its thread's priority before the call; when the future completes, done() wraps the result,
 * or null after failure or cancellation, in a message to the main-looper handler. The handler then
 * calls onPostExecute and marks the task finished. Futures compare by priority, and how the future
 * is submitted is left to the caller.
 */
package com.sina.weibo.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class AsyncTask2<Params, Progress, Result> {

	Params[] params;

	volatile int state = Status.PENDING;

	/**
	 * On Android's scale larger values mean lower priority, so 5 runs below the default 0.
	 */
	int threadPriority = 5;
	
	Handler handler = new Handler(Looper.getMainLooper()) {
    	@Override
    	public final void handleMessage(Message message) {
    		@SuppressWarnings("unchecked")
			AsyncTaskResult<Result> asyncResult = (AsyncTaskResult<Result>) message.obj;
    		// done() sends only what 1, so any other message is ignored.
    		if (message.what == 1) {
        		asyncResult.task.onPostExecute(asyncResult.data[0]);
        		asyncResult.task.state = Status.FINISHED;
        		message.obj = null;
    		}
    	}
    };
    
    final PriorityCallable<Params, Result> worker = new PriorityCallable<Params, Result>() {
        @Override
        public final Result call() {
        	Process.setThreadPriority(threadPriority);
        	return doInBackground();
        }
    };
    
    public final FutureTask<Result> future = new PriorityFuture(worker) {
    	@Override
        protected void done() {
    		Message message;

            try {
            	message = handler.obtainMessage(1, new AsyncTaskResult<Result>(AsyncTask2.this, get()));
            } catch (InterruptedException e) {
                // An interrupted get sends no message, so onPostExecute is skipped and state is
                // not set to FINISHED.
                return;
            } catch (ExecutionException e) {
            	// The cast makes the varargs array hold one null element; a bare null would pass a
            	// null array, and data[0] in handleMessage would throw.
            	message = handler.obtainMessage(1, new AsyncTaskResult<Result>(AsyncTask2.this, (Result) null));
            } catch (CancellationException e) {
            	message = handler.obtainMessage(1, new AsyncTaskResult<Result>(AsyncTask2.this, (Result) null));
            } catch (Throwable t) {
            	message = handler.obtainMessage(1, new AsyncTaskResult<Result>(AsyncTask2.this, (Result) null));
            }
            
            message.sendToTarget();
        }

        @Override
        public int compareTo(Object another) {
            // Orders ascending, so lower priority values sort first.
            return priority - ((PriorityFuture) another).priority;
        }
    };

	protected abstract Result doInBackground();

	protected void onPostExecute(Result result) {
		
	}

    public static final class Status {
    	public static final int
    			PENDING = 1,
    			RUNNING = 2,
    			FINISHED = 3;
		private static final int[] VALUES = new int[] { 
				PENDING,
				RUNNING,
				FINISHED
		};

		public static int[] values() {
			// Returns a copy so callers cannot alter the shared array.
			return VALUES.clone();
		}
    }
    
    private static final class AsyncTaskResult<Data> {

		final AsyncTask2 task;
		final Data[] data;

		@SafeVarargs
        AsyncTaskResult(AsyncTask2 task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static abstract class PriorityCallable<Params, Result> implements Callable<Result> {
        int priority = 10;
        Params[] params;
    }

	private abstract class PriorityFuture extends FutureTask<Result> implements Comparable<Object> {
        int priority;
        
		@SuppressWarnings("unchecked")
		public PriorityFuture(PriorityCallable callable) {
            super(callable);
            this.priority = callable.priority;
        }
    }
}
