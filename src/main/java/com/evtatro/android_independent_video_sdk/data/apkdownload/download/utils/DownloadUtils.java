/*
 * Gathers the download helpers: the network type, the per-package APK path, a JSON tracking record
 * for a task, and a fire-and-forget HTTP sender. All requests from this class, TrackingManager and
 * ReportClient go through one single-thread executor. They are therefore sent strictly in call
 * order and never block the caller.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evtatro.android_independent_video_sdk.data.TrackingManager;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;
import com.evtatro.android_independent_video_sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtils {
    /**
     * One thread serializes every request, so a slow server delays all later ones.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * "wifi", the mobile network's subtype name (such as "LTE"), or "" with no network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but isn't connected counts the same as having none.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getSubtypeName();
    }

    public static File getApkFile(Context context, DownloadTask task) {
        // Example: package com.a.b maps to com.a.b.apk in the app's external Downloads directory;
        // when getExternalFilesDir returns null, new File takes the name alone as a relative path.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), task.getPackageName() + ".apk");
    }

    /**
     * Fields are read at call time, so status is the task's current value and the network is
     * probed now.
     */
    public static String buildTrackingJson(Context context, DownloadTask task) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", task.getId());
            json.put("package", task.getPackageName());
            json.put("status", task.getStatus());
            json.put("tracking", task.getTracking());
            json.put("network", getNetworkType(context));
        } catch (JSONException e) {
            // the keys are fixed and the values plain
        }
        return json.toString();
    }

    public static void reportTracking(String json) {
        // The JSON goes as the body, so this is a POST, unlike the GETs used for event tracking.
        send(TrackingManager.url, json);
    }

    /**
     * Sends in the background, one request after another: a GET without a body, else a POST of
     * the JSON body. Failures are only logged.
     */
    public static void send(final String url, final String body) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null) {
                        // With setDoOutput, HttpURLConnection sends the request as a POST.
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // getResponseCode is what sends a GET and waits for the answer.
                    Logger.log("DownloadUtils", url + " -> " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, such as a malformed url or no network, is only logged;
                    // nothing is retried.
                    Logger.log("DownloadUtils", url + " failed: " + e);
                }
            }
        });
    }
}
