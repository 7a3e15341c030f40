/*
 * Reads an asset text file by passing the call to DensityUtils.readAssetText.
 */
package com.u17.utils;

import android.content.Context;

/**
 * assets 里的文本文件。
 */
public class AssetUtils {

    public static String readAssetString(Context context, String fileName) {
        return DensityUtils.readAssetText(context, fileName);
    }
}
