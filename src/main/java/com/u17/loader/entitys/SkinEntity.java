/*
 * Read-only record describing a skin: an address, name, id, package name, version code, an MD5
 * string for its APK, a start time and a keep-live duration. Both time values are kept as raw
 * longs, and nothing here compares them with the clock.
 */
package com.u17.loader.entitys;

public class SkinEntity {
    private String address;
    private String name;
    private int id;
    private long keepLiveDuration;
    private long startTime;
    private int versionCode;
    private String packageName;
    private String skinApkMd5;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public long getKeepLiveDuration() {
        return keepLiveDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSkinApkMd5() {
        return skinApkMd5;
    }
}
