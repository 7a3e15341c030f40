/*
 * Holds two counts, used_times and unused_times.
 */
package com.u17.loader.entitys.bookread.workermodel;

public class BookWorkerUpdateTimes {

    public int used_times;
    public int unused_times;
}
