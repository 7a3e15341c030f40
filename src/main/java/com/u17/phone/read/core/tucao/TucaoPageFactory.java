/*
 * Holds one shared instance and builds a new TucaoPageLayout on each createPage call, returning
 * null while the static disabled counter is nonzero.
 */
package com.u17.phone.read.core.tucao;

public class TucaoPageFactory {
    private static final TucaoPageFactory INSTANCE = new TucaoPageFactory();
    private static int disabled = 0;

    public static TucaoPageFactory getInstance() {
        return INSTANCE;
    }

    public static TucaoPage createPage() {
        if (disabled != 0) {
            return null;
        }

        return new TucaoPageLayout();
    }
}
