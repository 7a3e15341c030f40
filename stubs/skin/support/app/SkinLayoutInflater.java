// Stand-in for skin-support's view factory contract (skin.support.app.SkinLayoutInflater).
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {

    /** A skinnable view for the tag {@code name}, or null to leave it to the next factory. */
    View createView(Context context, String name, AttributeSet attrs);
}
