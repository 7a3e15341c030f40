/*
 * Abstract base for network requests: execute runs one request, returning nothing, and cancel
 * aborts it.
 */
package download.http;

public abstract class NetworkTask {
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 20000;
    public static final int MAX_RETRY = 3;

    public abstract void execute();

    public abstract void cancel();
}
