/*
 * Builds, but does not enqueue, a DownloadManager request for an apk; the caller hands it to
 * DownloadManager.
 */
package mobi.oneway.sdk.common;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

public class DownloadRequestBuilder {
    /**
     * The DownloadManager request for an apk, saved as fileName in the public Download directory.
     */
    public static DownloadManager.Request build(String url, String title, String description, String fileName) {
        // VISIBLE_NOTIFY_COMPLETED keeps the notification shown during the download and after it
        // finishes, and the MIME type marks the file as an Android package.
        return new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    }
}
