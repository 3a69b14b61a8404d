/*
 * Starts APK downloads through the system DownloadManager, falls back to opening the URL in a
 * browser, and prompts installation when a download finishes. startDownload rejects empty or
 * already-queued URLs, enqueues a request, records the session and campaign ids under the returned
 * download id, and registers one completion receiver. When the completion broadcast arrives,
 * onDownloadComplete removes that record, queries the download's status, tracks finish or error,
 * and on success launches the package installer from whichever activity is available. The session
 * map and the receiver flag are static state shared across all calls.
 */
package mobi.oneway.sdk.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import mobi.oneway.sdk.event.EventCategory;
import mobi.oneway.sdk.event.EventType;
import mobi.oneway.sdk.common.BrowserLauncher;
import mobi.oneway.sdk.common.DownloadRequestBuilder;
import mobi.oneway.sdk.common.SystemServices;
import mobi.oneway.sdk.session.ContextProvider;
import mobi.oneway.sdk.tools.Logger;
import mobi.oneway.sdk.track.Tracker;
import mobi.oneway.sdk.runtime.AppState;

public class ApkDownloader {

    private static String currentUrl = "";

    /**
     * Maps each enqueued download id to its sessionId, campaignId and url. An entry lives from
     * enqueue until its completion broadcast. isDownloading scans this map, and the receiver uses
     * it to ignore downloads it did not start.
     */
    private static final HashMap<Long, HashMap<String, String>> downloadSessions = new HashMap<Long, HashMap<String, String>>();

    /**
     * Set once the completion receiver is registered, so later downloads reuse one registration
     * instead of adding duplicates to the application context.
     */
    private static boolean receiverRegistered = false;

    private static boolean downloadStarted = false;

    // On download finish receiver
	private static final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		// Any error while handling a completion is logged and swallowed rather than thrown out of
		// the receiver.
		@Override public void onReceive(Context context, Intent intent) {
			try {
				onDownloadComplete(context, intent);
			} catch (Throwable error) {
                Exception e = new Exception(error);
                Logger.error("exception on download receiver.", e);
			}
		}
	};

    /**
     * Prefers the ad-display activity held weakly by ActivityHolder and falls back to AppState's
     * activity. Null means neither is available, and callers then skip any activity launch.
     */
    private static Activity getCurrentActivity() {
        if (ActivityHolder.getActivity() != null) {
            return ActivityHolder.getActivity();
        }

        if (AppState.getActivity() != null) {
            return AppState.getActivity();
        }

        return null;
    }

    private static void promptInstall(Uri apkUri) {
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
          .setDataAndType(apkUri, "application/vnd.android.package-archive");
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no activity is available, the install prompt is only logged and skipped, so the
        // downloaded file is never opened.
        Activity cur = getCurrentActivity();
        Logger.info("prompt Install StartingActivity: " + cur);
        if (cur != null) {
            cur.startActivity(promptInstall);
        }
    }

	/**
	 * Try to download the apk file using the download manager service
	 */
	private static boolean downloadWithDownloadManager(DownloadManager.Request request, String url, String sessionId, String campaignId) {
		// Stays true once enqueue succeeds, even if the toast, tracking, receiver registration or
		// viewer launch fails afterwards, so the caller does not start a second download in the
		// browser.
		boolean supported = true;

        try {
			final DownloadManager manager = (DownloadManager) SystemServices.getSystemService(Context.DOWNLOAD_SERVICE);
			final long downloadId = manager.enqueue(request);

			// Show a toast, and allow the download manager app to be shown
			try {
				Toast.makeText(AppState.getContext(), ContextProvider.downloadStartedText, Toast.LENGTH_SHORT).show();

                HashMap<String, String> attrs = new HashMap<>();
                attrs.put("sessionId", sessionId);
                attrs.put("campaignId", campaignId);
                attrs.put("url", url);
				downloadSessions.put(downloadId, attrs);

				Tracker.getInstance().track(EventCategory.BUFFER, EventType.DOWNLOAD_APK_START, sessionId, campaignId);
                if (!receiverRegistered) {
                    AppState.getContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    receiverRegistered = true;
                }

                // open viewer
                Activity cur = getCurrentActivity();
                if (cur == null) {
                    Logger.debug("downloadWithDownloadManager: activity is null.");
                    // Without an activity the download still runs and true is returned; only the
                    // downloads viewer is not opened.
                    return supported;
                }

                Intent browserIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                cur.startActivity(browserIntent);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Reaching here means the service lookup or enqueue failed, so returning false makes
			// startDownload fall back to downloadWithBrowser.
			supported = false;
		}
		return supported;
	}

    /**
     * Check if the input url is currently downloading.
     */
	private static boolean isDownloading(String url) {
        for (Map.Entry<Long, HashMap<String, String>> item : downloadSessions.entrySet()) {
            String urlInQueue = item.getValue().get("url");

            // url is non-empty here because startDownload checks it first. A match means the same
            // URL is queued and its completion has not yet arrived.
            if (url.equals(urlInQueue)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Start download the input url as apk.
     * - Use os download manager by default.
     * - If os doesn't support download manager, it will fallback to open url in browser.
     */
    public static boolean startDownload(String url, String title, String description, String fileName, String sessionId, String campaignId) {
        Logger.info("startDownload: url="+url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            if (isDownloading(url)) {
                Toast.makeText(AppState.getContext(), ContextProvider.alreadyDownloadingText, Toast.LENGTH_SHORT).show();
                // A duplicate request is reported as handled, so callers do not treat it as a
                // failure even though nothing new is started.
                return true;
            } else {
                boolean started = false;

                DownloadManager.Request request = DownloadRequestBuilder.build(url, title, description, fileName);
                started = downloadWithDownloadManager(request, url, sessionId, campaignId);

                // Try to download with download manager is unsuccessful
                if (!started) {
                    // Example: if the download service cannot be obtained, the manager path
                    // returns false and the URL is opened in a browser instead. That succeeds only
                    // when an activity exists.
                    started = downloadWithBrowser(url);
                }

                return started;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
	}

    private static void onDownloadComplete(Context context, Intent intent) {
        Logger.info("on action_download_complete.");

        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // Removing the record here means a URL stops counting as downloading once its completion
        // arrives, whether it succeeded or failed. Ids not in the map belong to other downloads.
        HashMap<String, String> attrs = downloadSessions.remove(downloadId);

        if (attrs == null) {
            // not apk download, ignore it.
            return;
        }

        String sessionId = attrs.get("sessionId");
        String campaignId = attrs.get("campaignId");


        DownloadManager manager = (DownloadManager) SystemServices.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = manager.query(query);
        // An empty cursor tracks nothing and prompts nothing. Statuses other than successful or
        // failed are ignored as well.
        if (cursor.moveToFirst()) {
            int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusColumn);

            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                Tracker.getInstance().track(EventCategory.BUFFER, EventType.DOWNLOAD_APK_FINISH, sessionId, campaignId);
                Logger.info("DOWNLOAD_APK_FINISH");

                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                Uri apkFile = Uri.parse(uriString);

                promptInstall(apkFile);

            } else if (DownloadManager.STATUS_FAILED == status) {
                Logger.warn("DOWNLOAD_APK_FAIL");
                int errorCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                Tracker.getInstance().track(EventCategory.BUFFER, EventType.DOWNLOAD_APK_ERROR, sessionId, campaignId, errorCode);
            }
        }
        cursor.close();
    }

	/**
	 * Start download by open system browser
	 */
	private static boolean downloadWithBrowser(String url) {
        Logger.info("try download apk with browser.");

        // Returns false only when no activity can host the browser launch; otherwise the launch is
        // assumed to succeed.
        Activity cur = getCurrentActivity();
		if (cur == null) {
            Logger.warn("error on startDownload: activity is null.");
			return false;
		}

		BrowserLauncher.open(cur, url);
		return true;
	}
}
