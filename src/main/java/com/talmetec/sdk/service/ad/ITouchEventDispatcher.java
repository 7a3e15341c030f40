/*
 * Defines the touch-event dispatcher contract: an implementation examines a TouchEventStrategy and
 * answers with a CallResult telling the caller how to proceed, or throws AdSdkException.
 */
package com.talmetec.sdk.service.ad;

import com.talmetec.sdk.debug.annotation.DebugTrace;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.view.strategy.TouchEventStrategy;

public interface ITouchEventDispatcher {

    /**
     * Interface fields are implicitly public static final, so each of these three instances is
     * created once and shared by every caller.
     */
    final static DispatcherFactory factory = new DispatcherFactoryImpl();
    final static ITouchEventDispatcher noOpDispatcher = new NoOpDispatcherImpl();
    final static ITouchEventDispatcher passThroughDispatcher = new PassThroughDispatcherImpl();

    /**
     * 触摸事件策略结果枚举
     */
    enum CallResult {
        CALL_SUPER, // 直接调用父类
        CALL_RECURSION, // 当前对象递归调用
        CALL_RETURN_TRUE, // 拦截并消费
        CALL_RESULT_FALSE, // 拦截并释放
        CALL_ABORT// 未拦截
        ;
    }

    @DebugTrace(enabled = true)
    CallResult dispatchTouchEvent(TouchEventStrategy strategy)  throws AdSdkException ;

    /**
     * Produces dispatchers either from an existing instance or from an implementation class.
     */
    interface DispatcherFactory {

        ITouchEventDispatcher wrap(ITouchEventDispatcher dispatcher);

        ITouchEventDispatcher wrapByClass(Class<? extends ITouchEventDispatcher> clazz);
    }
}
