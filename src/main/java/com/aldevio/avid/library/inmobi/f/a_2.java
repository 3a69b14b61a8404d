package com.aldevio.avid.library.inmobi.f;

import org.json.JSONObject;

/**
 * Builds the JavaScript calls the bridge runs in the ad's page.
 */
public class a_2 {

    private static final String BRIDGE = "avidBridge.";

    public static String a() {
        return BRIDGE + "publishReadyEvent()";
    }

    public static String a(String type) {
        return BRIDGE + "setNativeViewState(" + JSONObject.quote(type) + ")";
    }

    public static String b(String type) {
        return BRIDGE + "setAppState(" + JSONObject.quote(type) + ")";
    }

    public static String c(String type) {
        return BRIDGE + "publishEvent(" + JSONObject.quote(type) + ")";
    }

    public static String a(String type, String json) {
        return BRIDGE + "publishEvent(" + JSONObject.quote(type) + ", " + json + ")";
    }

    public static String d(String json) {
        return BRIDGE + "setAvidAdSessionContext(" + json + ")";
    }
}
