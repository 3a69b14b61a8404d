/*
 * Thin wrappers over android.util.Log that tag every message "OnewaySdk", so one logcat filter
 * shows all SDK output.
 */
package mobi.oneway.sdk.tools;

import android.util.Log;

public class Logger {
    private static final String TAG = "OnewaySdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * String.valueOf lets any object be logged and writes "null" for a null message.
     */
    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String message, Throwable error) {
        Log.i(TAG, message, error);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
