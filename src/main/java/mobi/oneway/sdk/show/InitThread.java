/*
 * Runs once on its own thread to fetch the SDK configuration, parse each placement's state and
 * publish the result to PlacementRegistry and SdkCore. The results go into static state shared by
 * every instance, so a later successful run replaces them and a failed run wipes them through
 * cleanup. Callers poll isFinished, which turns true after success, failure or interruption alike.
 */
package mobi.oneway.sdk.show;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import mobi.oneway.sdk.PlacementState;
import mobi.oneway.sdk.runtime.AppState;
import mobi.oneway.sdk.runtime.SdkCore;
import mobi.oneway.sdk.runtime.SdkInitializer;
import mobi.oneway.sdk.tools.Logger;

/**
 * Loads the SDK configuration for the app id and, when it is in, sets the placements and marks
 * the SDK initialised. The configuration reads
 * {"defaultPlacement": id, "placements": {id: {"state": "READY", "video": url}}}.
 */
public class InitThread extends Thread {
    /**
     * Static, so getConfiguration returns the last published configuration whichever instance
     * published it; null before the first success and after cleanup.
     */
    private static JSONObject configuration;
    private final SdkInitializer initializer;
    private volatile boolean finished = false;

    public InitThread(SdkInitializer initializer) {
        super("OnewaySdkInit");
        this.initializer = initializer;
    }

    public static JSONObject getConfiguration() {
        return configuration;
    }

    @Override
    public void run() {
        try {
            // URLEncoder makes the app id a query value, e.g. "my app" becomes "my+app", giving
            // ".../sdk/config?appId=my+app".
            String url = SdkCore.getConfig().getConfigUrl() + "?appId=" + URLEncoder.encode(AppState.getAppId(), "UTF-8");
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();

            JSONObject config = new JSONObject(out.toString("UTF-8"));
            JSONObject list = config.getJSONObject("placements");
            HashMap<String, PlacementState> placements = new HashMap<String, PlacementState>();
            for (Iterator<String> ids = list.keys(); ids.hasNext(); ) {
                String id = ids.next();
                // valueOf throws for a state string that is no PlacementState constant, and
                // getJSONObject or getString throw for a missing entry; either aborts the whole
                // init through the catch, so one bad placement publishes none.
                placements.put(id, PlacementState.valueOf(list.getJSONObject(id).getString("state")));
            }

            // An interrupt during the download skips publishing without calling cleanup, leaving
            // whatever an earlier run published.
            if (!isInterrupted()) {
                configuration = config;
                // optString gives null when defaultPlacement is absent.
                PlacementRegistry.setPlacements(placements, config.optString("defaultPlacement", null));
                SdkCore.setInitialized(true);
                Logger.info("Oneway Sdk inited: " + placements.size() + " placements, " + initializer.getClasses().length + " classes exposed");
            }
        } catch (Exception e) {
            Logger.error("Oneway Sdk init failed.", e);
            cleanup();
        }
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Undoes what a half-done init has set.
     */
    public void cleanup() {
        configuration = null;
        PlacementRegistry.reset();
        SdkCore.setInitialized(false);
    }
}
