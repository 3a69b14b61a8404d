/*
 * Adapts the VideoAdManager singleton SDK to BaseRewardVideoAdapter. load() runs on the main
 * thread: it re-registers videoListener, initializes the SDK with the stored Activity and requests
 * a video for config.slotId. It also sets loadPending, so that only the first finished-cache state
 * afterward reports onLoaded. The videoReady flag is set by that event and cleared by any other
 * availability state or by presentation; it is the only readiness source for isReady and showAd.
 */
package com.beldedor.ads.adapter.video.reward;

import android.app.Activity;
import android.content.Context;

import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.adapter.network.AdNetwork;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.evtatro.android_independent_video_sdk.VideoAdListener;
import com.evtatro.android_independent_video_sdk.VideoAdManager;
import com.evtatro.android_independent_video_sdk.VideoState;

import java.util.UUID;

public class DomobRewardVideoAdapter extends BaseRewardVideoAdapter {
    /**
     * Single shared adapter; the Activity given at creation is kept as its context.
     */
    private static DomobRewardVideoAdapter instance;

    private LoadCallback loadCallback;
    private Context context;

    private DomobRewardVideoAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Returns null for a non-Activity context; otherwise it creates the instance once, so the
     * first Activity passed is the one used later.
     */
    public static DomobRewardVideoAdapter getInstance(Context mContext) {
        if (mContext instanceof Activity) {
            if (instance == null) {
                synchronized (DomobRewardVideoAdapter.class) {
                    if (instance == null) {
                        instance = new DomobRewardVideoAdapter(mContext);
                    }
                }
            }
        } else {
            Logger.log("DomobRewardVideoAdapter getInstance: mContext is not activity", null);
            return null;
        }
        return instance;
    }

    /**
     * True only after a finished cache has been reported following a load. It is cleared when any
     * other availability state arrives or when the video is about to present.
     */
    private boolean videoReady = false;
    /**
     * Set at the start of each load and cleared by the first finished-cache state that follows it.
     */
    private boolean loadPending;

    @Override
    public boolean isReady() {
        return videoReady;
    }

    @Override
    public void showAd() {
        if (isReady()) {
            // Plays through the SDK singleton, using the stored context cast to Activity.
            VideoAdManager.getInstance().play((Activity) context);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public String getType() {
        return AdNetwork.DOMOB.getName();
    }

    @Override
    public void load(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        // With a null config, no requestId is made, nothing is loaded and no callback fires.
        if (config != null) {
            requestId = UUID.randomUUID().toString();
            Helper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadPending = true;
                    // Removing before adding means repeated loads do not register videoListener
                    // more than once.
                    VideoAdManager.getInstance().removeListener(videoListener);
                    VideoAdManager.getInstance().addListener(videoListener);
                    // The cast relies on getInstance having created the adapter only with an
                    // Activity.
                    VideoAdManager.getInstance().init((Activity) context, false);
                    VideoAdManager.getInstance().load((Activity) context, config.slotId, false);
                }
            });
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    VideoAdListener videoListener = new VideoAdListener() {

        @Override
        public void videoDidLoadError(String error) {
            if (loadCallback != null) {
                // The error text is dropped and -1 is reported.
                loadCallback.onError(-1);
            }

        }

        @Override
        public void videoVailable(VideoState state) {
            // A finished cache marks the ad ready; any other state marks it not ready.
            if (state == VideoState.VideoStateFinishedCache) {
                if (loadPending) {
                    // report only the first finished cache after a load request
                    loadPending = false;

                    videoReady = true;
                    loadTime = System.currentTimeMillis();
                    if (loadCallback != null) {
                        loadCallback.onLoaded();
                    }
                }

            } else {
                videoReady = false;
            }

        }


        @Override
        public void videoWillPresent() {
            // Cleared on presentation, so isReady stays false until a new cache finishes after a
            // later load.
            videoReady = false;
            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdOpened();
            }

        }

        @Override
        public void videoDidClosed() {

            if (rewardListener != null) {
                rewardListener.onRewardedVideoAdClosed();
            }

        }

        @Override
        public void videoDidFinishLoad(boolean rewarded) {
            // Reward is sent only when the SDK marks the finish as rewarded; closing is reported
            // separately by videoDidClosed.
            if (rewarded && rewardListener != null) {
                rewardListener.onRewardedVideoAdRewarded();
            }
        }

        @Override
        public void videoDidStartLoad() {
        }

        @Override
        public void videoCompletePlay() {

        }

        @Override
        public void videoPlayError(String error) {
        }

    };
}
