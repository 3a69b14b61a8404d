/*
 * Connects the static Maio API to BaseRewardVideoAdapter, using config.zoneId as the zone and
 * config.mediaId for init. load() stores the zone and a requestId, then calls MaioAds.init with a
 * listener that captures this call's loadCallback instead of keeping it in a field. Availability,
 * finish and failure events are filtered by zone, while open, click and close go straight to
 * rewardListener. An empty zone switches isReady and showAd to the no-argument SDK calls and lets
 * the filtered events match any zone.
 */
package com.beldedor.ads.adapter.video.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Logger;

import java.util.UUID;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class MaioRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter; the first Activity given to getInstance is its context.
     */
    private static MaioRewardVideoAdapter instance;
    private Context context;

    // Maio 需要使用
    private String placementId;

    private MaioRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context; otherwise it creates the instance once and keeps
     * the first Activity.
     */
    public static MaioRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (MaioRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new MaioRewardVideoAdapter(context);
                    }
                }
            }
        } else {
            Logger.log("MaioRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // Any exception from the SDK check counts as not ready.
        boolean isReady = false;
        try {
            isReady = TextUtils.isEmpty(placementId) ? MaioAds.canShow() : MaioAds.canShow(placementId);
        } catch (Throwable t) {
        }
        return isReady;
    }

    @Override
    public void showAd() {
        // Uses the same zone choice as isReady: the zone-specific call when a zone is set, the
        // no-argument call otherwise.
        if (TextUtils.isEmpty(placementId)) {
            MaioAds.show();
        } else {
            MaioAds.show(placementId);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public String getType() {
        return AdNetwork.MAIO.getName();
    }

    @Override
    public void load(final LoadCallback loadCallback) {
        // The zone is updated on every load, even when the context check below fails.
        placementId = config.zoneId;

        if (context != null && context instanceof Activity) {
            requestId = UUID.randomUUID().toString();
                // Each load passes init a new listener bound to the loadCallback of this call.
                MaioAds.init((Activity) context, config.mediaId, new MaioAdsListener() {
                    @Override
                    public void onInitialized() {
                    }

                    @Override
                    public void onChangedCanShow(String zoneId, boolean newValue) {
                        // only react to the configured zone, or to any zone if none is set
                        if (TextUtils.isEmpty(placementId) || placementId.equals(zoneId)) {
                            // Only a change to true reports loaded. A change to false for the
                            // matching zone sends nothing.
                            if (newValue) {
                                loadTime = System.currentTimeMillis();
                                if (loadCallback != null) {
                                    loadCallback.onLoaded();
                                }
                            }
                        }
                    }

                    @Override
                    public void onClickedAd(String zoneId) {
                        // Click, open and close are forwarded for any zone, without the zone
                        // filter used by the other events.
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdClick();
                        }
                    }


                    @Override
                    public void onOpenAd(String zoneId) {
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdOpened();
                        }
                    }

                    @Override
                    public void onClosedAd(String zoneId) {
                        if (rewardListener != null) {
                            rewardListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onStartedAd(String zoneId) {
                    }

                    @Override
                    public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {

                        // Rewarded is sent for an ad that was not skipped, in the configured zone
                        // or in any zone if none is set.
                        if (rewardListener != null && !skipped
                                && (TextUtils.isEmpty(placementId) || placementId.equals(zoneId))) {
                            rewardListener.onRewardedVideoAdRewarded();
                        }
                    }


                    // only report failures of the configured zone, or of any zone if none is set
                    @Override
                    public void onFailed(FailNotificationReason reason, String zoneId) {
                        if (TextUtils.isEmpty(placementId) || placementId.equals(zoneId)) {
                            if (loadCallback != null) {
                                loadCallback.onError(0);
                            }
                        }
                    }


                });
        } else {
            Logger.log("MaioRewardVideoAdapter load: context is not activity", null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
