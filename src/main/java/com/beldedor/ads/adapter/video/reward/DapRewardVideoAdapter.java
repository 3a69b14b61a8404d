/*
 * Adapts a DuVideoAd rewarded video to BaseRewardVideoAdapter. load() stores the LoadCallback and
 * a fresh requestId, then on the main thread initializes the SDK with config.appKey and starts
 * loading the slot parsed from config.placementId. The shared videoAdListener turns the SDK's
 * playable and error events into LoadCallback calls, and its start and end events into
 * rewardListener calls. isReady() and showAd() depend on the videoAd set by that load and on the
 * Activity kept from getInstance, so a load must come first.
 */
package com.beldedor.ads.adapter.video.reward;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdSDK;
import com.duapps.ad.video.DuVideoAdsManager;

import java.util.UUID;

public class DapRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter; the Activity passed when it is created stays as its context for every
     * later caller.
     */
    private static DapRewardVideoAdapter instance;

    private LoadCallback loadCallback;
    private Context context;
    private DuVideoAd videoAd;

    private DapRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null and creates nothing when the context is not an Activity; otherwise it creates
     * the instance once under double-checked locking, so later Activity arguments are ignored and
     * the first one is kept.
     */
    public static DapRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (DapRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new DapRewardVideoAdapter(context);
                    }
                }
            }
        } else {
            Logger.log("DapRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // Needs a loaded videoAd and an Activity context, because playAd takes an Activity.
        return videoAd != null && videoAd.isAdPlayable() && context != null && context instanceof Activity;
    }

    @Override
    public void showAd() {
        // Does nothing when not ready, so a call before onAdPlayable shows nothing and fires no
        // callback.
        if (isReady()) {
            videoAd.playAd((Activity) context);
        }
    }

    @Override
    public void release() {
        // Only detaches the listener, so later SDK events no longer reach loadCallback or
        // rewardListener; the videoAd field itself is kept.
        if (videoAd != null) {
            videoAd.clearListener();
        }
    }

    @Override
    public String getType() {
        return AdNetwork.DAP.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        if (context != null && context instanceof Activity) {
            // Each load attempt gets a new requestId, set before the main-thread work runs.
            requestId = UUID.randomUUID().toString();
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception from SDK init or loading is reported as error code 0 instead
                    // of escaping the posted Runnable.
                    try {
                        loadVideoAd();
                    } catch (Throwable t) {
                        if (DapRewardVideoAdapter.this.loadCallback != null) {
                            DapRewardVideoAdapter.this.loadCallback.onError(0);
                        }
                    }
                }
            });
        } else {
            // With a non-Activity context no callback fires, so the caller's LoadCallback never
            // hears about this load.
            Logger.log("DapRewardVideoAdapter load: context is not activity", null);
        }
    }

    /**
     * Initializes both SDK entry points with the application context from BeldedorAdsSdk on every
     * load, then fetches the ad for the slot and starts it loading; results arrive through
     * videoAdListener.
     */
    private void loadVideoAd() {
        DuAdNetwork.init(BeldedorAdsSdk.getContext(), config.appKey);
        DuVideoAdSDK.init(BeldedorAdsSdk.getContext(), config.appKey);
        // An unparsable or null placementId leaves slotId at 0; for example "abc" gives slot 0,
        // and the load still goes ahead with it.
        int slotId = 0;
        try {
            slotId = Integer.parseInt(config.placementId);
        } catch (Throwable t) {
        }
        videoAd = DuVideoAdsManager.getVideoAd(BeldedorAdsSdk.getContext(), slotId);
        // The listener is attached before load() so that a playable or error event cannot arrive
        // before it is in place.
        videoAd.setListener(videoAdListener);
        videoAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Sends load results to the current loadCallback and playback events to the rewardListener
     * inherited from the base class.
     */
    DuVideoAdListener videoAdListener = new DuVideoAdListener() {
        @Override
        public void onAdStart() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onAdEnd(AdResult adResult) {
            // One end event can produce several calls in a fixed order: click, then rewarded if
            // the view counted as successful, then always closed. For example, a fully watched ad
            // with a tap yields click, rewarded, closed.
            if (adResult.isCallToActionClicked()) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdClick();
                }
            }
            if (adResult.isSuccessfulView()) {
                if (rewardListener != null) {
                    rewardListener.onRewardedVideoAdRewarded();
                }
            }
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            if (loadCallback != null) {
                // The SDK's error code is passed through unchanged.
                loadCallback.onError(adError.getErrorCode());
            }
        }

        @Override
        public void onAdPlayable() {
            // loadTime is stamped when the ad becomes playable, just before onLoaded.
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }
    };
}
