/*
 * Event object that carries either a finish flag or an id, depending on which constructor built
 * it.
 */
package com.u17.utils.event;

public class UmcLoginEvent {
    private boolean isFinish;
    private int id;

    public UmcLoginEvent(boolean isFinish) {
        this.isFinish = isFinish;

    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * This constructor leaves isFinish false, and the boolean constructor leaves id at 0.
     */
    public UmcLoginEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
