/*
 * Sends download and cancel events, and any other tracking hit, as GET requests built on a
 * configurable endpoint. One shared instance is created lazily, and the context argument is not
 * kept. Every request is queued on DownloadUtils' single sender thread, so calls return at once
 * and failures only reach the log.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.content.Context;
import android.net.Uri;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;

import java.util.Map;

/**
 * 下载、取消和第三方监测上报
 */
public class TrackingManager {
    /** The ad network's tracking endpoint (a setting). */
    public static String url = "https://track.example.com/track";

    private static TrackingManager instance;

    public static synchronized TrackingManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    public void recordDownload(String appId, String trackingId) {
        record("download", appId, trackingId);
    }

    public void recordCancel(String appId, String trackingId) {
        record("cancel", appId, trackingId);
    }

    /**
     * Example: event "download", appId "a1" and trackingId "t9" append event=download&id=a1&tr=t9
     * to url; the null body makes send issue a GET.
     */
    private void record(String event, String appId, String trackingId) {
        DownloadUtils.send(Uri.parse(url).buildUpon().appendQueryParameter("event", event)
                .appendQueryParameter("id", appId).appendQueryParameter("tr", trackingId).build().toString(), null);
    }

    /**
     * GET of the url with the params added to its query.
     */
    public void trackEvent(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null map sends the url with no parameters added.
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                builder.appendQueryParameter(p.getKey(), p.getValue());
            }
        }
        DownloadUtils.send(builder.build().toString(), null);
    }
}
