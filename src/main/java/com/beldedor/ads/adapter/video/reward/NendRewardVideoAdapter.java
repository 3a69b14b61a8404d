/*
 * Adapts a NendAdRewardedVideo to BaseRewardVideoAdapter. If the existing ad is loaded, load()
 * answers at once and re-attaches videoListener. Otherwise it creates the ad from config.spotId
 * and config.apiKey if none exists, sets a new requestId and starts a load. The nendRewardedVideo
 * field is shared by isReady, showAd and release; release frees and clears it, so the next load
 * creates a new ad. videoListener maps load results to LoadCallback, and start, reward, click and
 * close events to rewardListener.
 */
package com.beldedor.ads.adapter.video.reward;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class NendRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter; the first Activity given to getInstance is its context.
     */
    private static NendRewardVideoAdapter instance;

    private LoadCallback loadCallback;
    private Context context;
    private NendAdRewardedVideo nendRewardedVideo;


    private NendRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context; otherwise it creates the instance once and keeps
     * the first Activity.
     */
    public static NendRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (NendRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new NendRewardVideoAdapter(context);
                    }
                }
            }
        } else {
            Logger.log("NendRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return nendRewardedVideo != null && nendRewardedVideo.isLoaded();
    }

    @Override
    public void showAd() {
        if (isReady()) {
            // The stored Activity is used only here, for showing; the ad itself is created with
            // the SDK context.
            nendRewardedVideo.showAd((Activity) context);
        }
    }

    @Override
    public void release() {
        if (nendRewardedVideo != null) {
            // Frees the ad and clears the field, so isReady turns false and the next load creates
            // a new ad.
            nendRewardedVideo.releaseAd();
            nendRewardedVideo = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // Both values are read before the context check, so config must be non-null even when no
        // load is sent.
        String apikey = config.apiKey;
        int spotId = config.spotId;

        if (context != null && context instanceof Activity) {

            // The ready path keeps the previous requestId and reports loaded without a new
            // request.
            if (isReady()) {
                loadTime = System.currentTimeMillis();
                nendRewardedVideo.setAdListener(videoListener);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            } else {
                // An existing ad object is reused, so changed spotId or apikey values take effect
                // only after release.
                if (nendRewardedVideo == null) {
                    nendRewardedVideo = new NendAdRewardedVideo(BeldedorAdsSdk.getContext(), spotId, apikey);

                }
                nendRewardedVideo.setAdListener(videoListener);
                // requestId is refreshed only when a real load request is sent.
                requestId = UUID.randomUUID().toString();
                nendRewardedVideo.loadAd();
            }
        } else {
            Logger.log("NendRewardVideoAdapter load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    NendAdRewardedListener videoListener = new NendAdRewardedListener() {
        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {

            // loadTime is stamped before onLoaded so the caller sees it already set.
            loadTime = System.currentTimeMillis();

            if (loadCallback != null) {
                loadCallback.onLoaded();
            }

        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            if (loadCallback != null) {
                // The network's error code is passed through unchanged.
                loadCallback.onError(errorCode);
            }
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {

            if (rewardListener != null) {
                // The reward comes from onRewarded alone; onCompleted reports nothing.
                rewardListener.onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {

            if (rewardListener != null) {
                // It is onStarted, not onShown, that reports opened to rewardListener.
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {


            if (rewardListener != null) {
                // Closing is reported whether or not a reward was sent first.
                rewardListener.onRewardedVideoAdClosed();
            }
        }
    };
}
