// Stand-in for Mobvista's rewarded video (com.mobvista.msdk): fills unless the unit id or the SDK's keys are empty; plays a fixed-length ad.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MVRewardVideoHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        // No request; the real load fetches a video for this unit.
        final boolean fills = !TextUtils.isEmpty(unitId) && MobVistaSDKFactory.getMobVistaSDK().hasKeys();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = fills;
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onVideoLoadSuccess(unitId);
                } else {
                    listener.onVideoLoadFail("empty unit id or app key");
                }
            }
        }, 1000);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Echoes the reward id with amount 1; the real SDK reports the reward set for
                    // it.
                    listener.onAdClose(true, rewardId, 1);
                }
            }
        }, 15000);
    }
}
