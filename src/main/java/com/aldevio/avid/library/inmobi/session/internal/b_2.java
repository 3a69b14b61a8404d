package com.aldevio.avid.library.inmobi.session.internal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad session: its id and type, and the app it runs in.
 */
public class b_2 {

    private final Context a;
    private final String b;
    private final String c;

    public b_2(Context context, String id, String type) {
        this.a = context;
        this.b = id;
        this.c = type;
    }

    public JSONObject b() {
        JSONObject context = new JSONObject();
        try {
            context.put("avidAdSessionId", b);
            context.put("avidAdSessionType", c);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return context;
    }

    public JSONObject c() {
        JSONObject context = b();
        try {
            context.put("bundleIdentifier", a.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return context;
    }
}
