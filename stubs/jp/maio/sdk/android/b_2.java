// Stand-in for the maio SDK (jp.maio.sdk.android): a media has one zone, named as the media, which can show once init filled it; a show plays a fixed-length ad.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class b_2 {

    private static c_2 listener;
    private static String zone;
    private static boolean canShow;

    /** Initialises the media. */
    public static void a(Activity activity, final String mediaId, c_2 listener) {
        b_2.listener = listener;
        zone = mediaId;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mediaId)) {
                    b_2.listener.onFailed(a_2.NO_MEDIA, mediaId);
                    return;
                }
                b_2.listener.onInitialized();
                canShow = true;
                b_2.listener.onChangedCanShow(mediaId, true);
            }
        }, 1000);
    }

    /** Whether the media's zone can show. */
    public static boolean a() {
        return a(zone);
    }

    /** Whether the zone can show. */
    public static boolean a(String zoneId) {
        return canShow && zoneId != null && zoneId.equals(zone);
    }

    /** Shows the media's zone. */
    public static void b() {
        b(zone);
    }

    /** Shows the zone. */
    public static void b(final String zoneId) {
        if (!a(zoneId)) {
            return;
        }
        canShow = false;
        listener.onChangedCanShow(zoneId, false);
        listener.onOpenAd(zoneId);
        listener.onStartedAd(zoneId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinishedAd(15, false, 15, zoneId);
                listener.onClosedAd(zoneId);
            }
        }, 15000);
    }
}
