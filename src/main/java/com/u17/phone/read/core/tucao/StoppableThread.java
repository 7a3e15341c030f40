package com.u17.phone.read.core.tucao;

/**
 * A thread that can be asked to stop through {@link #requestStop()}.
 */
public class StoppableThread extends Thread {
    /**
     * volatile so that a stop requested from another thread is seen by this thread.
     */
    volatile boolean stopRequested;
    
    public StoppableThread(String name) {
        super(name);
    }
    
    public void requestStop() {
        stopRequested = true;
    }
    
    public boolean isStopRequested() {
        return stopRequested;
    }
    
    @Override
    public void run() {
        // The flag is checked only at start and run does no work. A subclass overriding run must
        // poll isStopRequested itself.
        if (stopRequested) {
            return;
        }
    }
}
