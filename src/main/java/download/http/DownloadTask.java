/*
 * Abstract base for a blocking download job: execute runs it and returns an int, cancel aborts it,
 * and ProgressListener carries completion, progress and error callbacks.
 */
package download.http;

public abstract class DownloadTask {
    public static final int CONNECT_TIMEOUT2 = 20000;
    public static final int READ_TIMEOUT2 = 20000;
    public static final int MAX_RETRY2 = 3;

    public abstract int execute();

    public abstract void cancel();

    public interface ProgressListener {
        void onComplete();
        void onProgress(int total, int progress);
        void onError(int flag, String message);
    }
}
