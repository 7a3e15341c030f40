/*
 * Hooks that restore a page's state from a Bundle and save it into one.
 */
package app.callback;

import android.os.Bundle;

public interface LifecycleCallback {
    public void onCreateState(Bundle savedState); // 用于恢复页面状态

    public void onSaveState(Bundle outState); // 用于保存页面状态
}
