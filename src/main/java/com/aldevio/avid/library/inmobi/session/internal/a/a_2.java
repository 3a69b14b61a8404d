package com.aldevio.avid.library.inmobi.session.internal.a;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Injects the session script and events into the ad's WebView, queuing events until it is ready.
 */
public class a_2 {

    private final com.aldevio.avid.library.inmobi.session.internal.b_2 a;

    private a_3 e;

    private com.aldevio.avid.library.inmobi.i.c_2 c;

    private final ArrayList<b_2> f;

    private boolean b;

    private boolean d;

    public interface a_3 {
        void n();
    }

    public a_2(com.aldevio.avid.library.inmobi.session.internal.b_2 session) {
        f = new ArrayList<b_2>();
        this.a = session;
        c = new com.aldevio.avid.library.inmobi.i.c_2(null);
    }

    public boolean a() {
        return b;
    }

    public void a(a_3 listener) {
        this.e = listener;
    }

    public void b() {
        e();
    }

    public void a(WebView webView) {
        if (c.a() != webView) {
            c.a(webView);
            b = false;

            if (com.aldevio.avid.library.inmobi.a_2.a()) {
                e();
            }
        }
    }

    public void c() {
        a((WebView) null);
    }

    public void a(String script) {
        c.b(script);
    }

    public void d() {
        d = true;
        f();
    }

    public void b(String type) {
        a(com.aldevio.avid.library.inmobi.f.a_2.a(type));
    }

    public void c(String type) {
        a(com.aldevio.avid.library.inmobi.f.a_2.b(type));
    }

    public void a(String type, JSONObject eventData) {
        if (a()) {
            b(type, eventData);
        } else {
            f.add(new b_2(1, type, eventData));
        }
    }

    private void e() {
        if (!c.b()) {
            b = true;
            c.b(com.aldevio.avid.library.inmobi.a_2.b());
            g();
            f();
            i();
            h();
        }
    }

    private void f() {
        if (a() && d) {
            a(com.aldevio.avid.library.inmobi.f.a_2.a());
        }
    }

    private void b(String type, JSONObject data) {
        String encodedData = (data != null ? data.toString() : null);
        boolean hasData = (!TextUtils.isEmpty(encodedData));

        a(
                hasData ? com.aldevio.avid.library.inmobi.f.a_2.a(type, encodedData)
                        : com.aldevio.avid.library.inmobi.f.a_2.c(type)
        );
    }

    private void g() {
        a(com.aldevio.avid.library.inmobi.f.a_2.d(a.b().toString()));
    }

    private void h() {
        if (e != null) {
            e.n();
        }
    }

    private void i() {
        for (b_2 event : f) {
            b(event.a(), event.b());
        }

        f.clear();
    }
}
