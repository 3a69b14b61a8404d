// Stand-in for DAP's (Du Ad Platform) video ad factory (com.duapps.ad).
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdsManager {
    /**
     * slotId is ignored; the real SDK loads ads for that slot.
     */
    public static DuVideoAd getVideoAd(Context context, int slotId) {
        return new DuVideoAd();
    }
}
