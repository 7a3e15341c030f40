// Stand-in for skin-support's AppCompat view factory (skin.support.app.SkinAppCompatViewInflater).
// The stand-in has no skinnable widget set: it creates no views, so AppCompat's own inflation is used.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
