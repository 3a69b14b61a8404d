// Stand-in for DAP's (Du Ad Platform) video ad (com.duapps.ad): fills unless the app key is empty; plays a fixed-length ad, watched to the end.
package com.duapps.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duapps.ad.AdError;

public class DuVideoAd {
    static final int ERROR_NO_KEY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DuVideoAdListener listener;
    private boolean playable;

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void load() {
        final String appKey = DuVideoAdSDK.appKey;
        // Fills after a second with no request, failing only on an empty app key; the real load
        // asks DAP's servers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playable = !TextUtils.isEmpty(appKey);
                if (listener == null) {
                    return;
                }
                if (playable) {
                    listener.onAdPlayable();
                } else {
                    listener.onAdError(new AdError(ERROR_NO_KEY));
                }
            }
        }, 1000);
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Activity activity) {
        if (!playable) {
            return;
        }
        playable = false;
        if (listener != null) {
            listener.onAdStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdEnd(new AdResult(true, false));
                }
            }
        }, 15000);
    }
}
