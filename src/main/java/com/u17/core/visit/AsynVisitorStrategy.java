/*
 * Runs visitors on a fixed pool of worker threads with a shared waiting queue, or hands them
 * straight to start() when the pool size is unbounded. startVisitor gives a visitor to the first
 * worker whose slot is empty and wakes it, or else queues it. taskComplete, called with a worker's
 * id, moves the next queued visitor into that worker's slot. Lookups by tag check the queue first
 * and then the worker slots, while clear and destroy cancel the running visitors and drop the
 * queued ones.
 */
package com.u17.core.visit;

import com.u17.core.ULog;

import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class AsynVisitorStrategy implements VisitStrategy {
	
	static final String TAG = AsynVisitorStrategy.class.getSimpleName();
	
	static boolean debug = ULog.isDebugAsynVisitorStrategy;
	
	/**
	 * Null or Integer.MAX_VALUE means no pool: startVisitor calls the visitor's start() itself.
	 */
	private Integer threadCount = null;

	private Queue<Visitor> waitingQueue =new LinkedBlockingQueue<Visitor>();
	
	/**
	 * Keyed by worker id, 0 to threadCount-1, which is the id taskComplete receives.
	 */
	private ConcurrentHashMap<Integer, WorkerThread> threads =new ConcurrentHashMap<Integer, WorkerThread>();
	
	String name;
	
	boolean destroyed=false;
	
	private int priority = 2;
	
	public AsynVisitorStrategy(Integer threadCount,String name,int priority) {
		this.threadCount = threadCount;
		this.name=name;
		// Counts of zero or below are raised to one worker: for example, 0 or -3 gives a single
		// thread with id 0.
		if (this.threadCount!=null && this.threadCount<=0) {
			this.threadCount = 1;
		}
		
		if (this.threadCount == null || this.threadCount.equals(Integer.MAX_VALUE)) {
			return;
		}
		for (int i = 0; i < this.threadCount; i++) {
			WorkerThread newThread = new WorkerThread(this, i);
            threads.put(i, newThread);
            newThread.start();
		}
		
    }
	
	
	@Override
    public boolean isDestroy() {
	    return destroyed;
    }


	@Override
	public VisitResult startVisitor(Visitor visitor) {
		if (visitor instanceof BaseVisitor) {
			((BaseVisitor) visitor).prepare();
		}
		
		if (threadCount == null || threadCount.equals(Integer.MAX_VALUE)) {
			visitor.start();
			return null;
		}
		
		// 检查有没有空闲的，有的话放入执行,没有放入waitingQueue不做操作
		for (Iterator<Map.Entry<Integer, WorkerThread>> iterator = threads.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, WorkerThread> entry = iterator.next();
			WorkerThread value = entry.getValue();
			Visitor iCrawlerTask = value.getVisitor();
			if (iCrawlerTask == null) {
				value.setVisitor(visitor);
				if (debug) {
					ULog.record(TAG+"--startVisitor","任务:"+visitor.getClass().getSimpleName()+"找到了空闲的进程，即将被执行");
				}
				// notify must be called while holding the worker's monitor, or Java throws
				// IllegalMonitorStateException.
				synchronized (value) {
				    value.notify();
                }
				return null;
			}
		}
		
		if (debug) {
			ULog.record(TAG+"--startVisitor","任务:"+visitor.getClass().getSimpleName()+"被加入到了等候线程");
		}
		// Every worker is busy, so the visitor waits until some worker's taskComplete polls it.
		waitingQueue.add(visitor);
		
		return null;
	}


	@Override
	public void clear() {
		if (debug) {
			ULog.record(TAG+"clear","clear被执行了");
		}
		waitingQueue.clear();
		for (Iterator<Map.Entry<Integer, WorkerThread>> iterator = threads.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, WorkerThread> entry = iterator.next();
			WorkerThread value = entry.getValue();
			Visitor visitor = value.getVisitor();
			if (visitor != null) {
				visitor.cancel();
			}
		}
		
	}


	@Override
	public void destroy() {
		// Clearing first cancels the running visitors. Setting destroyed then stops taskComplete
		// from handing out more work, and notify wakes any thread waiting on a worker's monitor.
		clear();
		destroyed=true;
		for (Iterator<Map.Entry<Integer, WorkerThread>> iterator = threads.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Integer, WorkerThread> entry = iterator.next();
			WorkerThread value = entry.getValue();
			synchronized (value) {
				value.notify();
            }
		}
		
	}


	/**
	 * Synchronized so that finishing workers take queued visitors one at a time. An empty queue
	 * leaves the worker's slot as it is, and any exception is discarded.
	 */
	final synchronized  void taskComplete(int id) {
		try {
			if(destroyed) {
				return;
			}
			
			Visitor task=waitingQueue.poll();
			if(debug) {
				ULog.record(TAG+"--taskComplete","任务:"+task.getTag().toString()+task.getClass().getSimpleName()+"被取出了等候线程池即将执行");
			}
			if (task!=null) {
				WorkerThread workerThread = threads.get(id);
				if (workerThread != null) {
					workerThread.setVisitor(task);
				}
			}
		} catch (Exception e) {
		} 
		
	}


	@Override
    public void stopVisitor(Object tag) {
	    Visitor find = null;
	    for (Iterator<Visitor> iterator = waitingQueue.iterator(); iterator.hasNext();) {
	        Visitor next = iterator.next();
	        // A null tag never matches, since entries with a null tag are skipped and equals(null)
	        // returns false.
	        if (next.getTag()!=null && next.getTag().equals(tag)) {
	        	find = next;
	        	break;
            }
        }
	    // Only the first match is cancelled: a queued match is removed and cancelled; if none is
	    // queued, the first running match found in a worker slot is cancelled.
	    if (find == null) {
	    	for (Iterator<Map.Entry<Integer, WorkerThread>> iterator = threads.entrySet().iterator(); iterator.hasNext();) {
	    		Map.Entry<Integer, WorkerThread> entry = iterator.next();
	    		WorkerThread value = entry.getValue();
	    		Visitor visitor = value.getVisitor();
	    		if (visitor != null) {
	    			if (visitor.getTag()!=null && visitor.getTag().equals(tag)) {
	    				visitor.cancel();
	    				break;
	    			}
	    		}
	    	}
	    } else {
	    	waitingQueue.remove(find);
	    	find.cancel();
	    }
    }


	@Override
    public boolean isExists(Object tag) {
	    for (Iterator<Visitor> iterator = waitingQueue.iterator(); iterator.hasNext();) {
	        Visitor next = iterator.next();
	        if (next.getTag()!=null && next.getTag().equals(tag)) {
				return true;
			}
        }
    	for (Iterator<Map.Entry<Integer, WorkerThread>> iterator = threads.entrySet().iterator(); iterator.hasNext();) {
    		Map.Entry<Integer, WorkerThread> entry = iterator.next();
    		WorkerThread value = entry.getValue();
    		Visitor visitor = value.getVisitor();
    		if (visitor != null) {
    			if (visitor.getTag()!=null && visitor.getTag().equals(tag)) {
    				return true;
				}
    		}
    	}
	    return false;
    }
	
}
