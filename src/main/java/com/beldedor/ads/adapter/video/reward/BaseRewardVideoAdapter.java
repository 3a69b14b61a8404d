/*
 * The base type every network adapter extends. The mediation sets config and the reward listener
 * before calling load, then polls isReady and calls showAd; subclasses report to rewardListener.
 */
package com.beldedor.ads.adapter.video.reward;

import com.beldedor.ads.adapter.AdapterConfig;
import com.beldedor.ads.adapter.LoadCallback;

/**
 * One network's rewarded video, as the mediation drives it.
 */
public abstract class BaseRewardVideoAdapter {
    protected AdapterConfig config;
    protected String requestId;
    protected long loadTime;
    protected RewardListener rewardListener;

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public String getRequestId() {
        return requestId;
    }

    public abstract boolean isReady();

    public abstract void showAd();

    public abstract void release();

    public abstract String getType();

    public abstract void load(LoadCallback loadCallback);

    public abstract void recycleForPreload();

    public abstract void restoreForPreload();
}
