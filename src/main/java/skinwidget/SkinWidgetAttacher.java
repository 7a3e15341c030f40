/*
 * Skin inflater hook for custom widgets that creates nothing: returning null lets inflation fall
 * through to the next factory.
 */
package skinwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

/**
 * 应用自定义控件的皮肤工厂：控件在applySkin时由ColorResolver取色，这里不另建控件，
 * 返回null交给下一个工厂。
 */
public class SkinWidgetAttacher implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
