package com.beldedor.ads;

import android.content.Context;
import android.os.SystemClock;

import com.beldedor.ads.adapter.AdapterConfig;
import com.beldedor.ads.adapter.video.reward.BaseRewardVideoAdapter;
import com.beldedor.ads.adapter.video.reward.RewardListener;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps every configured network loaded and shows the first ready one in the configured order. An
 * ad earns the reward by its network's reward event or by being watched for the reward time.
 */
public class BeldedorRewardVideoAd {
    private static BeldedorRewardVideoAd instance;

    private final Context context;
    private final List<BaseRewardVideoAdapter> adapters = new ArrayList<>();
    private BeldedorRewardVideoAdListener listener;
    private BaseRewardVideoAdapter shown;
    private long shownAt;
    private boolean rewarded;

    private BeldedorRewardVideoAd(Context context) {
        this.context = context;
        loadNetworks();
    }

    /** The one instance, built on the first context; adapters that need an Activity skip others. */
    public static synchronized BeldedorRewardVideoAd getInstance(Context context) {
        if (instance == null) {
            instance = new BeldedorRewardVideoAd(context);
        }
        return instance;
    }

    /** An instance made before the SDK read its settings loads the networks now. */
    static synchronized void onSdkInit() {
        if (instance != null) {
            instance.loadNetworks();
        }
    }

    public void setBeldedorVideoAdListener(BeldedorRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        for (BaseRewardVideoAdapter adapter : adapters) {
            if (adapter.isReady()) {
                return true;
            }
        }
        return false;
    }

    public void show(String placementName) {
        for (BaseRewardVideoAdapter adapter : adapters) {
            if (adapter.isReady()) {
                shown = adapter;
                shownAt = SystemClock.elapsedRealtime();
                rewarded = false;
                adapter.showAd();
                return;
            }
        }
    }

    private void loadNetworks() {
        if (!adapters.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AdapterConfig> network : BeldedorAdsSdk.getNetworks().entrySet()) {
            try {
                Class<?> type = Class.forName(BaseRewardVideoAdapter.class.getPackage().getName()
                        + "." + network.getKey() + "RewardVideoAdapter");
                BaseRewardVideoAdapter adapter = (BaseRewardVideoAdapter) type
                        .getMethod("getInstance", Context.class).invoke(null, context);
                if (adapter != null) {
                    adapter.setConfig(network.getValue());
                    adapter.setRewardListener(rewardListener);
                    adapters.add(adapter);
                    adapter.load(null);
                }
            } catch (Exception e) {
                Logger.log("no adapter for " + network.getKey(), e);
            }
        }
    }

    private final RewardListener rewardListener = new RewardListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            if (listener != null) {
                listener.onVideoAdDisplayed();
            }
        }

        @Override
        public void onRewardedVideoAdClick() {
            if (listener != null) {
                listener.onVideoAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded() {
            rewarded = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            long watched = SystemClock.elapsedRealtime() - shownAt;
            if (listener != null) {
                if (rewarded || watched >= BeldedorAdsSdk.getRewardTimeMillis()) {
                    listener.onVideoAdReward();
                } else {
                    listener.onVideoAdDontReward("closed after " + watched + " ms");
                }
                listener.onVideoAdClosed();
            }
            if (shown != null) {
                shown.load(null);
            }
        }
    };
}
