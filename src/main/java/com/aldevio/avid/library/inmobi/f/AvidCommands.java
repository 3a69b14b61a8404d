/*
 * Builds the JavaScript call strings run against the page's avidBridge object. Type arguments are
 * quoted through JSONObject.quote, but json arguments are pasted in as they are, so they must
 * already be valid JSON text.
 */
package com.aldevio.avid.library.inmobi.f;

import org.json.JSONObject;

/**
 * Builds the JavaScript calls the bridge runs in the ad's page.
 */
public class AvidCommands {

    private static final String BRIDGE = "avidBridge.";

    public static String publishReadyEvent() {
        return BRIDGE + "publishReadyEvent()";
    }

    public static String setNativeViewState(String type) {
        return BRIDGE + "setNativeViewState(" + JSONObject.quote(type) + ")";
    }

    public static String setAppState(String type) {
        return BRIDGE + "setAppState(" + JSONObject.quote(type) + ")";
    }

    public static String publishEvent(String type) {
        return BRIDGE + "publishEvent(" + JSONObject.quote(type) + ")";
    }

    /**
     * For type "x" and json {"a":1}, the result is avidBridge.publishEvent("x", {"a":1}).
     */
    public static String publishEvent(String type, String json) {
        return BRIDGE + "publishEvent(" + JSONObject.quote(type) + ", " + json + ")";
    }

    public static String setAvidAdSessionContext(String json) {
        return BRIDGE + "setAvidAdSessionContext(" + json + ")";
    }
}
