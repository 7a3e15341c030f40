// Stand-in for the JuHe ad SDK's downloaded-app record (com.talmetec.sdk.view.strategy.nfi.ApkInfo): the APK file
// and, once read with loadPackageInfo, its package, name, icon and whether it is installed.
package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

public class ApkInfo {

    private final String apkPath;
    private String packageName;
    private String appName;
    private Bitmap icon;
    private boolean installed;

    private ApkInfo(String apkPath) {
        this.apkPath = apkPath;
    }

    public static ApkInfo parse(String apkPath) {
        return new ApkInfo(apkPath);
    }

    /** Reads the APK's package, name and icon, and whether that package is installed. */
    public void loadPackageInfo(Context context) {
        if (isEmpty()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        packageName = info.packageName;
        appName = String.valueOf(pm.getApplicationLabel(app));
        icon = toBitmap(pm.getApplicationIcon(app));
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(apkPath);
    }

    public File getApkFile() {
        return new File(apkPath);
    }

    public boolean isApkFileExists() {
        return !isEmpty() && getApkFile().isFile();
    }

    public boolean hasPackageInfo() {
        return packageName != null;
    }

    public boolean isInstalledApp() {
        return installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    void recycle() {
        icon = null;
    }
}
