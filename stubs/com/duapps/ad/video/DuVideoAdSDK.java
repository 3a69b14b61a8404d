// Stand-in for DAP's (Du Ad Platform) video SDK setup (com.duapps.ad): keeps the app key the video ads load with.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdSDK {
    static String appKey;

    public static void init(Context context, String appKey) {
        DuVideoAdSDK.appKey = appKey;
    }
}
