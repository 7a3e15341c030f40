/*
 * Reports the current skin file name by asking the skin library's manager on each call, and gives
 * an empty string when no manager is available.
 */
package skinloader;

import skin.support.SkinCompatManager;

/**
 * 当前皮肤的配置
 */
public class SkinConfig {

    private static final SkinConfig INSTANCE = new SkinConfig();

    public static SkinConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 当前使用的皮肤包文件名，默认皮肤为空串
     */
    public String getSkinFileName() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        return manager == null ? "" : manager.getCurSkinName();
    }
}
