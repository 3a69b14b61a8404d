/*
 * Keeps the current ad-display activity behind a weak reference, so holding it does not keep it
 * alive. getActivity returns null before setActivity is called or after the activity is collected.
 */
package mobi.oneway.sdk.util;

import android.content.pm.ActivityInfo;

import java.lang.ref.WeakReference;

import mobi.oneway.sdk.base.BaseAdShowActivity;

public class ActivityHolder {

    private static WeakReference<BaseAdShowActivity> activityRef;

    private ActivityHolder() {
    }

    public static BaseAdShowActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public static void setActivity(BaseAdShowActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Never reassigned here, so the getter always returns SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private static int lockedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static int getLockedOrientation() {
        return lockedOrientation;
    }
}
