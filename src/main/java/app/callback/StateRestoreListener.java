/*
 * Single callback that hands a saved Bundle back so state can be restored.
 */
package app.callback;

import android.os.Bundle;

public interface StateRestoreListener {
    /**
     * @param savedState 待恢复的状态
     */
    void onRestoreState(Bundle savedState);
}
