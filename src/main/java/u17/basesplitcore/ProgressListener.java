/*
 * Callback for a task that reports its start, integer progress and finish.
 */
package u17.basesplitcore;

public interface ProgressListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();
}
