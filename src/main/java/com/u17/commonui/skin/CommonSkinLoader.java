/*
 * Resolves a skin name to a file in the skin install directory, loads its package name and
 * Resources through the skin manager, and hands them to ColorResolver. Failure is reported by
 * returning null, success by returning the same skin name.
 */
package com.u17.commonui.skin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import color.ColorResolver;
import skin.support.SkinCompatManager;
import skinloader.SkinLoader;
import skinloader.SkinPathUtils;

/**
 * 普通皮肤包的加载策略：皮肤包放在皮肤安装目录下，按皮肤名（文件名）加载，不校验布局版本。
 */
public class CommonSkinLoader extends SkinLoader {

    /** 未指定策略时加载皮肤所用的类型码 */
    public static final int COMMON_TYPE_CODE = 0;

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        // An unavailable file, an empty package name or null resources each end the load with null
        // before any colors are applied.
        if (!SkinPathUtils.isSkinAvailable(path)) {
            return null;
        }
        String packageName = SkinCompatManager.getInstance().getSkinPackageName(path);
        Resources resources = SkinCompatManager.getInstance().getSkinResources(path);
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        ColorResolver.getInstance().apply(resources, packageName, skinName, this);
        return skinName;
    }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        return new java.io.File(SkinPathUtils.getSkinInstallDir(context), skinName).getAbsolutePath();
    }

    @Override
    public int getTypeCode() {
        return COMMON_TYPE_CODE;
    }
}
