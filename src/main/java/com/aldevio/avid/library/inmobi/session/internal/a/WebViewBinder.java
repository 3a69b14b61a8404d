/*
 * Binds a WebView to a session. Setting a WebView detaches the bridge, exposes a new
 * AvidJavascriptInterface to the page under the name avid, and waits. When the page first asks for
 * its context, onContextRequested hands the WebView to the bridge, which then injects the script.
 */
package com.aldevio.avid.library.inmobi.session.internal.a;

import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.i.WebViewHolder;
import com.aldevio.avid.library.inmobi.session.internal.AvidAdSession;

public class WebViewBinder implements AvidJavascriptInterface.Callback {

    private final AvidAdSession session;

    private final AvidBridge bridge;

    private final WebViewHolder webView;

    private AvidJavascriptInterface javascriptInterface;

    public WebViewBinder(AvidAdSession session, AvidBridge bridge) {
        webView = new WebViewHolder(null);
        this.session = session;
        this.bridge = bridge;
    }

    public void setWebView(WebView webView) {
        if (this.webView.get() == webView) {
            return;
        }

        // The bridge loses its WebView at once, so events queue until the new page has asked for
        // its context.
        bridge.setWebView(null);

        // Clearing the old interface's callback stops a request still pending from the previous
        // page from handing the bridge the new WebView before its own page has asked.
        releaseJavascriptInterface();
        this.webView.set(webView);

        if (webView != null) {
            javascriptInterface = new AvidJavascriptInterface(session);
            javascriptInterface.setCallback(this);
            webView.addJavascriptInterface(javascriptInterface, "avid");
        }
    }

    public void clearWebView() {
        setWebView(null);
    }

    private void releaseJavascriptInterface() {
        if (javascriptInterface != null) {
            javascriptInterface.setCallback(null);
            javascriptInterface = null;
        }
    }

    @Override
    public void onContextRequested() {
        // Reads the current WebView, which is null if it has been collected or cleared.
        bridge.setWebView(webView.get());
    }
}
