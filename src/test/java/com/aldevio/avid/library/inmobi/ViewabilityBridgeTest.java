/*
 * Robolectric tests for the viewability bridge: a TaskQueue that runs tasks one at a time on one
 * worker and moves on only once the main looper has handled a task's report, an AvidBridge that
 * buffers scripts until it has a web view, and a WebViewBinder that hands the session context to
 * the page and then the view to the bridge. Each test drives the main looper by hand with idle()
 * to control when posted work runs.
 */
package com.aldevio.avid.library.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.aldevio.avid.library.inmobi.h.a.QueueTask;
import com.aldevio.avid.library.inmobi.h.a.TaskQueue;
import com.aldevio.avid.library.inmobi.session.internal.AvidAdSession;
import com.aldevio.avid.library.inmobi.session.internal.a.AvidBridge;
import com.aldevio.avid.library.inmobi.session.internal.a.AvidJavascriptInterface;
import com.aldevio.avid.library.inmobi.session.internal.a.WebViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityBridgeTest {

    /**
     * Records scripts instead of running them: each loadUrl must begin with "javascript: ", which
     * is stripped, so "javascript: avidBridge.publishReadyEvent()" is stored as
     * "avidBridge.publishReadyEvent()".
     */
    static class RecordingWebView extends WebView {
        final List<String> scripts = new ArrayList<String>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            scripts.add(url.substring("javascript: ".length()));
        }
    }

    private Context context;
    private AvidAdSession session;
    private RecordingWebView webView;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        session = new AvidAdSession(context, "s1", "video");
        webView = new RecordingWebView(context);
        // The bridge injects this text as its first script, so the tests expect "var avid = 1;" at
        // the head of the recorded list.
        AvidScript.setScript("var avid = 1;");
    }

    @Test
    public void queuedTasksRunOneAfterAnotherOnOneWorker() throws Exception {
        final List<String> ran = new ArrayList<String>();
        final CountDownLatch first = new CountDownLatch(1);
        final CountDownLatch second = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue();
        queue.submit(new QueueTask() {
            @Override
            protected void doInBackground() {
                ran.add("first " + Thread.currentThread().getName());
                first.countDown();
            }
        });
        queue.submit(new QueueTask() {
            @Override
            protected void doInBackground() {
                ran.add("second " + Thread.currentThread().getName());
                second.countDown();
            }
        });

        assertTrue(first.await(5, TimeUnit.SECONDS));
        // 200 ms is the window in which the second task must not start while the first task's
        // report waits unhandled on the main looper.
        assertFalse("the next task waits for the report", second.await(200, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.await(5, TimeUnit.SECONDS));
        // Takes the worker's name from the first entry and requires the second entry to name the
        // same thread.
        String worker = ran.get(0).substring("first ".length());
        assertEquals(Arrays.asList("first " + worker, "second " + worker), ran);
    }

    @Test
    public void readyViewGetsScriptContextReadyEventAndQueuedEventsInOrder() throws Exception {
        final int[] told = {0};
        AvidBridge bridge = new AvidBridge(session);
        bridge.setListener(new AvidBridge.Listener() {
            @Override
            public void onAvidReady() {
                told[0]++;
            }
        });
        // Both events and the ready event are published before any web view is set, so the bridge
        // can only buffer them.
        bridge.publishEvent("impression", new JSONObject().put("n", 1));
        bridge.publishEvent("click", null);
        bridge.publishReadyEvent();

        bridge.setWebView(webView);
        bridge.setNativeViewState("foreground");
        bridge.setAppState("active");

        // Expected flush order: the script, the session context, the ready event although it was
        // published last, then the buffered events in publish order, a null payload giving a
        // one-argument call; the state setters, made after the view, follow directly.
        assertEquals(Arrays.asList(
                "var avid = 1;",
                "avidBridge.setAvidAdSessionContext(" + session.getSessionContext() + ")",
                "avidBridge.publishReadyEvent()",
                "avidBridge.publishEvent(\"impression\", {\"n\":1})",
                "avidBridge.publishEvent(\"click\")",
                "avidBridge.setNativeViewState(\"foreground\")",
                "avidBridge.setAppState(\"active\")"), webView.scripts);
        // The listener hears onAvidReady exactly once; the one-element array is a counter the
        // anonymous class can change.
        assertEquals(1, told[0]);

        bridge.setWebView(webView);
        assertEquals("the same view again does nothing", 7, webView.scripts.size());
    }

    @Test
    public void pageContextRequestHandsTheViewToTheBridgeOnce() throws Exception {
        AvidBridge bridge = new AvidBridge(session);
        WebViewBinder binder = new WebViewBinder(session, bridge);
        binder.setWebView(webView);

        Object avid = shadowOf(webView).getJavascriptInterface("avid");
        String contextJson = ((AvidJavascriptInterface) avid).getAvidAdSessionContext();
        // The interface named "avid" answers at once with the full session context, whose
        // bundleIdentifier is the app's package name, but the bridge turns ready only when the
        // main looper runs the hand-over.
        assertEquals(session.getFullSessionContext().toString(), contextJson);
        assertEquals(context.getPackageName(), new JSONObject(contextJson).getString("bundleIdentifier"));
        assertFalse(bridge.isReady());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.isReady());
        assertEquals("var avid = 1;", webView.scripts.get(0));

        // After clearing, a second context request must not hand the view over again: the bridge
        // stays not ready and no script is added beyond the first two.
        bridge.clearWebView();
        ((AvidJavascriptInterface) avid).getAvidAdSessionContext();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("told only once", bridge.isReady());
        assertEquals(2, webView.scripts.size());
    }
}
