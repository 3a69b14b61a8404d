/*
 * Events an adapter sends to the mediation about the ad on screen; the mediation decides the
 * reward when the close is reported.
 */
package com.beldedor.ads.adapter.video.reward;

/**
 * What an adapter tells the mediation about the ad it shows.
 */
public interface RewardListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClick();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClosed();
}
