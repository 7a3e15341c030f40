/*
 * Pairs a package info string with a flag that is true for an install and false for an uninstall;
 * both are fixed at construction.
 */
package com.u17.utils.event;

public class InOrUninstall {

    public InOrUninstall(String packageInfo, boolean isInstall) {
        this.packageInfo = packageInfo;
        this.isInstall = isInstall;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    private String packageInfo;
    private boolean isInstall;
}
