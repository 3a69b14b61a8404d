// Stand-in for the IronSource SDK (com.ironsource.mediationsdk): init with an app key makes a video available; a show plays a fixed-length ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static RewardedVideoListener listener;
    private static boolean available;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        IronSource.listener = listener;
    }

    public static void init(Activity activity, final String appKey) {
        // After a second, availability follows only whether the app key is empty; the real SDK
        // loads from its networks.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setAvailable(!TextUtils.isEmpty(appKey));
            }
        }, 1000);
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /**
     * placementName is ignored; the real SDK shows that placement's settings.
     */
    public static void showRewardedVideo(String placementName) {
        if (!available) {
            return;
        }
        listener.onRewardedVideoAdOpened();
        setAvailable(false);
        listener.onRewardedVideoAdStarted();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement());
                listener.onRewardedVideoAdClosed();
            }
        }, 15000);
    }

    private static void setAvailable(boolean value) {
        available = value;
        listener.onRewardedVideoAvailabilityChanged(value);
    }
}
