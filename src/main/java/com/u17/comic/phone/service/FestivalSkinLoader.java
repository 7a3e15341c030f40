/*
 * Loads a skin package file from the skin directory, named by the requested package name, and
 * hands its resources to ColorResolver, returning that name on success or null. Loading is refused
 * outright when AppConfig's skin switch management flag is off. isFestivalValid holds a stricter
 * test for festival packages: the app's and the package's layout version meta-data must agree, and
 * a JSON entity stored beside the package must show the current time inside its active window.
 * getSkinPath and getTypeCode override SkinLoader to supply the location and the type code.
 */
package com.u17.comic.phone.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SkinEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import skinloader.SkinLoader;
import color.ColorResolver;
import skinloader.SkinPathUtils;
import skin.support.SkinCompatManager;

import java.io.File;

public class FestivalSkinLoader extends SkinLoader {

    /**
     * Value returned by getTypeCode for this loader.
     */
    public static final int FESTIVAL_TYPE_CODE = 2147483639;
    /**
     * Reads the JSON entity that isFestivalValid uses for the time window.
     */
    private CheckSkinService.GsonProvider checkService = new CheckSkinService.GsonProvider();

    @Override
    public String loadSkinInBackground(Context context, String apkPkgName) {
        // 获取皮肤apk的路径
        String apkPath = getSkinPath(context, apkPkgName);
        if (LogUtils.DEBUG) {
            LogUtils.i("skin", "loadSkinInBackground: skinPath:" + apkPath);
        }
        // The path is computed and logged first, but nothing is loaded while skin switch
        // management is off.
        if (!AppConfig.getInstance().isSkinSwitchManage()){
            return null;
        }

        if (SkinPathUtils.isSkinAvailable(apkPath)) {
            // 获取外部皮肤包的包名
            String packageName = SkinCompatManager.getInstance().getSkinPackageName(apkPath);

            // 获取外部皮肤包的resources
            Resources externalResources = SkinCompatManager.getInstance().getSkinResources(apkPath);

            // Both a Resources object and a non-empty package name are required; if either is
            // missing the method falls through to the null return below.
            if (externalResources != null && !TextUtils.isEmpty(packageName)) {

                ColorResolver.getInstance().apply(externalResources, packageName, apkPkgName, this);

                if (LogUtils.DEBUG) {
                    LogUtils.i("skin", "loadSkinInBackground: skinName:" + apkPkgName);
                }
                return apkPkgName;
            }
        }

        if (LogUtils.DEBUG) {
            LogUtils.i("skin", "loadSkinInBackground: skinName is null");
        }
        return null;
    }

    /**
     * 节日皮肤需要额外处理:
     * 1、节日皮肤需要校验layout版本和App匹配
     * 2、节日皮肤需要在有效期内
     *
     * @param context
     * @param skinPath
     */
    private boolean isFestivalValid(Context context, String skinPath) {
        PackageInfo packageInfo = AndroidUtils.getArchiveInfo(context, skinPath);
        if (packageInfo == null) {
            return false;
        }

        String appManifestVersionStr =
                AndroidUtils.getMetaDataInt(context, "SKIN_FESTIVAL_LAYOUT_VERSION");
        int appSkinLayoutVersion = DensityUtils.parseVersion(appManifestVersionStr);
        int skinLayoutVersion = packageInfo.applicationInfo.metaData.getInt("SKIN_FESTIVAL_LAYOUT_VERSION");

        if (LogUtils.DEBUG)
            LogUtils.i("skin", "verifySkinApkAvailable: skinLayoutVersion:" + skinLayoutVersion);

        if (appSkinLayoutVersion != skinLayoutVersion || skinLayoutVersion == -1) {
            return false;
        }

        // The entity is looked up in the same skin directory, keyed by the package name read from
        // the archive rather than by the file name.
        SkinEntity entity = checkService.loadJson(
                SkinPathUtils.getSkinDir(context), packageInfo.packageName, SkinEntity.class, false);

        if (entity == null) {
            return false;
        }

        // Seconds since the epoch, the unit the entity times are compared in. Example: startTime
        // 1000, keepLiveDuration 2000 and now 1500 give true; now 2000 gives false because the end
        // bound is exclusive.
        long now = System.currentTimeMillis() / 1000l;

        return entity.getKeepLiveDuration() > now &&
                entity.getStartTime() <= now;
    }

    @Override
    protected String getSkinPath(Context context, String skinpkgName) {
        return new File(SkinPathUtils.getSkinDir(context), skinpkgName).getAbsolutePath();
    }

    @Override
    public int getTypeCode() {
        return FESTIVAL_TYPE_CODE;
    }
}
