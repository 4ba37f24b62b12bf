package mhs.muzikindir.com.util;

import android.util.Log;

/**
 * Logger class
 *
 */
public class Logger {
    /**
     * Shared tag for every entry; it is mutable, so a change affects all later calls.
     */
    public static String TAG = "MusicPlayer";
    /**
     * Setting this to false silences every method here, errors included.
     */
    public static boolean logstatus = true;
    /**
     * Hidden constructor.
     */
    private Logger() {
    }

    /**
     * Log warning message.
     *
     * @param message - the message to log.
     */
    public static void warn(String message) {
        if (logstatus)
            Log.w(TAG, message);
    }

    /**
     * Log warning message and stack trace.
     *
     * @param message - the message to log.
     * @param t       - the throwable to log.
     */
    public static void warn(String message, Throwable t) {
        if (logstatus)
            Log.w(TAG, message, t);
    }

    /**
     * Log warning stack trace.
     *
     * @param t - the throwable to log.
     */
    public static void warn(Throwable t) {
        if (logstatus)
            Log.w(TAG, t);
    }

    /**
     * Log verbose message.
     *
     * @param message - the message to log.
     */
    public static void verbose(String message) {
        if (logstatus)
            Log.v(TAG, message);
    }

    /**
     * Log debug message.
     *
     * @param message - the message to log.
     */

    public static void debug(String message) {
        if (logstatus)
            Log.d(TAG, message);
    }

    /**
     * Log information message.
     *
     * @param message - the message to log.
     */

    public static void info(String message) {
        // This overload prefixes "ss  " to the message; the Throwable overload does not.
        if (logstatus)
            Log.i(TAG, "ss  " + message);
    }

    /**
     * Log information message.
     *
     * @param message - the message to log.
     */

    public static void info(String message, Throwable t) {
        if (logstatus)
            Log.i(TAG, message, t);
    }

    /**
     * Log error message.
     *
     * @param message - the message to log.
     */

    public static void error(String message) {
        if (logstatus)
            Log.e(TAG, message);
    }

    /**
     * Log error stack trace.
     *
     * @param t - the throwable to log.
     */

    public static void error(Throwable t) {
        // Logs only the stack trace, with a null message.
        if (logstatus)
            Log.e(TAG, null, t);
    }

    /**
     * Log error message and stack trace.
     *
     * @param message - the message to log.
     * @param t       - the throwable to log.
     */

    public static void error(String message, Throwable t) {
        if (logstatus)
            Log.e(TAG, message, t);
    }
}
