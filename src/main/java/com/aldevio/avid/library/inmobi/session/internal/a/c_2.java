package com.aldevio.avid.library.inmobi.session.internal.a;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * JavaScript interface exposed to the ad's WebView; notifies its callback once when the context is requested.
 */
public class c_2 {

    public interface a_2 {
        void a();
    }

    private final com.aldevio.avid.library.inmobi.session.internal.b_2 a;

    private a_2 c;

    private final Handler b;

    class b_2 implements Runnable {
        @Override
        public void run() {
            if (c != null) {
                c.a();
                c = null;
            }
        }
    }

    public c_2(com.aldevio.avid.library.inmobi.session.internal.b_2 session) {
        b = new Handler();
        this.a = session;
    }

    public void a(a_2 callback) {
        this.c = callback;
    }

    @JavascriptInterface
    public String getAvidAdSessionContext() {
        b.post(new b_2());

        return a.c().toString();
    }
}
