// Stand-in for nend's rewarded video (net.nend.android): fills unless the API key is empty; plays a fixed-length ad.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NendAdRewardedVideo extends NendAdVideo {
    static final int ERROR_INVALID_KEY = 340;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String apiKey;
    private NendAdRewardedListener listener;
    private boolean loaded;

    /**
     * spotId is ignored; the real ad needs it with the key.
     */
    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Loads with no request unless the key is empty; the real loadAd asks nend.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(apiKey)) {
                    listener.onFailedToLoad(NendAdRewardedVideo.this, ERROR_INVALID_KEY);
                } else {
                    loaded = true;
                    listener.onLoaded(NendAdRewardedVideo.this);
                }
            }
        }, 1000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onShown(this);
        listener.onStarted(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(NendAdRewardedVideo.this);
                listener.onRewarded(NendAdRewardedVideo.this, new NendAdRewardItem());
                listener.onClosed(NendAdRewardedVideo.this);
            }
        }, 15000);
    }

    public void releaseAd() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }
}
