// Stand-in for skin-support's resource id check (skin.support.widget.SkinCompatHelper).
package skin.support.widget;

public class SkinCompatHelper {

    public static final int INVALID_ID = 0;
    private static final int SYSTEM_ID_PREFIX = 0x01000000;

    private SkinCompatHelper() {
    }

    /** The id itself when it names an app resource; INVALID_ID for 0 and for framework (android.R) ids. */
    public static int checkResourceId(int resId) {
        if ((resId & 0xFF000000) == SYSTEM_ID_PREFIX) {
            return INVALID_ID;
        }
        return resId;
    }
}
