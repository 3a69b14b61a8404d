package com.aldevio.avid.library.inmobi.i;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Holds the ad's WebView weakly and runs scripts in it.
 */
public class c_2 {

    private WeakReference<WebView> a;

    public c_2(WebView webView) {
        a = new WeakReference<WebView>(webView);
    }

    public WebView a() {
        return a.get();
    }

    public void a(WebView webView) {
        a = new WeakReference<WebView>(webView);
    }

    public boolean b() {
        return a.get() == null;
    }

    public void b(String script) {
        WebView webView = a.get();
        if (webView != null) {
            webView.loadUrl("javascript: " + script);
        }
    }
}
