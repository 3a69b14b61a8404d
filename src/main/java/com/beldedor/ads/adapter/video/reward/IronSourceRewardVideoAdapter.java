/*
 * Connects the static IronSource rewarded video API to BaseRewardVideoAdapter. load() takes
 * config.placementId as the placement name. If a video is already available it answers at once;
 * otherwise it sets loading, registers videoListener and initializes the SDK with config.appKey.
 * The loading flag lets the next availability change answer that load exactly once, as loaded or
 * as error, while later changes are ignored. Readiness and showing query the SDK directly, so no
 * ad object is stored here.
 */
package com.beldedor.ads.adapter.video.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.UUID;

public class IronSourceRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter; the first Activity given to getInstance becomes its context.
     */
    private static IronSourceRewardVideoAdapter instance;

    private LoadCallback loadCallback;
    private Context context;
    private String placementName;

    // true while a load waits for the availability callback
    private boolean loading = false;

    public IronSourceRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context; otherwise it creates the instance once and returns
     * it to every later Activity caller.
     */
    public static IronSourceRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (IronSourceRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new IronSourceRewardVideoAdapter(context);
                    }
                }
            }
        } else {
            Logger.log("IronsourceRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // Reads availability from the SDK's global state rather than from anything held by this
        // adapter.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void showAd() {
        if (isReady()) {
            // Without a placement name, the no-argument show call is used.
            if (TextUtils.isEmpty(placementName)) {
                IronSource.showRewardedVideo();
            } else {
                IronSource.showRewardedVideo(placementName);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        // An empty placementId keeps the previous placementName, so a name from an earlier load
        // stays in effect.
        if (!TextUtils.isEmpty(config.placementId)) {
            this.placementName = config.placementId;
        }

        if (context != null && context instanceof Activity) {
            requestId = UUID.randomUUID().toString();
            // A video that is already available is reported as loaded at once, without init or
            // registering the listener.
            if (isReady()) {
                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            } else {
                loading = true;
                // The listener is registered before init, so availability changes that arrive
                // during init reach it.
                IronSource.setRewardedVideoListener(videoListener);
                IronSource.init((Activity) context, config.appKey);

            }

        } else {
            Logger.log("IronsourceRewardVideoAdapter load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardedVideoListener videoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // A change to available reports loaded only to a pending load.
            if (available && loading) {
              // Clearing loading here makes the error check below fail. For example,
              // available=true with a pending load yields one onLoaded and no error.
              loading = false;

                loadTime = System.currentTimeMillis();
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            // An unavailable report during a pending load ends it with error 0. When no load is
            // pending, both checks fail and nothing is reported.
            if (loading && !available) {
                loading = false;
                if (loadCallback != null) {
                    loadCallback.onError(0);
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }
    };
}
