/*
 * Skin inflater hook for text views that creates nothing: returning null lets inflation fall
 * through to the next factory.
 */
package skintext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

/**
 * 文字控件的皮肤工厂：文字颜色在页面applySkin时由ColorResolver取色，这里不另建控件，
 * 返回null交给下一个工厂。
 */
public class SkinTextAttacher implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
