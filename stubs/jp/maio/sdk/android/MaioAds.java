// Stand-in for the maio SDK (jp.maio.sdk.android): a media has one zone, named as the media, which can show once init filled it; a show plays a fixed-length ad.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MaioAds {

    private static MaioAdsListener listener;
    private static String zone;
    private static boolean canShow;

    /** Initialises the media. */
    public static void init(Activity activity, final String mediaId, MaioAdsListener listener) {
        MaioAds.listener = listener;
        // The media id is the only zone; real zones have their own ids.
        zone = mediaId;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mediaId)) {
                    MaioAds.listener.onFailed(FailNotificationReason.NO_MEDIA, mediaId);
                    return;
                }
                MaioAds.listener.onInitialized();
                canShow = true;
                MaioAds.listener.onChangedCanShow(mediaId, true);
            }
        }, 1000);
    }

    /** Whether the media's zone can show. */
    public static boolean canShow() {
        return canShow(zone);
    }

    /** Whether the zone can show. */
    public static boolean canShow(String zoneId) {
        return canShow && zoneId != null && zoneId.equals(zone);
    }

    /** Shows the media's zone. */
    public static void show() {
        show(zone);
    }

    /** Shows the zone. */
    public static void show(final String zoneId) {
        if (!canShow(zoneId)) {
            return;
        }
        canShow = false;
        listener.onChangedCanShow(zoneId, false);
        listener.onOpenAd(zoneId);
        listener.onStartedAd(zoneId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fixed play time and duration, never skipped; the real values come from the ad.
                listener.onFinishedAd(15, false, 15, zoneId);
                listener.onClosedAd(zoneId);
            }
        }, 15000);
    }
}
