package com.aldevio.avid.library.inmobi.session.internal.a;

import org.json.JSONObject;

/**
 * An event waiting for the WebView to be ready.
 */
public class b_2 {

    private final int a;
    private final String b;
    private final JSONObject c;

    public b_2(int id, String type, JSONObject data) {
        this.a = id;
        this.b = type;
        this.c = data;
    }

    public String a() {
        return b;
    }

    public JSONObject b() {
        return c;
    }
}
