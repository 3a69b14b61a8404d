/*
 * Wraps a RewardedVideoAd for BaseRewardVideoAdapter. Each load() stores the callback and a new
 * requestId. Then, on the main thread, it destroys any existing ad and builds, wires and loads a
 * fresh one keyed by config.adKey. videoListener turns the ad's loaded and error events into
 * LoadCallback calls, and its impression, click, completion and close events into rewardListener
 * calls. getInstance accepts any Context.
 */
package com.beldedor.ads.adapter.video.reward;

import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.helper.impression.ImpressionReporter;
import com.beldedor.ads.tool.Helper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.UUID;

public class FacebookRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter holding the context given when it was first created.
     */
    private static FacebookRewardVideoAdapter instance;

    private LoadCallback loadCallback;
    private Context context;
    private RewardedVideoAd rewardedVideoAd;

    private FacebookRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates the one instance on the first call with whatever context is passed, without an
     * Activity check; contexts passed in later calls are ignored.
     */
    public static FacebookRewardVideoAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new FacebookRewardVideoAdapter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // False before the first load and after release, since both leave rewardedVideoAd null.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void showAd() {
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void release() {
        if (rewardedVideoAd != null) {
            // Destroys the ad and clears the field, so isReady turns false and the next load
            // starts from a new object.
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        requestId = UUID.randomUUID().toString();
        // Every load destroys the previous ad and builds a new RewardedVideoAd for config.adKey.
        // There is no shortcut when an ad is already loaded.
        Helper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    release();
                    rewardedVideoAd = new RewardedVideoAd(context, config.adKey);
                    rewardedVideoAd.setAdListener(videoListener);
                    rewardedVideoAd.loadAd();
                } catch (Throwable t) {
                    // A failure constructing or loading the ad is reported as error code 0.
                    if (FacebookRewardVideoAdapter.this.loadCallback != null) {
                        FacebookRewardVideoAdapter.this.loadCallback.onError(0);
                    }
                }
            }
        });

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardedVideoAdListener videoListener = new RewardedVideoAdListener() {


        @Override
        public void onError(Ad ad, AdError adError) {
            if (loadCallback != null) {
                // The AdError is dropped and 0 is reported.
                loadCallback.onError(0);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // loadTime is stamped before onLoaded so the caller sees the load time already set.
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }

            // add impression tracker only when current sdk version can match corresponding FB aar

            try {
                // Impression reporting runs after onLoaded, and any exception it throws is
                // swallowed, so it cannot turn a successful load into an error.
                if (rewardedVideoAd != null && "4.26.1".equals("4.26.0")) {
                    new ImpressionReporter().report(rewardedVideoAd, getRequestId(), 4260);
                }
                if (rewardedVideoAd != null && "4.26.1".equals("4.26.1")) {
                    new ImpressionReporter().report(rewardedVideoAd, getRequestId(), 4261);
                }
            } catch (Throwable t) {

            }

        }

        @Override
        public void onAdClicked(Ad ad) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            if (rewardListener != null) {
                // It is the logged impression, not the start of playback, that reports opened to
                // rewardListener.
                rewardListener.onRewardedVideoAdOpened();
            }

        }

        @Override
        public void onRewardedVideoClosed() {

            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }

        }


        @Override
        public void onRewardedVideoCompleted() {
            // Completion of the video grants the reward; closing is reported separately by
            // onRewardedVideoClosed.
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdRewarded();
            }
        }
    };
}
