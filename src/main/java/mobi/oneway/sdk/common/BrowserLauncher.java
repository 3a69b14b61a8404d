/*
 * Opens a URL with an ACTION_VIEW intent started from the given activity, leaving the choice of
 * app to the system.
 */
package mobi.oneway.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {
    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
