/*
 * Starts loading a comic's chapter cells and reports them to a callback.
 */
package com.u17.loader.model.reader;

public interface CellLoader {
    void load(LoadCallback callback);

    long getComicId();
}
