/*
 * Callbacks that BeldedorRewardVideoAd makes to the app. On close, exactly one of onVideoAdReward
 * or onVideoAdDontReward arrives, then onVideoAdClosed.
 */
package com.beldedor.ads.wrapper.video;

/**
 * What the app hears about a mediated rewarded video.
 */
public interface BeldedorRewardVideoAdListener {
    void onVideoAdDisplayed();

    void onVideoAdClicked();

    /** The ad closed after the network rewarded it or after it was watched for the reward time. */
    void onVideoAdReward();

    /**
     * The reason gives the watched time in milliseconds.
     */
    void onVideoAdDontReward(String reason);

    void onVideoAdClosed();
}
