/*
 * Fetches one ad's JSON for a slot, downloads its video into the cache directory on a background
 * thread, and plays it in PlayerActivity. The singleton keeps the last cached ad and video for
 * play and for the activity. The background steps notify listeners on the main looper, while play,
 * playCompleted, playError and playerClosed notify on the caller's thread.
 */
package com.evtatro.android_independent_video_sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.model.AppInfo;
import com.evtatro.android_independent_video_sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 激励视频管理：加载广告、缓存视频、播放，并通知监听者（主线程）
 */
public class VideoAdManager {
    /** The ad network's ad endpoint (a setting): a GET with ?slot= answers the slot's ad as JSON. */
    public static String adUrl = "https://ads.example.com/video";

    private static VideoAdManager instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without
     * disturbing the loop in progress.
     */
    private final List<VideoAdListener> listeners = new CopyOnWriteArrayList<VideoAdListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * appInfo and video are set together, on the main thread, only after a download completes, so
     * play never pairs a new ad with an old file.
     */
    AppInfo appInfo;
    File video;
    /**
     * Set by playCompleted, reset by play, and read by playerClosed as the reward result.
     */
    private boolean completed;

    public static synchronized VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    /**
     * 初始化，debug 为 true 时打印日志
     */
    public void init(Activity activity, boolean debug) {
        // Only the logging flag is used; the activity is not kept.
        Logger.debug = debug;
    }

    public void addListener(VideoAdListener listener) {
        // Adding a listener twice is ignored, so each event reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoAdListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the slot's ad and caches its video in the background; with autoPlay it is presented
     * once cached.
     */
    public void load(final Activity activity, final String slotId, final boolean autoPlay) {
        // videoDidStartLoad is sent on the caller's thread before the worker starts.
        for (VideoAdListener l : listeners) {
            l.videoDidStartLoad();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For slot 42, Uri.Builder appends an encoded slot=42 to adUrl. The whole
                    // response body is decoded as UTF-8 and parsed into an AppInfo.
                    final AppInfo info = parse(new JSONObject(new String(fetch(
                            Uri.parse(adUrl).buildUpon().appendQueryParameter("slot", slotId).build().toString(),
                            new ByteArrayOutputStream()).toByteArray(), "UTF-8")));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (VideoAdListener l : listeners) {
                                l.videoVailable(VideoState.VideoStateCaching);
                            }
                        }
                    });
                    // The file is named by the ad's id, so loading the same ad again overwrites
                    // it.
                    final File file = new File(activity.getCacheDir(), "evtatro_video_" + info.id);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // If the download fails, the catch reports the error, and appInfo and
                        // video keep their earlier values.
                        fetch(info.videoUrl, out);
                    } finally {
                        out.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appInfo = info;
                            video = file;
                            for (VideoAdListener l : listeners) {
                                l.videoVailable(VideoState.VideoStateFinishedCache);
                            }
                            // With autoPlay, play starts in the activity passed to load, after the
                            // listeners hear that caching is done.
                            if (autoPlay) {
                                play(activity);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, whether network, parse or file, ends in one videoDidLoadError;
                    // a null message reaches listeners as the text "null" through String.valueOf.
                    Logger.log("VideoAdManager", "load failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (VideoAdListener l : listeners) {
                                l.videoDidLoadError(String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 播放已缓存的视频
     */
    public void play(Activity activity) {
        // Fails fast through videoPlayError when nothing is cached or the cache file is gone, and
        // starts no activity.
        if (video == null || !video.exists()) {
            playError("no video cached");
            return;
        }
        // Reset for each play so the reward reflects only this playback.
        completed = false;
        for (VideoAdListener l : listeners) {
            l.videoWillPresent();
        }
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }

    void playCompleted() {
        completed = true;
        for (VideoAdListener l : listeners) {
            l.videoCompletePlay();
        }
    }

    void playError(String error) {
        for (VideoAdListener l : listeners) {
            l.videoPlayError(error);
        }
    }

    /**
     * The reward is earned by playing to the end.
     */
    void playerClosed() {
        // The reward result goes to every listener before any of them gets videoDidClosed.
        for (VideoAdListener l : listeners) {
            l.videoDidFinishLoad(completed);
        }
        for (VideoAdListener l : listeners) {
            l.videoDidClosed();
        }
    }

    /**
     * Copies the URL's whole response into out and returns the same stream so the caller can chain
     * on it; it closes the input but not out.
     */
    private static <T extends OutputStream> T fetch(String url, T out) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            // Reads in 8 KB chunks; read returns -1 at the end of the stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out;
    }

    private static AppInfo parse(JSONObject o) throws JSONException {
        AppInfo info = new AppInfo();
        // id and videoUrl are required, and getString throws when either is missing, which fails
        // the load; optString fills the other fields with a default when a key is absent.
        info.id = o.getString("id");
        info.appId = o.optString("appId");
        info.sid = o.optString("sid");
        info.trackingId = o.optString("trackingId");
        info.packageName = o.optString("packageName");
        info.appName = o.optString("appName");
        info.downloadUrl = o.optString("downloadUrl");
        info.videoUrl = o.getString("videoUrl");
        info.tracking = o.optString("tracking");
        // raw JSON text, pasted into the download report as it is
        info.downloadTrackings = o.optString("downloadTrackings");
        // Never null; the map stays empty when the JSON has no extras object.
        info.extras = new HashMap<String, String[]>();
        JSONObject extras = o.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each extras value must be a JSON array whose elements are read as strings, so
                // {"k":["a",1]} gives k mapped to ["a","1"].
                JSONArray values = extras.getJSONArray(key);
                String[] list = new String[values.length()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = values.getString(i);
                }
                info.extras.put(key, list);
            }
        }
        return info;
    }
}
