/*
 * Queues a runnable on the main looper; it runs later, never inline, even when posted from the
 * main thread.
 */
package mobi.oneway.sdk.tools;

import android.os.Handler;
import android.os.Looper;

public class UiThread {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
