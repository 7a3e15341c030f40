/*
 * Base for skin loading strategies: subclasses supply the loading, the package path and a type
 * code, and getType exposes that code to the skin library through its strategy interface.
 */
package skinloader;

import android.content.Context;

import skin.support.SkinCompatManager;

/**
 * 皮肤加载策略的基类：子类给出皮肤包路径和类型码，SkinCompatManager按类型码选择策略。
 */
public abstract class SkinLoader implements SkinCompatManager.SkinLoaderStrategy {

    /**
     * 加载皮肤，成功返回皮肤名，失败返回null
     */
    @Override
    public abstract String loadSkinInBackground(Context context, String skinName);

    /**
     * 皮肤包文件的完整路径
     */
    protected abstract String getSkinPath(Context context, String skinName);

    /**
     * 策略的类型码
     */
    public abstract int getTypeCode();

    @Override
    public int getType() {
        return getTypeCode();
    }
}
