/*
 * The object exposed to the page. When the page calls getAvidAdSessionContext, it gets the full
 * session context as JSON, and a one-shot notice is posted to the callback through the handler.
 */
package com.aldevio.avid.library.inmobi.session.internal.a;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.aldevio.avid.library.inmobi.session.internal.AvidAdSession;

/**
 * JavaScript interface exposed to the ad's WebView; notifies its callback once when the context is requested.
 */
public class AvidJavascriptInterface {

    public interface Callback {
        void onContextRequested();
    }

    private final AvidAdSession session;

    private Callback callback;

    /**
     * Bound to the looper of the thread that constructs this object. JavaScript interface methods
     * run on a WebView background thread, so the callback is handed over through this handler.
     */
    private final Handler handler;

    class NotifyCallback implements Runnable {
        @Override
        public void run() {
            if (callback != null) {
                callback.onContextRequested();
                // Clearing the callback after the first call means later context requests return
                // data without notifying again.
                callback = null;
            }
        }
    }

    public AvidJavascriptInterface(AvidAdSession session) {
        handler = new Handler();
        this.session = session;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String getAvidAdSessionContext() {
        handler.post(new NotifyCallback());

        return session.getFullSessionContext().toString();
    }
}
