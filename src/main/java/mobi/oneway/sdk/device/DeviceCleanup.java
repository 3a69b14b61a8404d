/*
 * Clears the host activity that AppState keeps for later shows.
 */
package mobi.oneway.sdk.device;

import mobi.oneway.sdk.runtime.AppState;

public class DeviceCleanup {
    /**
     * Drops the host activity the SDK holds; the next show hands it in again.
     */
    public static void clean() {
        AppState.setActivity(null);
    }
}
