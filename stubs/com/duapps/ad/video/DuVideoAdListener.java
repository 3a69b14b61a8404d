// Stand-in for DAP's (Du Ad Platform) video ad listener (com.duapps.ad).
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdStart();

    void onAdEnd(AdResult adResult);

    void onAdError(AdError adError);

    void onAdPlayable();
}
