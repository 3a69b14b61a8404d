/*
 * Holds the SDK's process-wide static state: the app id, the application context, the listener and
 * a weak reference to the current activity. SdkManager.init and showAd fill these fields, and
 * other code reads them back through the getters. The setters are plain assignments with no
 * locking.
 */
package mobi.oneway.sdk.runtime;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import javax.security.auth.x500.X500Principal;

import mobi.oneway.sdk.SdkListener;

/**
 * Extra information about application.
 * <p/>
 * Context/Activity/ and other variables
 */
public class AppState {
    private static final X500Principal debugPrincipal;

    static {
        debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
    }

    private static String appId;
    private static Context context;
    /**
     * A weak reference lets the activity be garbage collected after it is destroyed, and
     * getActivity then returns null.
     */
    private static WeakReference<Activity> activityRef;
    private static SdkListener listener;

    public static Activity getActivity() {
        // Returns null both before any setActivity call and after the referenced activity has been
        // collected.
        return activityRef == null ? null : activityRef.get();
    }

    public static void setActivity(Activity activity) {
        // Each call replaces the old reference, and passing null gives a reference whose get
        // returns null.
        activityRef = new WeakReference<Activity>(activity);
    }

    public static void setContext(Context context) {
        AppState.context = context;
    }

    public static void setAppId(String appId) {
        AppState.appId = appId;
    }

    public static void setListener(SdkListener listener) {
        AppState.listener = listener;
    }

    public static Context getContext() {
        return context;
    }

    public static SdkListener getListener() {
        return listener;
    }

    public static String getAppId() {
        return appId;
    }
}
