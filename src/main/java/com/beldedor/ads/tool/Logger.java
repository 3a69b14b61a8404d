/*
 * Sends every message to Android's debug log under one tag, with the stack trace of an optional
 * throwable.
 */
package com.beldedor.ads.tool;

import android.util.Log;

public class Logger {
    private static final String TAG = "BeldedorAds";

    public static void log(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }
}
