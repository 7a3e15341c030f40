/*
 * Contract for running visitors on some thread and in some order, with cancellation by tag and a
 * final destroyed state that isDestroy reports.
 */
package com.u17.core.visit;

/**
 * 访问器的执行策略：决定访问器在哪个线程、以何种顺序执行。
 */
public interface VisitStrategy {

    /**
     * 执行访问器；异步执行时返回null
     */
    VisitResult startVisitor(Visitor visitor);

    /**
     * 取消正在执行的访问器并清空等候队列
     */
    void clear();

    /**
     * 销毁策略，之后不再执行新的访问器
     */
    void destroy();

    boolean isDestroy();

    /**
     * 停止标记为tag的访问器：等候中的移出队列并取消，否则取消正在执行的
     */
    void stopVisitor(Object tag);

    /**
     * 是否有标记为tag的访问器在等候或执行
     */
    boolean isExists(Object tag);
}
