/*
 * Holds an ad session's id and type and builds JSON context objects from them. The full context
 * adds the app's package name, read from the Context.
 */
package com.aldevio.avid.library.inmobi.session.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad session: its id and type, and the app it runs in.
 */
public class AvidAdSession {

    private final Context context;
    private final String id;
    private final String type;

    public AvidAdSession(Context context, String id, String type) {
        this.context = context;
        this.id = id;
        this.type = type;
    }

    /**
     * Each call builds a new object, so callers may add keys without changing later results;
     * getFullSessionContext relies on this.
     */
    public JSONObject getSessionContext() {
        JSONObject sessionContext = new JSONObject();
        try {
            sessionContext.put("avidAdSessionId", id);
            sessionContext.put("avidAdSessionType", type);
        } catch (JSONException e) {
            // The keys are fixed literals, so the checked exception is wrapped unchecked rather
            // than declared by callers.
            throw new IllegalStateException(e);
        }
        return sessionContext;
    }

    public JSONObject getFullSessionContext() {
        JSONObject sessionContext = getSessionContext();
        try {
            sessionContext.put("bundleIdentifier", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return sessionContext;
    }
}
