/*
 * Starts the ad activity and blocks the caller until that activity reports back through onOpened
 * or the timeout passes; show and onOpened meet only through the static latch in opening.
 */
package mobi.oneway.sdk.show;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.runtime.AppState;
import mobi.oneway.sdk.runtime.SdkCore;
import mobi.oneway.sdk.tools.UiThread;

public class WebShowBridge {
    /**
     * Starts at a count of 0 so an onOpened before any show does nothing; each show replaces it,
     * so onOpened always releases the latest show.
     */
    private static CountDownLatch opening = new CountDownLatch(0);

    /**
     * Opens BaseAdShowActivity for the placement with the params, from the host activity; true if
     * it opened within SdkCore.getTimeout().
     */
    public static boolean show(String placementId, JSONObject params) throws InterruptedException {
        final Activity activity = AppState.getActivity();
        final Intent intent = new Intent(activity, BaseAdShowActivity.class)
                .putExtra(BaseAdShowActivity.EXTRA_PLACEMENT_ID, placementId)
                .putExtra(BaseAdShowActivity.EXTRA_PARAMS, params.toString());
        CountDownLatch latch = new CountDownLatch(1);
        opening = latch;

        UiThread.post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        // Must not run on the main thread: the startActivity posted above runs there, so waiting
        // here would hold it back until the timeout and return false.
        return latch.await(SdkCore.getTimeout(), TimeUnit.MILLISECONDS);
    }

    /**
     * Called by BaseAdShowActivity once it is open.
     */
    public static void onOpened() {
        opening.countDown();
    }
}
