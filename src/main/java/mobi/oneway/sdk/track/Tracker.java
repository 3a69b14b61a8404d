/*
 * Sends one JSON event per track call: the event is built on the caller's thread, then a POST to
 * the tracking URL runs on SdkCore's executor. Failures are only logged; the event is neither
 * retried nor kept.
 */
package mobi.oneway.sdk.track;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import mobi.oneway.sdk.event.EventCategory;
import mobi.oneway.sdk.event.EventType;
import mobi.oneway.sdk.runtime.AppState;
import mobi.oneway.sdk.runtime.SdkCore;
import mobi.oneway.sdk.tools.JsonUtil;
import mobi.oneway.sdk.tools.Logger;

public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Posts the event as JSON to the tracking endpoint, on the SDK executor.
     */
    public void track(EventCategory category, EventType type, Object... args) {
        final JSONObject event = new JSONObject();
        JsonUtil.put(event, "appId", AppState.getAppId());
        JsonUtil.put(event, "category", category.name());
        JsonUtil.put(event, "type", type.name());
        // args become a JSON array in order, e.g. track(BUFFER, DOWNLOAD_APK_START, "x", 3) gives
        // "args":["x",3] next to "category":"BUFFER" and "type":"DOWNLOAD_APK_START".
        JsonUtil.put(event, "args", new JSONArray(Arrays.asList(args)));
        // Read now rather than inside the task, so a queued event keeps the URL in force when
        // track was called.
        final String url = SdkCore.getConfig().getTrackUrl();

        SdkCore.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(event.toString().getBytes("UTF-8"));
                    out.close();
                    // Reading the response code waits for the server's reply before the connection
                    // is released.
                    Logger.debug("track " + event + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error("error on tracking " + event, e);
                }
            }
        });
    }
}
