/*
 * Adapts an MVRewardVideoHandler to BaseRewardVideoAdapter. If the existing handler is ready,
 * load() answers at once and re-attaches videoListener. Otherwise it makes a requestId and, on the
 * main thread, initializes the SDK from config.appId and config.adKey, creates the handler for
 * config.unitId if none exists, and starts a load. The handler field is shared by isReady, showAd
 * and release; release drops it, so the next load builds a new one. videoListener maps load
 * results to LoadCallback, and show, click and close events to rewardListener.
 */
package com.beldedor.ads.adapter.video.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.Map;
import java.util.UUID;

public class MobvistaRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter; the first Activity given to getInstance is its context.
     */
    private static MobvistaRewardVideoAdapter instance;

    private LoadCallback loadCallback;
    private Context context;
    private MVRewardVideoHandler rewardVideoHandler;

    private MobvistaRewardVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a non-Activity context; otherwise it creates the instance once and keeps
     * the first Activity.
     */
    public static MobvistaRewardVideoAdapter getInstance(Context context) {
        if (context instanceof Activity) {
            if (instance == null) {
                synchronized (MobvistaRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new MobvistaRewardVideoAdapter(context);
                    }
                }
            }
        } else {
            Logger.log("MobvistaRewardVideoAdapter getInstance: context is not activity", null);
            return null;
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    public void showAd() {
        if (isReady()) {
            // Shows with config.rewardId, a separate value from the unitId used to create the
            // handler.
            rewardVideoHandler.show(config.rewardId);
        }
    }

    @Override
    public void release() {
        if (rewardVideoHandler != null) {
            // Unhooks the listener before dropping the handler, so events from that handler no
            // longer reach this adapter.
            rewardVideoHandler.setRewardVideoListener(null);
            rewardVideoHandler = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.MOBVISTA.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        if (context != null && context instanceof Activity) {
            // The ready path keeps the previous requestId, since a new one is made only when a
            // load is actually started.
            if (isReady()) {
                loadTime = System.currentTimeMillis();
                // The listener is attached again so that show, click and close events from the
                // ready handler reach rewardListener.
                rewardVideoHandler.setRewardVideoListener(videoListener);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            } else {
                requestId = UUID.randomUUID().toString();
                Helper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadVideo();
                        } catch (Throwable t) {
                            // Any exception from SDK init, handler creation or load is reported as
                            // error code 0.
                            if (MobvistaRewardVideoAdapter.this.loadCallback != null) {
                                MobvistaRewardVideoAdapter.this.loadCallback.onError(0);
                            }
                        }
                    }
                });
            }
        } else {
            Logger.log("MobvistaRewardVideoAdapter load: context is not activity", null);
        }
    }

    private void loadVideo() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> map = sdk.getMVConfigurationMap(config.appId, config.adKey);
        // The manifest package name is added as applicationID only when it is non-empty.
        if (!TextUtils.isEmpty(BeldedorAdsSdk.getManifestPackageName())) {
            map.put("applicationID", BeldedorAdsSdk.getManifestPackageName());
        }

        // The SDK is initialized on every load, with the application context.
        sdk.init(map, context.getApplicationContext());
        // An existing handler is reused, so its Activity and unitId are those from its first
        // creation after the last release.
        if (rewardVideoHandler == null) {
            rewardVideoHandler = new MVRewardVideoHandler((Activity) context,
                    config.unitId);
        }
        rewardVideoHandler.setRewardVideoListener(videoListener);
        rewardVideoHandler.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            // loadTime is stamped before onLoaded so the caller sees it already set.
            loadTime = System.currentTimeMillis();
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }

        }

        @Override
        public void onVideoLoadFail(String msg) {
            if (loadCallback != null) {
                loadCallback.onError(0);
            }

        }

        @Override
        public void onAdShow() {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView, String compainId, float rewardAmount) {

            if (rewardListener != null) {
                // Rewarded is sent before closed, and only for a complete view; for example, an ad
                // closed early yields only closed. When rewardListener is null, nothing is
                // reported.
                if (isCompleteView) {
                    rewardListener.onRewardedVideoAdRewarded();
                }
                rewardListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onShowFail(String message) {

        }

        @Override
        public void onVideoAdClicked(String adSourceName) {
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClick();
            }
        }
    };
}
