/*
 * Links an ad session to its WebView. Once both the shared script and a WebView are present,
 * injectSessionScript injects the script and session context, then the ready event if one was
 * requested, then the queued events, and tells the listener. Changing the WebView marks the bridge
 * not ready, so later events queue until the script goes into the new page. WebViewBinder calls
 * setWebView when the page asks for its context.
 */
package com.aldevio.avid.library.inmobi.session.internal.a;

import android.text.TextUtils;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.AvidScript;
import com.aldevio.avid.library.inmobi.f.AvidCommands;
import com.aldevio.avid.library.inmobi.i.WebViewHolder;
import com.aldevio.avid.library.inmobi.session.internal.AvidAdSession;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Injects the session script and events into the ad's WebView, queuing events until it is ready.
 */
public class AvidBridge {

    private final AvidAdSession session;

    private Listener listener;

    private WebViewHolder webView;

    private final ArrayList<PendingEvent> pendingEvents;

    /**
     * True only after the script went into the current WebView; every WebView change resets it.
     */
    private boolean ready;

    /**
     * Remembers a publishReadyEvent call made before the bridge was ready, so the event is sent
     * once the script is in.
     */
    private boolean readyEventRequested;

    public interface Listener {
        void onAvidReady();
    }

    public AvidBridge(AvidAdSession session) {
        pendingEvents = new ArrayList<PendingEvent>();
        this.session = session;
        webView = new WebViewHolder(null);
    }

    public boolean isReady() {
        return ready;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Injects into the current WebView if there is one; with none it does nothing, and readiness
     * waits for setWebView.
     */
    public void onScriptLoaded() {
        injectSessionScript();
    }

    public void setWebView(WebView webView) {
        // Setting the same WebView again is a no-op, so one page never gets the script twice.
        if (this.webView.get() != webView) {
            this.webView.set(webView);
            ready = false;

            // If the script is not loaded yet, readiness waits for onScriptLoaded.
            if (AvidScript.isLoaded()) {
                injectSessionScript();
            }
        }
    }

    public void clearWebView() {
        setWebView(null);
    }

    public void injectJavaScript(String script) {
        webView.injectJavaScript(script);
    }

    public void publishReadyEvent() {
        readyEventRequested = true;
        publishReadyEventIfRequested();
    }

    /**
     * View and app state are sent at once, never queued; with no WebView they are dropped.
     */
    public void setNativeViewState(String type) {
        injectJavaScript(AvidCommands.setNativeViewState(type));
    }

    public void setAppState(String type) {
        injectJavaScript(AvidCommands.setAppState(type));
    }

    public void publishEvent(String type, JSONObject eventData) {
        if (isReady()) {
            injectEvent(type, eventData);
        } else {
            // Queued with the fixed id 1, in arrival order; injectPendingEvents flushes the queue
            // when the bridge becomes ready.
            pendingEvents.add(new PendingEvent(1, type, eventData));
        }
    }

    private void injectSessionScript() {
        if (!webView.isEmpty()) {
            // ready is set first so publishReadyEventIfRequested sees it. The order of script,
            // context, ready event and pending events keeps the script ahead of every avidBridge
            // call made here.
            ready = true;
            webView.injectJavaScript(AvidScript.getScript());
            injectSessionContext();
            publishReadyEventIfRequested();
            injectPendingEvents();
            notifyReady();
        }
    }

    private void publishReadyEventIfRequested() {
        if (isReady() && readyEventRequested) {
            injectJavaScript(AvidCommands.publishReadyEvent());
        }
    }

    private void injectEvent(String type, JSONObject data) {
        // Null data or an empty string sends the one-argument form. An empty JSONObject gives
        // "{}", which is not empty, so it still uses the two-argument form.
        String encodedData = (data != null ? data.toString() : null);
        boolean hasData = (!TextUtils.isEmpty(encodedData));

        injectJavaScript(
                hasData ? AvidCommands.publishEvent(type, encodedData)
                        : AvidCommands.publishEvent(type)
        );
    }

    private void injectSessionContext() {
        injectJavaScript(AvidCommands.setAvidAdSessionContext(session.getSessionContext().toString()));
    }

    private void notifyReady() {
        if (listener != null) {
            listener.onAvidReady();
        }
    }

    private void injectPendingEvents() {
        for (PendingEvent event : pendingEvents) {
            injectEvent(event.getType(), event.getData());
        }

        // The queue is cleared after the loop, so each queued event goes into a page only once.
        pendingEvents.clear();
    }
}
