package com.growingio.android.sdk.gtouch.log;

/**
 * Debug log printing tool.
 */
public class Logger {

    private static ILogger sLogger = new ErrorLogger();
    private static final String TAG_PREFIX = "GTouch.";

    /**
     * Set logger to printing log.
     *
     * @param logger ILogger
     */
    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    /**
     * Print debug log.
     *
     * @param tag     the tag of the debug log.
     * @param message the message of the debug log.
     */
    public static void d(String tag, String message) {
        sLogger.d(TAG_PREFIX + tag, message);
    }

    /**
     * Print error log.
     *
     * @param tag     the tag of the error log.
     * @param message the message of the error log.
     */
    public static void e(String tag, String message) {
        sLogger.e(TAG_PREFIX + tag, message);
    }

}
