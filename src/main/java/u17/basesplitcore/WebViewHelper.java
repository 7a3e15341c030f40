/*
 * Contract for a web component that creates views and loads URLs, notifies ProgressListeners, and
 * handles resume, pause and destroy.
 */
package u17.basesplitcore;

import android.content.Context;
import android.view.View;

public interface WebViewHelper {
    void loadUrl(Context context, String url);

    void onResume();

    void addListener(ProgressListener goneProgressAction);

    void onPause();

    View createView(Context context, String url);

    void removeListener(ProgressListener listener);

    void onDestroy();
}
