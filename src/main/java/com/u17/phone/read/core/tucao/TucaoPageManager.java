/*
 * Keeps a concurrent map from string keys to TucaoPageStub entries, with put, get, remove and
 * clear passed directly to it, alongside the container view and data handler stored by init.
 */
package com.u17.phone.read.core.tucao;

import java.util.concurrent.ConcurrentHashMap;

public class TucaoPageManager {
    public static final String TAG = "TucaoPageManager";

    private NewTucaoContainerView container;

    private TucaoContainerHandler dataSource;
    private ConcurrentHashMap<String, TucaoPageStub> pages;

    public TucaoPageManager() {
        pages = new ConcurrentHashMap<String, TucaoPageStub>();
    }

    public void init(NewTucaoContainerView container, TucaoContainerHandler dataSource) {
        this.container = container;
        this.dataSource = dataSource;
    }

    /**
     * Returns the live map itself, so any changes callers make affect this manager.
     */
    public ConcurrentHashMap<String, TucaoPageStub> getPages() {
        return pages;
    }

    public void putPage(String key, TucaoPageStub page) {
        pages.put(key, page);
    }

    public void removePage(String key) {
        pages.remove(key);
    }

    public TucaoPageStub getPage(String key) {
        return pages.get(key);
    }

    public void clearPages() {
        pages.clear();
    }
}
