// Stand-in for DAP's (Du Ad Platform) network setup (com.duapps.ad): nothing to set up here.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    /**
     * Does nothing, unlike the real init.
     */
    public static void init(Context context, String appKey) {
    }
}
