/*
 * Starts a load that reports to the given listener, and exposes the comic id.
 */
package com.u17.loader.model.reader;

public interface IReaderCellInfoLoader {
    void load(IOnReaderCellLoadCompleteListener listener);
    long getComicId();
}
