/*
 * Writes a one-line debug log of an impression with the request id, the ad object's simple class
 * name and the version number.
 */
package com.beldedor.ads.helper.impression;

import com.beldedor.ads.tool.Logger;

/**
 * Records a loaded ad's impression under the request id it was loaded with, in the log.
 */
public class ImpressionReporter {
    public void report(Object ad, String requestId, int version) {
        // ad must be non-null, since its class is read.
        Logger.log("impression " + requestId + " " + ad.getClass().getSimpleName() + " v" + version, null);
    }
}
