/*
 * Lifecycle hooks that each receive a Context; U17BaseApplication calls onInit,
 * onAttachBaseContext and onTerminate, and only in its main process.
 */
package u17.basesplitcore;

import android.content.Context;
import android.content.res.Configuration;

public interface SplitApplicationLike {
    void onInit(Context context);

    void onTrimMemory(Context context, int i);

    void onConfigurationChanged(Context context, Configuration configuration);

    void onAttachBaseContext(Context context);

    void onCreate(Context context);

    void onTerminate(Context context);
}
