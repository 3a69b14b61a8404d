/*
 * An immutable record of an event that AvidBridge queues until it is ready; it keeps the type and
 * optional JSON data for later injection.
 */
package com.aldevio.avid.library.inmobi.session.internal.a;

import org.json.JSONObject;

/**
 * An event waiting for the WebView to be ready.
 */
public class PendingEvent {

    private final int id;
    private final String type;
    private final JSONObject data;

    public PendingEvent(int id, String type, JSONObject data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }
}
