/*
 * Checks the host app's manifest through PackageManager: the ad activity must be declared and
 * INTERNET must be among the requested permissions, with the context taken from AppState.
 */
package mobi.oneway.sdk.runtime;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.tools.Logger;

public class RuntimeCheck {
    /**
     * True when the host app declares what the SDK needs: the ad activity and the internet permission.
     */
    public static boolean check() {
        Context context = AppState.getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            // Called only for its exception: a missing BaseAdShowActivity declaration throws
            // NameNotFoundException, which lands in the catch and yields false.
            packageManager.getActivityInfo(new ComponentName(context, BaseAdShowActivity.class), 0);
            String[] permissions = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null for an app requesting none, which counts as false; this
            // checks the declaration, not whether it was granted.
            return permissions != null && Arrays.asList(permissions).contains(Manifest.permission.INTERNET);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("runtime check: not declared: " + e.getMessage());
            return false;
        }
    }
}
