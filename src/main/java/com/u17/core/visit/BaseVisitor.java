/*
 * Common base for visitor tasks: start clears the cancel flag and runs the subclass's onVisitor,
 * whose VisitResult goes back to the caller. Asynchronous reporting goes through mTaskHandler as
 * Messages whose obj is the visitor itself and whose what is 800 for completion, 801 for progress
 * and 802 for errors, with details in the Bundle. compareTo orders visitors by priority and then
 * by sequence, and cancel drops the tag, result and listener.
 */
package com.u17.core.visit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.u17.core.error.U17Exception;
import com.u17.phone.U17Comic;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseVisitor<T> implements Visitor<T>, Comparable<BaseVisitor<T>> {

	private static final String TAG = BaseVisitor.class.getSimpleName();

	public static final int RESULT_USER_ERROR_CODE = -10000;

	private boolean isDebug = false;

	public Context mContext = U17Comic.appContext;

	protected Object tag = new Object();

	private AtomicBoolean isExecuted = new AtomicBoolean(false);

	// 访问结果
	public Object result = null;

	// 是否已经被取消
	private boolean isCancel = false;

	// 是否采用异步访问
	private boolean isAsynVisitor = false;
	
	//同优先级时的执行序号，值小的先执行
	public  int mSequence = 0;
	
	public  Priority mPriority = Priority.NORMAL;
	//UI界面的回调函数
	
	private SimpleVisitorListener<T> uiCallBack = null;
	
	//执行任务的Handler，默认在主线程回调界面
	private Handler mTaskHandler = VisitorHandler.getInstance();
	
	/**
	 * The context argument is ignored; mContext keeps the application context from U17Comic.
	 */
	@Deprecated
	public BaseVisitor(Context context) {
	}

	public BaseVisitor() {
    }
	
	 public SimpleVisitorListener<T> getVisitorListener() {
			
			return uiCallBack;
	 }

	@Override
	public void setHandler(Handler handler) {
		mTaskHandler = handler;
	}

	@Override
	public void setIsExecuted(boolean isExecute) {
		isExecuted.set(isExecute);
	}
    @Override
	public boolean isExecuted(){
		return isExecuted.get();
	}

	/**
	 * Codes above 0 count as success, and a null result counts as failure.
	 */
	protected boolean isResultAvailable(VisitResult result){

		return (result != null && result.getCode() > 0);
	}

	@Override
	public boolean isAsynVisitor() {
		return isAsynVisitor;
	}

	@Override
	public void setAsynVisitor(boolean isAsyn) {
		this.isAsynVisitor = isAsyn;
	}

	@Override
	public VisitResult start() {
		// A visitor cancelled earlier runs again with its cancel flag cleared, although cancel has
		// already dropped its tag, result and listener.
		reset();

		return visit();
	}

	/**
	 * reset initlise parameter
	 */

	private void reset() {
		isCancel = false;
	}

	/**
	 * 放入访问策略之前调用，清除上次的取消状态
	 */
	public void prepare() {
		reset();
	}

	/**
	 * set visitor's result to user
	 * @param result
	 */
	protected void  setResult(Object result) {
		this.result = result;
	}
	
	/**
	 *  check is need Ui message
	 */
	@Override
	public boolean isNeedCheckUi() {
		return false;
	}

	/**
	 * 获取任务的标记
	 * 
	 * @return
	 */
	@Override
	public Object getTag() {
		return tag;
	}

	protected VisitResult visit() {
		return onVisitor();
	}
	
	protected abstract VisitResult onVisitor();
    
	@Override
	public void cancel() {
		isCancel = true;

		// After this the tag is null, so later sendCompleteMsg or sendErrorMsg calls carry a null
		// tag and no listener remains.
		destroy();
	}

	@Override
	public void error(String message) {
		// 默认
		sendErrorMsg(-1, message);
	}

	@Override
	public boolean isCancel() {
		return isCancel;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void setVisitorListener(SimpleVisitorListener<T> listener) {
		this.uiCallBack = listener;
	}
	
	private void destroy() {
		tag = null;

		result = null;

		uiCallBack = null;
	}
	
	public Priority getPriority() {
		return mPriority;
	}
	
	public static enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}
	
	protected void checkEssentialParams() throws U17Exception {
		// Only a null handler fails here, and the send methods then return their VisitResult
		// without posting anything.
		if(mTaskHandler == null) {
			throw new U17Exception(" handler is null");
		}
	}
	
	/**
	 * 通知界面完成；返回的结果为code 1、本任务的tag和结果
	 */
	protected final VisitResult sendCompleteMsg() {
		VisitResult visitResult = new VisitResult();
		visitResult.setCode(1);
		visitResult.setTag(tag);
		visitResult.setResult(result);
		try {
			checkEssentialParams();
		}catch(U17Exception e) {
			return visitResult;
		}
		
		
		// The message carries the visitor itself, not this VisitResult, which is only returned to
		// the caller.
		Message msg = Message.obtain();
		msg.obj = this;
		msg.what = 800;
		mTaskHandler.sendMessage(msg);
		return visitResult;
	}
	
    public final void sendProcessMsg(long curByteNum, long totalByteNum){
        if(uiCallBack == null){
            return;
        }
        // Progress is posted only for a NormalVisitorListener, the interface that has onProgress;
        // the byte counts go in the Bundle under curByteNum and totalByteNum.
        if(uiCallBack != null && uiCallBack instanceof NormalVisitorListener<?> ){
            try {
				checkEssentialParams();
			} catch (U17Exception e) {
				return;
			}
            Message msg = Message.obtain();
            msg.what = 801;

            Bundle bundle = new Bundle();
            bundle.putLong("curByteNum", curByteNum);
            bundle.putLong("totalByteNum", totalByteNum);

            msg.setData(bundle);
            msg.obj = this;

            mTaskHandler.sendMessage(msg);
        }
    }

    /**
	 * 通知界面出错；返回的结果为该错误码、错误信息和本任务的tag
	 */
    protected final VisitResult sendErrorMsg(int code, String errorMsg) {
		VisitResult visitResult = new VisitResult();
		visitResult.setCode(code);
		visitResult.setMessage(errorMsg);
		visitResult.setTag(tag);
		try {
			checkEssentialParams();
		}catch(U17Exception e) {
			return visitResult;
		}
		
		Message msg = Message.obtain();

		msg.what = 802;

		msg.obj = this;

		Bundle data = new Bundle();

		data.putInt("code", code);

		data.putString("errorMessage", errorMsg);

		msg.setData(data);

		mTaskHandler.sendMessage(msg);
		return visitResult;
	}

	@Override
	public int compareTo(BaseVisitor visitor) {
		final BaseVisitor.Priority p1 = getPriority();
		final BaseVisitor.Priority p2 = visitor.getPriority();
		// Higher priority sorts first: this HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1.
		// At equal priority the smaller sequence sorts first: 3 against 5 gives -2.
		return  p1==p2 ? mSequence - visitor.mSequence : p2.ordinal() - p1.ordinal();
		
	}
}
