/*
 * Resolves colors and other resource values against the active skin. apply stores the skin
 * package's Resources and package name. Each lookup turns the app resource id into its entry name,
 * finds the same name in the skin package and falls back to the app's own resource when the skin
 * has none or the default skin is active. The single instance holds this state, and the first
 * static getColor call with a context also caches the application context for the instance
 * methods.
 */
package color;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;

import skin.support.SkinCompatManager;

/**
 * 皮肤颜色解析：加载皮肤后由 {@link #apply} 记下皮肤包的资源，取色时按资源名在皮肤包中查找同名颜色，
 * 找不到或未加载皮肤时用应用自身的颜色。
 */
public class ColorResolver {

    private static final ColorResolver INSTANCE = new ColorResolver();

    /**
     * Null while the default skin is in use.
     */
    private Resources skinResources;
    private String skinPackageName;
    private SkinCompatManager.SkinLoaderStrategy strategy;
    private Context appContext;

    public static ColorResolver getInstance() {
        return INSTANCE;
    }

    /**
     * 使用皮肤包的资源；resources为null时恢复默认皮肤
     */
    public void apply(Resources resources, String packageName, String skinName,
                      SkinCompatManager.SkinLoaderStrategy strategy) {
        this.skinResources = resources;
        this.skinPackageName = packageName;
        this.strategy = strategy;
    }

    public boolean isDefaultSkin() {
        // 恢复默认皮肤(restoreDefaultTheme)后当前皮肤名为空，不再用皮肤包的资源
        return skinResources == null || TextUtils.isEmpty(skinPackageName)
                || TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName());
    }

    public int getColor(int resId) {
        return getColor(appContext != null ? appContext : com.u17.configs.AppConfig.getApplication(), resId);
    }

    public static int getColor(Context context, int resId) {
        ColorResolver resolver = INSTANCE;
        // Only the first non-null context is kept, and it is converted to the application context.
        if (resolver.appContext == null && context != null) {
            resolver.appContext = context.getApplicationContext();
        }
        // The app color is read first, so it is the result whenever the skin lookup is skipped,
        // finds nothing or throws.
        int color = ContextCompat.getColor(context, resId);
        if (!resolver.isDefaultSkin()) {
            try {
                String entryName = context.getResources().getResourceEntryName(resId);
                // getIdentifier returns 0 when the skin package has no color with this entry name,
                // and then the app color stays.
                int skinId = resolver.skinResources.getIdentifier(entryName, "color", resolver.skinPackageName);
                if (skinId != 0) {
                    color = resolver.skinResources.getColor(skinId);
                }
            } catch (Resources.NotFoundException e) {
                // 皮肤包中没有该颜色，用应用自身的颜色
            }
        }
        return color;
    }

    public int resolveColor(int resId) {
        return getColor(appContext != null ? appContext : com.u17.configs.AppConfig.getApplication(), resId);
    }

    /**
     * 取资源值：皮肤包中有同名同类型的资源时取皮肤包的，否则取应用自身的
     */
    public static void resolveValue(Context context, int resId, TypedValue outValue, boolean resolveRefs) {
        ColorResolver resolver = INSTANCE;
        Resources resources = context.getResources();
        if (!resolver.isDefaultSkin()) {
            try {
                // The type name is matched as well, so a dimen is only replaced by a dimen of the
                // same name.
                int skinId = resolver.skinResources.getIdentifier(resources.getResourceEntryName(resId),
                        resources.getResourceTypeName(resId), resolver.skinPackageName);
                if (skinId != 0) {
                    resolver.skinResources.getValue(skinId, outValue, resolveRefs);
                    // Returning here skips the app's own lookup so the skin value is not
                    // overwritten.
                    return;
                }
            } catch (Resources.NotFoundException e) {
                // 皮肤包中没有该资源，用应用自身的
            }
        }
        resources.getValue(resId, outValue, resolveRefs);
    }
}
