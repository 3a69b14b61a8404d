/*
 * Reads the settings JSON from the app's assets in init, keeping the reward time and one
 * AdapterConfig per network, then lets BeldedorRewardVideoAd load the networks. The statics are
 * shared across the package; init clears and refills them, so it may be called again.
 */
package com.beldedor.ads;

import android.content.Context;

import com.beldedor.ads.adapter.AdapterConfig;
import com.beldedor.ads.tool.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The SDK-wide context and the network settings, read by init from the app's assets.
 */
public class BeldedorAdsSdk {
    static final String SETTINGS = "beldedor_ads.json";

    private static Context context;
    private static String manifestPackageName;
    private static final Map<String, AdapterConfig> networks = new LinkedHashMap<>();
    private static long rewardTimeMillis;

    public static void init(Context context) {
        BeldedorAdsSdk.context = context;
        // Cleared first so a repeat init, or a failed read, keeps no networks from earlier.
        networks.clear();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one token.
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Seconds become milliseconds, so 30 gives 30000. A missing key throws, which leaves
            // the earlier reward time in place and no networks.
            rewardTimeMillis = settings.getLong("rewardTimeSeconds") * 1000;
            JSONArray list = settings.getJSONArray("networks");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                AdapterConfig config = new AdapterConfig();
                // Every public field of AdapterConfig is filled from the key with its own name:
                // int fields through optInt, which gives 0 when the key is absent, and the rest
                // through optString.
                for (Field field : AdapterConfig.class.getFields()) {
                    field.set(config, field.getType() == int.class
                            ? o.optInt(field.getName()) : o.optString(field.getName()));
                }
                // A repeated network name replaces the earlier config but keeps its first position
                // in the LinkedHashMap.
                networks.put(o.getString("network"), config);
            }
        } catch (Exception e) {
            // Any failure stops the read where it is; networks added before the failure stay.
            Logger.log("BeldedorAdsSdk init: cannot read " + SETTINGS, e);
        }
        // Called even after a failed read, so an existing instance gets a chance to load.
        BeldedorRewardVideoAd.onSdkInit();
    }

    public static void setManifestPackageName(String name) {
        manifestPackageName = name;
    }

    public static Context getContext() {
        return context;
    }

    public static String getManifestPackageName() {
        return manifestPackageName;
    }

    /** The configured networks' settings, by network name, in the configured order. */
    static Map<String, AdapterConfig> getNetworks() {
        return networks;
    }

    static long getRewardTimeMillis() {
        return rewardTimeMillis;
    }
}
