package com.aldevio.avid.library.inmobi.session.internal.a;

import android.webkit.WebView;

public class d_2 implements c_2.a_2 {

    private final com.aldevio.avid.library.inmobi.session.internal.b_2 a;

    private final a_2 c;

    private final com.aldevio.avid.library.inmobi.i.c_2 b;

    private c_2 d;

    public d_2(com.aldevio.avid.library.inmobi.session.internal.b_2 session, a_2 messenger) {
        b = new com.aldevio.avid.library.inmobi.i.c_2(null);
        this.a = session;
        this.c = messenger;
    }

    public void a(WebView webView) {
        if (b.a() == webView) {
            return;
        }

        c.a((WebView) null);

        c();
        b.a(webView);

        if (webView != null) {
            d = new c_2(a);
            d.a(this);
            webView.addJavascriptInterface(d, "avid");
        }
    }

    public void b() {
        a(null);
    }

    private void c() {
        if (d != null) {
            d.a(null);
            d = null;
        }
    }

    @Override
    public void a() {
        c.a(b.a());
    }
}
