/*
 * Writes debug-level log lines only while the static debug flag is on; otherwise messages are
 * dropped.
 */
package com.evtatro.android_independent_video_sdk.utils;

import android.util.Log;

public class Logger {
    /** Set by VideoAdManager.init's debug flag. */
    public static boolean debug;

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
