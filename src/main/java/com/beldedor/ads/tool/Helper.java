/*
 * Posts work to the main looper, so the task always runs later, even when it is posted from the
 * main thread.
 */
package com.beldedor.ads.tool;

import android.os.Handler;
import android.os.Looper;

public class Helper {
    /** Posts the task to the main thread's queue, from any thread. */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
