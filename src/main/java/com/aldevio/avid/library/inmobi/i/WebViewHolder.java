/*
 * Keeps a weak reference to a WebView so the holder never keeps it alive. Every call reads the
 * reference fresh and does nothing useful once it has been cleared or was null.
 */
package com.aldevio.avid.library.inmobi.i;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Holds the ad's WebView weakly and runs scripts in it.
 */
public class WebViewHolder {

    private WeakReference<WebView> webViewRef;

    public WebViewHolder(WebView webView) {
        webViewRef = new WeakReference<WebView>(webView);
    }

    public WebView get() {
        return webViewRef.get();
    }

    public void set(WebView webView) {
        webViewRef = new WeakReference<WebView>(webView);
    }

    public boolean isEmpty() {
        return webViewRef.get() == null;
    }

    public void injectJavaScript(String script) {
        WebView webView = webViewRef.get();
        if (webView != null) {
            // Runs the script by loading a javascript: URL in the page.
            webView.loadUrl("javascript: " + script);
        }
    }
}
