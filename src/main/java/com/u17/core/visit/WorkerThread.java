/*
 * A daemon thread tied to one AsynVisitorStrategy. It blocks on its own monitor until a visitor is
 * assigned, runs it unless cancelled, clears it, and calls taskComplete with its id after every
 * run or skip. It exits when the strategy is destroyed or when it is interrupted while waiting.
 */
package com.u17.core.visit;

/**
 * AsynVisitorStrategy 的工作线程：空闲时等待，被分配访问器后执行它，
 * 执行完后向策略取下一个等候中的访问器；策略销毁后线程结束。
 */
class WorkerThread extends Thread {

    private final AsynVisitorStrategy strategy;

    private final int id;

    /**
     * volatile so an assignment made on the strategy's thread is seen here.
     */
    private volatile Visitor visitor = null;

    WorkerThread(AsynVisitorStrategy strategy, int id) {
        this.strategy = strategy;
        this.id = id;
        setName(strategy.name + "-worker-" + id);
        setDaemon(true);
    }

    Visitor getVisitor() {
        return visitor;
    }

    void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public void run() {
        while (!strategy.isDestroy()) {
            synchronized (this) {
                while (visitor == null && !strategy.isDestroy()) {
                    try {
                        // Wakes only on notify or notifyAll on this thread object, or on an
                        // interrupt; the loop checks the condition again after each wakeup.
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (strategy.isDestroy()) {
                break;
            }
            Visitor current = visitor;
            try {
                if (current != null && !current.isCancel()) {
                    current.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared before taskComplete, so a visitor assigned inside that call runs on the
                // next pass without waiting.
                visitor = null;
            }
            strategy.taskComplete(id);
        }
    }
}
