/*
 * Loads theme skin packages stored under the app's files directory plus ComicCache.apkDir, and
 * offers static checks for whether a downloaded skin package matches its server-side entity.
 * loadSkinInBackground first requires the file to be available and its layout version meta-data to
 * match the app's, then passes the package's Resources to ColorResolver and returns the name it
 * was given. The static helpers take a directory and a file name, read the archive with
 * AndroidUtils.getArchiveInfo or hash the file, and compare against a version code, package name,
 * layout version or MD5 from the entity.
 */
package com.u17.comic.phone.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import app.cache.ComicCache;
import com.u17.configs.AppConfig;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;
import skinloader.SkinLoader;
import color.ColorResolver;
import skinloader.SkinPathUtils;
import skin.support.SkinCompatManager;

import java.io.File;

public class SkinApkLoader extends SkinLoader {

    /**
     * Returned by getTypeCode for this loader.
     */
    public static final int SKIN_TYPE_CODE = 2147483547;
    /**
     * Meta-data key read from the skin package; in isLayoutVersionMatch the app side of the
     * comparison is read from SKIN_FESTIVAL_LAYOUT_VERSION instead.
     */
    public static final String THEME_VERSION_KEY = "SKIN_THEME_LAYOUT_VERSION";

    @Override
    public int getTypeCode() {
        return SKIN_TYPE_CODE;
    }

    /**
     * 设置皮肤资源
     * @param context
     * @param apkName  皮肤包文件名
     * @return 加载成功的皮肤名，失败返回null
     */
    @Override
    public String loadSkinInBackground(Context context, String apkName) {
        String apkPath = getSkinPath(context, apkName);

        if (SkinPathUtils.isSkinAvailable(apkPath)) {
            // A version mismatch returns null at once; an available file whose resources or
            // package name can't be read instead falls through to the final log and null.
            if (isLayoutVersionMatch(context, apkPath)) {
                //获取皮肤包的包名
                String packageName = SkinCompatManager.getInstance().getSkinPackageName(apkPath);
                //获取到皮肤包的资源文件
                Resources skinResources = SkinCompatManager.getInstance().getSkinResources(apkPath);

                if (skinResources != null && !TextUtils.isEmpty(packageName)) {
                    ColorResolver.getInstance().apply(skinResources, packageName, apkName, this);
                    if (LogUtils.DEBUG) {
                        LogUtils.i("skin", "loadSkinInBackground: skinName:" + apkName);
                    }

                    return apkName;
                }
            } else {
                return null;
            }
        }

        if (LogUtils.DEBUG) {
            LogUtils.i("skin", "loadSkinInBackground: 路径不存在 skinName: + " + apkName);
        }
        return null;
    }

    /**
     * Compares the app's SKIN_FESTIVAL_LAYOUT_VERSION with the skin's THEME_VERSION_KEY.
     * Bundle.getInt returns 0 for a missing key, so only an explicit -1 or absent meta-data is rejected.
     */
    private boolean isLayoutVersionMatch(Context context, String apkPath) {
        PackageInfo archiveInfo = AndroidUtils.getArchiveInfo(context, apkPath);
        if (archiveInfo == null) {
            return false;
        }
        String appManifestVersionStr =
                AndroidUtils.getMetaDataInt(context, "SKIN_FESTIVAL_LAYOUT_VERSION");
        int appSkinLayoutVersion = DensityUtils.parseVersion(appManifestVersionStr);
        // Checked before getInt because an archive without any meta-data has a null Bundle.
        if (archiveInfo.applicationInfo.metaData == null) {
            return false;
        }
        int skinLayoutVersion =
                archiveInfo.applicationInfo.metaData.getInt(THEME_VERSION_KEY);

        if (LogUtils.DEBUG)
            LogUtils.i("skin", "verifySkinApkAvailable: skinLayoutVersion:" + skinLayoutVersion +
                    "appSkinLayoutVersion:" + appSkinLayoutVersion);

        // Example: app value 3 and skin value 3 give true; a skin value of -1 is rejected even if
        // the app value also parses to -1.
        return appSkinLayoutVersion == skinLayoutVersion && skinLayoutVersion != -1;
    }

    @Override
    protected String getSkinPath(Context context, String entityPkgName) {
        // The file name given to loadSkinInBackground is resolved against the files directory path
        // joined with ComicCache.apkDir.
        String parentPath = AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir);
        File file = new File(parentPath, entityPkgName);
        return file.getAbsolutePath();
    }

    /**
     * 校验apk的version是否匹配
     *
     * @param context
     * @param skinEntityPackage 实体中的包名
     * @param skinEntityCode    实体中的code(versionCOde)
     * @param pkgName       皮肤包所在目录
     */
    public static boolean isVersionCodeMatch(Context context,
                                             String skinEntityPackage, int skinEntityCode, String pkgName) {

        // -1 is the not-found or unreadable marker from getApkVersionCode, so it fails even when
        // the entity code is also -1.
        int localVersionCode = getApkVersionCode(context, skinEntityPackage, pkgName);
        if (localVersionCode == -1) {
            return false;
        }
        if (LogUtils.DEBUG)
            LogUtils.i("skin", "verifyApkVersion: 本地versionCode:" + localVersionCode
                    + " skinEntityCode：" + skinEntityCode);

        return localVersionCode == skinEntityCode;
    }

    /**
     * 通过获取的皮肤包文件获取版本号
     * @param context
     * @param skinEntityPackage
     * @param pkgName 皮肤包所在目录
     * @return versionCODE
     */
    public static int getApkVersionCode(Context context,
                                        String skinEntityPackage, String pkgName) {
        // pkgName is used as the directory and skinEntityPackage as the file name inside it.
        File file = new File(pkgName, skinEntityPackage);
        if (!file.exists()) {
            return -1;
        }

        final PackageInfo archiveInfo = AndroidUtils.getArchiveInfo(context, file.getAbsolutePath());
        if (archiveInfo == null) {
            return -1;
        }

        if (LogUtils.DEBUG) {
            Log.i("skin", "verifyApkPackageCode: versionCode:" + archiveInfo.versionCode + "apkName:" + archiveInfo.packageName);
        }

        return archiveInfo.versionCode;
    }


    /**
     * 校验包名和实体包名是否一致
     * @param context
     * @param skinEntityAlias 皮肤实体中的别名
     * @param skinEntitypG 皮肤实体中的包名
     * @param pkgName  皮肤包所在目录
     */
    public static boolean isPackageNameMatch(Context context,
                                             String skinEntityAlias, String skinEntitypG, String pkgName) {

        // The package parameter only names the file; the alias is what gets compared with the
        // package name declared inside the archive.
        File file = new File(pkgName, skinEntitypG);
        final PackageInfo archiveInfo =
                AndroidUtils.getArchiveInfo(context, file.getAbsolutePath());

        if (archiveInfo == null) {
            return false;
        }

        if (LogUtils.DEBUG)
            Log.i("skin", "verifyApkPackageName: skinName:"+skinEntityAlias + "apkName:" + archiveInfo.packageName);

        if (skinEntityAlias.equals(archiveInfo.packageName)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 校验节日皮肤layout版本是否和本app包支持的layout版本一致
     * @param skinEntityLayoutVerion 从节日皮肤包中拿到的layout版本
     */
    public static boolean isFestivalLayoutMatch(Context context,
                                                int skinEntityLayoutVerion) {
        String appManifestVersionStr =
                AndroidUtils.getMetaDataInt(context, "SKIN_FESTIVAL_LAYOUT_VERSION");
        // The value compared here comes from the entity rather than from an archive, and is
        // compared directly with the parsed app value.
        int appSkinLayoutVersion = DensityUtils.parseVersion(appManifestVersionStr);

        if (LogUtils.DEBUG) {
            LogUtils.i("skin", "verifySkinApkAvailable: skinLayoutVersion:" + skinEntityLayoutVerion +
                    "appSkinLayoutVersion:" + appSkinLayoutVersion);
        }

        return appSkinLayoutVersion == skinEntityLayoutVerion;
    }


    /**
     * 校验文件的md5和实体的md5是否一致
     * @param skinEntityMd5
     * @param skinEntityPackage
     * @param pkgName
     */
    @Nullable
    public static boolean isMd5Match(String skinEntityMd5, String skinEntityPackage, String pkgName){
        // An empty entity MD5 fails immediately; a missing file or a directory leaves the local
        // hash empty, which also fails.
        if (TextUtils.isEmpty(skinEntityMd5)) {
            return false;
        }
        File file = new File(pkgName, skinEntityPackage);
        String localMd5Str = "";
        if (file.exists() && file.isFile()) {
            localMd5Str = ImageFileUtils.computeMd5(file);
        }
        if (LogUtils.DEBUG) {
            LogUtils.i("skin",
                    "localMd5Str:" + localMd5Str + "skinEntityMd5Str:" + skinEntityMd5);
        }
        return !TextUtils.isEmpty(localMd5Str) && localMd5Str.equals(skinEntityMd5);
    }
}
