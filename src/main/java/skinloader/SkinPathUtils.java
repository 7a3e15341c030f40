/*
 * Resolves the directory for installed skin packages, under the app's private files directory, and
 * creates it on first use. It also checks that a given skin path exists, is a regular file and is
 * readable. getSkinDir and getSkinPath both return that same directory.
 */
package skinloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 皮肤包的存放路径
 */
public class SkinPathUtils {

    /** 下载校验通过的皮肤包及其json安装在此目录 */
    private static final String SKIN_INSTALL_DIR = "skin_install";

    public static String getSkinInstallDir(Context context) {
        File dir = new File(context.getFilesDir(), SKIN_INSTALL_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getSkinDir(Context context) {
        return getSkinInstallDir(context);
    }

    public static String getSkinPath(Context context) {
        return getSkinInstallDir(context);
    }

    /**
     * 皮肤包文件存在且可读
     */
    public static boolean isSkinAvailable(String skinPath) {
        // Empty or null paths count as unavailable without touching the file system.
        if (TextUtils.isEmpty(skinPath)) {
            return false;
        }
        File file = new File(skinPath);
        return file.exists() && file.isFile() && file.canRead();
    }
}
